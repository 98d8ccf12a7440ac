/*
 * Holds three stream addresses for one video, one per definition. Each stays null until it is set,
 * so a caller choosing a quality has to handle a missing address.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Addresses of one video in standard, high and extra definition.
 */
public class VideoQualityEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String sd;
    private String hd;
    private String ed;

    public String getSd() {
        return sd;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public String getHd() {
        return hd;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public String getEd() {
        return ed;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }
}
