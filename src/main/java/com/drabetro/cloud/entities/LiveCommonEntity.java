package com.drabetro.cloud.entities;

/**
 * Shared shape of several live answers and parts: a stream or video (video, m3u8, thumb), an
 * image or audio of a message (url, thumb, duration), a related-content tab (type, url, id,
 * list), and the stat address returned by the share and like calls.
 */
public class LiveCommonEntity {
    private String id;
    private String title;
    private String type;
    private String url;
    private String thumb;
    private String video;
    private String m3u8;
    private String staturl;
    private int duration;
    private NewsItemEntity list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public String getStaturl() {
        return staturl;
    }

    public void setStaturl(String staturl) {
        this.staturl = staturl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public NewsItemEntity getList() {
        return list;
    }

    public void setList(NewsItemEntity list) {
        this.list = list;
    }
}
