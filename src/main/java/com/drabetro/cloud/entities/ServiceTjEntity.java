/*
 * A bean for one recommended service, with a name, an icon, a target and a local flag. It has the
 * same fields as PersonalServiceMoreListEntity but reads the flag through isLocal.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A recommended service.
 */
public class ServiceTjEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String ico;
    private String from;
    /**
     * Starts as false, so an entry that is never given this value reads as not local.
     */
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

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
