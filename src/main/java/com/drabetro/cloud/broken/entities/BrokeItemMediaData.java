package com.drabetro.cloud.broken.entities;

import java.io.Serializable;

/**
 * The data of a report's media entry. A picture has thumb_url and its size; a video has thumb
 * (a picture with url and size) and video; an audio has audio and playtime (seconds). transcode 0
 * means the audio or video is still being transcoded.
 */
public class BrokeItemMediaData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String url;
    private String thumb_url;
    private int thumb_width;
    private int thumb_height;
    private BrokeItemMediaData thumb;
    private String video;
    private String audio;
    private int playtime;
    private int transcode;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public int getThumb_width() {
        return thumb_width;
    }

    public void setThumb_width(int thumb_width) {
        this.thumb_width = thumb_width;
    }

    public int getThumb_height() {
        return thumb_height;
    }

    public void setThumb_height(int thumb_height) {
        this.thumb_height = thumb_height;
    }

    public BrokeItemMediaData getThumb() {
        return thumb;
    }

    public void setThumb(BrokeItemMediaData thumb) {
        this.thumb = thumb;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public int getPlaytime() {
        return playtime;
    }

    public void setPlaytime(int playtime) {
        this.playtime = playtime;
    }

    public int getTranscode() {
        return transcode;
    }

    public void setTranscode(int transcode) {
        this.transcode = transcode;
    }
}
