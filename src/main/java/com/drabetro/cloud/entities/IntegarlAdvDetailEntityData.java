/*
 * Wraps one Detail under detail, which is null until set.
 */
package com.drabetro.cloud.entities;

/**
 * An advert page of the integral mall.
 */
public class IntegarlAdvDetailEntityData {
    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    /**
     * Its name and HTML body.
     */
    public static class Detail {
        /**
         * Detail is static nested, so it can be made alone; the outer getDetail returns this
         * Detail, while its own getDetail returns the HTML text.
         */
        private String name;
        /**
         * The HTML is stored as given, not parsed or escaped here.
         */
        private String detail;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
