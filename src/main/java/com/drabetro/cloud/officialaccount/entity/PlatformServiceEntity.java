/*
 * Holds the list of services one account shows, each as a nested ServiceEntity with a name, ico,
 * from and local value. Both classes are Serializable so they can travel inside other Serializable
 * entities.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The services an account recommends.
 */
public class PlatformServiceEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * May be null when no services were set.
     */
    private List<ServiceEntity> list;

    public List<ServiceEntity> getList() {
        return list;
    }

    public void setList(List<ServiceEntity> list) {
        this.list = list;
    }

    /**
     * A service an account offers; local 1 means it opens inside the app.
     */
    public static class ServiceEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;
        private String ico;
        private String from;
        /**
         * A primitive int, so an unset value reads 0 rather than 1.
         */
        private int local;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIco() {
            return ico;
        }

        public void setIco(String ico) {
            this.ico = ico;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public int getLocal() {
            return local;
        }

        public void setLocal(int local) {
            this.local = local;
        }
    }
}
