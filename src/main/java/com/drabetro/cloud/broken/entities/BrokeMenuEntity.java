package com.drabetro.cloud.broken.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The report categories (brands) shown as tabs.
 */
public class BrokeMenuEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<BrokeMenuItem> list;
    /**
     * Set by the app: the statistics path of the screen.
     */
    private String pageSource;

    public List<BrokeMenuItem> getList() {
        return list;
    }

    public void setList(List<BrokeMenuItem> list) {
        this.list = list;
    }

    public String getPageSource() {
        return pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    /**
     * A report category. Two items are equal when their ids are equal, so a cached tab order can be
     * matched against the server's list.
     */
    public class BrokeMenuItem implements Serializable {
        private static final long serialVersionUID = 1L;
        private String id;
        private String name;
        private String banner;
        /**
         * Set by the app: the statistics path of the screen.
         */
        private String pageSource;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getPageSource() {
            return pageSource;
        }

        public void setPageSource(String pageSource) {
            this.pageSource = pageSource;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof BrokeMenuItem)) {
                return false;
            }
            BrokeMenuItem other = (BrokeMenuItem) o;
            return id == null ? other.id == null : id.equals(other.id);
        }

        @Override
        public int hashCode() {
            return id == null ? 0 : id.hashCode();
        }
    }
}
