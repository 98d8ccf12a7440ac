package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * An area of the politician library. Picking one posts it on the EventBus.
 */
public class PoliticianLocationListEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
