/*
 * Holds the three values of an update check: appversion and minversion as strings and force as an
 * int flag, with no comparison logic.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The app version the CMS offers: force 1 means the update must be taken.
 */
public class UpdateAppEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Kept as strings, so callers must compare versions themselves; plain string order puts "1.10"
     * before "1.9".
     */
    private String appversion;
    private String minversion;
    /**
     * Defaults to 0 when the answer leaves it out.
     */
    private int force;

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getMinversion() {
        return minversion;
    }

    public void setMinversion(String minversion) {
        this.minversion = minversion;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }
}
