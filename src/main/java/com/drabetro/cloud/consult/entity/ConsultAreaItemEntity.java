/*
 * Plain serializable bean for one consult tab, holding area and site ids, a display name, a list
 * kind and a page source. It has no logic of its own, only getters and setters over its fields,
 * and being Serializable it can travel whole as a serializable extra or argument.
 */
package com.drabetro.cloud.consult.entity;

import java.io.Serializable;

/**
 * A tab of the consult screen: an area, or one of the fixed lists (list_type 1 newest,
 * 2 forced, 3 rank).
 */
public class ConsultAreaItemEntity implements Serializable {
    /**
     * Fixed version id; Java serialization rejects stored copies whose id differs, so changing it
     * makes earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;
    private int areaid;
    private int siteid;
    private String name;
    private int list_type;
    private String pageSource;

    public int getAreaid() {
        return areaid;
    }

    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }

    public int getSiteid() {
        return siteid;
    }

    public void setSiteid(int siteid) {
        this.siteid = siteid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getList_type() {
        return list_type;
    }

    public void setList_type(int list_type) {
        this.list_type = list_type;
    }

    public String getPageSource() {
        return pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }
}
