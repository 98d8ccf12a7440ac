package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A rule of the integral: what earns it and how much.
 */
public class RuleEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
