/*
 * Wraps a single Weather record under the weather field, matching an answer whose payload sits in
 * one nested object. Both classes are plain Serializable holders. Every Weather value is a string,
 * including temperature, code and PM2.5, so any numeric use needs parsing by the caller. A field
 * the answer leaves out reads as null.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Weather answer; passed between screens, so it is Serializable.
 */
public class WeatherEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Null until set, so a chain such as getWeather().getCity() needs this checked first.
     */
    private Weather weather;

    public Weather getWeather() {
        return weather;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    /**
     * Today's weather of the city.
     */
    public static class Weather implements Serializable {
        /**
         * This nested class carries its own serialVersionUID, separate from the outer class.
         */
        private static final long serialVersionUID = 1L;
        private String city;
        private String date;
        private String week1;
        private String date_nl;
        private String temp1;
        private String weather1;
        private String wind1;
        /**
         * Kept as raw text; nothing in this class maps it to an icon or a description.
         */
        private String code1;
        /**
         * A string, not a number, so a missing or non-numeric value has to be handled before it is
         * parsed or compared.
         */
        private String pm25;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getWeek1() {
            return week1;
        }

        public void setWeek1(String week1) {
            this.week1 = week1;
        }

        public String getDate_nl() {
            return date_nl;
        }

        public void setDate_nl(String date_nl) {
            this.date_nl = date_nl;
        }

        public String getTemp1() {
            return temp1;
        }

        public void setTemp1(String temp1) {
            this.temp1 = temp1;
        }

        public String getWeather1() {
            return weather1;
        }

        public void setWeather1(String weather1) {
            this.weather1 = weather1;
        }

        public String getWind1() {
            return wind1;
        }

        public void setWind1(String wind1) {
            this.wind1 = wind1;
        }

        public String getCode1() {
            return code1;
        }

        public void setCode1(String code1) {
            this.code1 = code1;
        }

        public String getPm25() {
            return pm25;
        }

        public void setPm25(String pm25) {
            this.pm25 = pm25;
        }
    }
}
