package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A service entry of the personalised page; local is true for a service built into the app.
 */
public class IndividuationService implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String from;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    private boolean local;

    public boolean getLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
