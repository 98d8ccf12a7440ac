/*
 * Carries four strings, title, url, image and content, stored exactly as given with no trimming,
 * checks or defaults. All four start null, so code that builds a share from this object must
 * handle any of them being absent.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * What a web page asks to be shared with: title, address, image and text.
 */
public class ShareEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String url;
    private String image;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
