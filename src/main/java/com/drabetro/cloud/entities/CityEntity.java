/*
 * Holds the weather city list as a two-level tree: the outer list holds letter groups, each group
 * holds a name and its cities, and each city holds a name and a weatherid string, all through
 * plain getters and setters.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The weather city list, grouped by initial letter.
 */
public class CityEntity {
    private List<CityGroup> list;

    public List<CityGroup> getList() {
        return list;
    }

    public void setList(List<CityGroup> list) {
        this.list = list;
    }

    public static class CityGroup {
        private String name;
        private List<City> citys;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<City> getCitys() {
            return citys;
        }

        public void setCitys(List<City> citys) {
            this.citys = citys;
        }

        /**
         * A selectable city; it is returned to the caller as a Serializable extra.
         */
        public static class City implements Serializable {
            /**
             * City is a static nested class, so serializing it does not pull in CityGroup or
             * CityEntity, neither of which is Serializable; the fixed serialVersionUID keeps
             * earlier serialized cities readable after compatible changes.
             */
            private static final long serialVersionUID = 1L;
            private String name;
            private String weatherid;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getWeatherid() {
                return weatherid;
            }

            public void setWeatherid(String weatherid) {
                this.weatherid = weatherid;
            }
        }
    }
}
