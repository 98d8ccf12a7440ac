/*
 * Holds the local page's area and weather as four strings in a Serializable bean. The fixed
 * serialVersionUID lets a serialized copy be read back after compatible field changes.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The local page's area and its weather (text, degrees, icon).
 */
public class LocationEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String areaname;
    private String weather;
    /**
     * degrees is a string, not a number, so it is stored as given and must be parsed before any
     * arithmetic.
     */
    private String degrees;
    private String thumb;

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getDegrees() {
        return degrees;
    }

    public void setDegrees(String degrees) {
        this.degrees = degrees;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
