package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The areas accounts are listed by. PlatformTypeEntity is an inner class: callers
 * build the extra "recommended" entry through an instance of this list.
 */
public class PlatformTypeListEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private ArrayList<PlatformTypeEntity> list;

    public ArrayList<PlatformTypeEntity> getList() {
        return list;
    }

    public void setList(ArrayList<PlatformTypeEntity> list) {
        this.list = list;
    }

    /**
     * An area accounts are listed by.
     */
    public class PlatformTypeEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        private String area_id;
        private String name;

        public PlatformTypeEntity() {
        }

        public PlatformTypeEntity(String area_id, String name) {
            this.area_id = area_id;
            this.name = name;
        }

        public String getArea_id() {
            return area_id;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
