/*
 * A plain data holder for a report's detail with no logic of its own. Every field has a getter and
 * setter, and nothing is checked or derived, so nulls and zeros pass through exactly as stored.
 * Unlike BrokeItem it is not Serializable, and several values that BrokeItem keeps as ints are
 * strings here.
 */
package com.drabetro.cloud.broken.entities;

import com.drabetro.cloud.entities.NewItem;

import java.util.List;

/**
 * A report's detail: its text, media, place, counters, the department's reply and related items.
 * enable_anonymity 0 hides the author.
 */
public class BrokeDetailItem {
    private String reportid;
    private String title;
    private String author;
    private String brand;
    private String location;
    private String published;
    /**
     * This counter is kept as text, while BrokeItem's pv is an int, so it must be parsed before
     * any arithmetic.
     */
    private String pv;
    private String thumb;
    private String url;
    private String stat_url;
    /**
     * This status is a number, while Reply.status is a string; the two cannot be compared
     * directly.
     */
    private int status;
    /**
     * An int that is 0 until set, which is the value the class comment ties to a hidden author. An
     * item built without this value therefore hides its author.
     */
    private int enable_anonymity;
    /**
     * Body parts in order, each read by its BrokeMedia.type. The list is null if it was never set,
     * so check before iterating.
     */
    private List<BrokeMedia> datainfo;
    /**
     * Related items held as NewItem objects. The list may be null, like datainfo.
     */
    private List<NewItem> joininfo;
    /**
     * Null until set, for example on a report without a reply, so check it before reading any
     * Reply field.
     */
    private Reply reply;

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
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

    public String getStat_url() {
        return stat_url;
    }

    public void setStat_url(String stat_url) {
        this.stat_url = stat_url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getEnable_anonymity() {
        return enable_anonymity;
    }

    public void setEnable_anonymity(int enable_anonymity) {
        this.enable_anonymity = enable_anonymity;
    }

    public List<BrokeMedia> getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(List<BrokeMedia> datainfo) {
        this.datainfo = datainfo;
    }

    public List<NewItem> getJoininfo() {
        return joininfo;
    }

    public void setJoininfo(List<NewItem> joininfo) {
        this.joininfo = joininfo;
    }

    public Reply getReply() {
        return reply;
    }

    public void setReply(Reply reply) {
        this.reply = reply;
    }

    /**
     * The department's reply: its status code, time and text.
     */
    public static class Reply {
        /**
         * Kept as text, unlike the report's own int status.
         */
        private String status;
        private String replied;
        private String message;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getReplied() {
            return replied;
        }

        public void setReplied(String replied) {
            this.replied = replied;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
