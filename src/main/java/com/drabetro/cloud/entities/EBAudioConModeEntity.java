package com.drabetro.cloud.entities;

/**
 * EventBus event asking a running audio detail screen to continue with the next item of the album.
 */
public class EBAudioConModeEntity {
    public NewsItemEntity newsItemEntity;
    public NewItem newItem;

    public EBAudioConModeEntity(NewsItemEntity newsItemEntity, NewItem newItem) {
        this.newsItemEntity = newsItemEntity;
        this.newItem = newItem;
    }
}
