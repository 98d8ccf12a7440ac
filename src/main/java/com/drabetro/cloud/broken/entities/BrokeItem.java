/*
 * A report in a list row, with its body parts nested under datas.media. Besides plain getters and
 * setters, isVideo and isAudio both go through hasMedia, which scans that media list for entry
 * types 4 and 3. The class is Serializable, and so are its nested Datas, BrokeMedia and
 * BrokeItemMediaData, which lets the whole item go into an Intent extra.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A report in the report lists; it is passed to the detail screen as a Serializable extra.
 */
public class BrokeItem implements Serializable {
    /**
     * The id is pinned, so the serialized form's id does not depend on a computed default.
     */
    private static final long serialVersionUID = 1L;
    private String reportid;
    private String title;
    private String author;
    private String avatar;
    private String brand;
    private String brand_id;
    private String published;
    /**
     * Held as an int here, while BrokeDetailItem keeps pv as a string.
     */
    private int pv;
    private int status;
    private int flag;
    private int isReaded;
    private Datas datas;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    public Datas getDatas() {
        return datas;
    }

    public void setDatas(Datas datas) {
        this.datas = datas;
    }

    /**
     * True when the report has a video among its media.
     */
    public boolean isVideo() {
        // The checks are independent: a report holding both kinds answers true to both isVideo and
        // isAudio.
        return hasMedia(4);
    }

    /**
     * True when the report has an audio among its media.
     */
    public boolean isAudio() {
        return hasMedia(3);
    }

    /**
     * A linear scan that stops at the first match. Null datas, a null media list and null entries
     * all count as no match, so an empty or absent list gives false. With media types [1, 2, 4],
     * hasMedia(4) is true at the third entry and hasMedia(3) is false.
     */
    private boolean hasMedia(int type) {
        if (datas == null || datas.getMedia() == null) {
            return false;
        }
        for (BrokeMedia media : datas.getMedia()) {
            if (media != null && media.getType() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * The report's media entries.
     */
    public static class Datas implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * May be null; hasMedia guards against that.
         */
        private List<BrokeMedia> media;

        public List<BrokeMedia> getMedia() {
            return media;
        }

        public void setMedia(List<BrokeMedia> media) {
            this.media = media;
        }
    }
}
