package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * An entry of the article pop-up menu: its label, its drawable resource id and which
 * action it is.
 */
public class PopArticleItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private int id;
    private int type;

    public PopArticleItemEntity() {
    }

    public PopArticleItemEntity(String name, int id, int type) {
        this.name = name;
        this.id = id;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
