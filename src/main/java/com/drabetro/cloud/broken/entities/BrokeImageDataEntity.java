package com.drabetro.cloud.broken.entities;

/**
 * The data of an uploaded image attachment: its upload id and address.
 */
public class BrokeImageDataEntity {
    private String id;
    private String url;

    public BrokeImageDataEntity(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
