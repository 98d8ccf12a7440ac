package com.drabetro.cloud.broken.entities;

/**
 * One attachment of a report as it is sent with the report (JSON): its kind ("image", "audio" or
 * "video") and its data (a BrokeImageDataEntity for an image, the media id for audio and video).
 */
public class BrokeDataInfoEntity {
    private String type;
    private Object data;

    public BrokeDataInfoEntity(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
