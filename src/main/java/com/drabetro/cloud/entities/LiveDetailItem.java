/*
 * Holds one live room as a mutable bean: counters as ints, texts and addresses as strings, and two
 * lists of LiveCommonEntity for streams and recorded videos. Two fields, tag and style_type, are
 * public and have no accessors, so code that goes through getters and setters never reaches them
 * and they are read and written directly. Nothing is checked or derived here; each field keeps
 * whatever value was last set.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/**
 * A live room: its state (status 3 and 6 are live, 5 ended), counters, share data, streams,
 * recorded videos and the tabs of its pager.
 */
public class LiveDetailItem {
    /**
     * Tabs of the room's pager in the order given; null until assigned, so a reader must check
     * before iterating.
     */
    public List<LiveTab> tag;
    /**
     * Public and without accessors, like tag; it stays 0 until assigned.
     */
    public int style_type;

    /**
     * Numeric room id, while contentid below is a string; the two are separate fields and nothing
     * here keeps them in step.
     */
    private int liveid;
    /**
     * The raw state code is stored as given; no range is checked, so any int is accepted.
     */
    private int status;
    private int pv;
    private int digg;
    private int share;
    private int barrage;
    private String contentid;
    private String title;
    private String desc;
    private String thumb;
    private String shareurl;
    private String staturl;
    private String starttimeformat;
    private String related;
    /**
     * Streams and videos share the LiveCommonEntity shape; each list is null until set and keeps
     * the order it was given in.
     */
    private List<LiveCommonEntity> stream;
    private List<LiveCommonEntity> video;

    public int getLiveid() {
        return liveid;
    }

    public void setLiveid(int liveid) {
        this.liveid = liveid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public int getBarrage() {
        return barrage;
    }

    public void setBarrage(int barrage) {
        this.barrage = barrage;
    }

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getStaturl() {
        return staturl;
    }

    public void setStaturl(String staturl) {
        this.staturl = staturl;
    }

    public String getStarttimeformat() {
        return starttimeformat;
    }

    public void setStarttimeformat(String starttimeformat) {
        this.starttimeformat = starttimeformat;
    }

    public String getRelated() {
        return related;
    }

    public void setRelated(String related) {
        this.related = related;
    }

    public List<LiveCommonEntity> getStream() {
        return stream;
    }

    public void setStream(List<LiveCommonEntity> stream) {
        this.stream = stream;
    }

    public List<LiveCommonEntity> getVideo() {
        return video;
    }

    public void setVideo(List<LiveCommonEntity> video) {
        this.video = video;
    }

    /**
     * A tab of the live room's pager.
     */
    public static class LiveTab {
        /**
         * Both are public fields with no accessors, defaulting to null and 0 until assigned.
         */
        public String title;
        public int type;
    }
}
