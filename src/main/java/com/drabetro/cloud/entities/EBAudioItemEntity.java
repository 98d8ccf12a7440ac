package com.drabetro.cloud.entities;

/**
 * What the audio service is asked to play: an audio article with the list it belongs to, or a
 * bare audio address with its length (live audio messages).
 */
public class EBAudioItemEntity {
    public NewsDetailEntity entity;
    public NewsItemEntity newsItemEntity;
    public String url;
    public String duration;

    public EBAudioItemEntity(NewsDetailEntity entity, NewsItemEntity newsItemEntity) {
        this.entity = entity;
        this.newsItemEntity = newsItemEntity;
    }

    public EBAudioItemEntity(String url, String duration) {
        this.url = url;
        this.duration = duration;
    }
}
