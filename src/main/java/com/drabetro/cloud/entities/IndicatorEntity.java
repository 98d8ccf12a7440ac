/*
 * Holds the catalogue as bean properties; because the class and its inner Indicator are
 * Serializable, every element in the lists, MenuChildEntity included, must be Serializable too or
 * writing the cache throws NotSerializableException.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The channel catalogue for the channel editor: recommended channels and groups of channels.
 * It is cached on disk by Java serialization.
 */
public class IndicatorEntity implements Serializable {
    /**
     * The fixed serialVersionUID lets older cached files still load after compatible edits;
     * incompatible field changes make reading them fail.
     */
    private static final long serialVersionUID = 1L;
    private List<Indicator> list;
    private List<MenuChildEntity> recommend;
    /**
     * localdata is a plain flag with no logic here, false by default.
     */
    private boolean localdata;

    public List<Indicator> getList() {
        return list;
    }

    public void setList(List<Indicator> list) {
        this.list = list;
    }

    public List<MenuChildEntity> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<MenuChildEntity> recommend) {
        this.recommend = recommend;
    }

    public boolean isLocaldata() {
        return localdata;
    }

    public void setLocaldata(boolean localdata) {
        this.localdata = localdata;
    }

    /**
     * A group of channels.
     */
    public class Indicator implements Serializable {
        /**
         * Indicator is a non-static inner class, so serializing one also writes its enclosing
         * IndicatorEntity, and building one outside needs outer.new Indicator().
         */
        private static final long serialVersionUID = 1L;
        private int id;
        private String name;
        private List<MenuChildEntity> children;
        /**
         * selected is a per-group flag stored with the group, so it is written to the cache with
         * the rest.
         */
        private boolean selected;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<MenuChildEntity> getChildren() {
            return children;
        }

        public void setChildren(List<MenuChildEntity> children) {
            this.children = children;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
