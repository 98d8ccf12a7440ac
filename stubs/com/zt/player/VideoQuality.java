// Replacement for the ijkplayer-based video player library (com.zt.player), which is not served
// here: one selectable quality of a video, its stream URL and the name shown in the quality list.
package com.zt.player;

import java.io.Serializable;

public class VideoQuality implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    private String name;

    public VideoQuality() {
    }

    public VideoQuality(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
