package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * An article of a WeChat account or a picture of a Weibo post. image_width and
 * image_height hold the size worked out for a single picture; -1 and -2 mean not yet
 * known.
 */
public class TwoWeiCommonEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String contentid;
    private String title;
    private String thumb;
    private String url;
    private int image_width = -1;
    private int image_height = -2;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getImage_width() {
        return image_width;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public int getImage_height() {
        return image_height;
    }

    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }
}
