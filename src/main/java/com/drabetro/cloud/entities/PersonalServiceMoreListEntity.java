/*
 * A plain bean for one service entry. The name, icon and target strings are stored exactly as
 * given, and local is a primitive boolean that reads false until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A service: its name, icon, where it leads and whether that is inside the app.
 */
public class PersonalServiceMoreListEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String ico;
    private String from;
    private boolean local;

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

    /**
     * This getter is named getLocal rather than isLocal. Bean introspection accepts either form
     * for a primitive boolean, but callers must use this exact name.
     */
    public boolean getLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
