/*
 * One piece of a report body, where type says which other field carries the content. Nothing here
 * enforces that pairing, so a reader must switch on type first and expect the other fields to be
 * null.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * A part of a report's body: type 1 text, 2 image (url), 3 audio, 4 video (data).
 */
public class BrokeMedia implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * This is 0 until set, which matches none of the four kinds, so such an entry fits no case.
     */
    private int type;
    private String text;
    private String url;
    private BrokeItemMediaData data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public BrokeItemMediaData getData() {
        return data;
    }

    public void setData(BrokeItemMediaData data) {
        this.data = data;
    }
}
