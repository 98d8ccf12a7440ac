package com.drabetro.cloud.entities;

/**
 * The advert item shown under an article (poster page answer).
 */
public class DetailAdEntity {
    private NewItem list;

    public NewItem getList() {
        return list;
    }

    public void setList(NewItem list) {
        this.list = list;
    }
}
