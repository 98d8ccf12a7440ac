/*
 * Bean for one article category of an account, holding its id and display name. It is Serializable
 * so it can travel in a Bundle or Intent.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/**
 * An article category of an account.
 */
public class PlatformCategoryEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String category_id;
    private String name;

    public PlatformCategoryEntity() {
    }

    /**
     * Sets only the name and leaves category_id null.
     */
    public PlatformCategoryEntity(String name) {
        this.name = name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
