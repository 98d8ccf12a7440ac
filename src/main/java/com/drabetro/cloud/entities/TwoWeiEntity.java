/*
 * Holds one decoded answer in two shapes: data carries a list of MetaData records, list carries
 * TwoWeiCommonEntity items directly, and nextpage flags whether another page exists. Each MetaData
 * can hold two further TwoWeiCommonEntity lists, images and list, so the same item type appears at
 * both levels. All types are plain Serializable holders with no logic. Fields stay null or false
 * until a setter or a deserializer fills them, so callers must check each list for null before
 * iterating it.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * WeChat and Weibo answers.
 */
public class TwoWeiEntity implements Serializable {
    /**
     * Fixed at 1, so serialized copies stay readable across builds as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    /** Weibo posts, or WeChat accounts with their latest articles. */
    private List<MetaData> data;
    /** Articles of one WeChat account. */
    private List<TwoWeiCommonEntity> list;
    /**
     * Defaults to false, so an answer that leaves it out reads as having no further page.
     */
    private boolean nextpage;

    /**
     * Returns the stored list itself rather than a copy, so a caller's changes to it show in this
     * object.
     */
    public List<MetaData> getData() {
        return data;
    }

    public void setData(List<MetaData> data) {
        this.data = data;
    }

    public List<TwoWeiCommonEntity> getList() {
        return list;
    }

    public void setList(List<TwoWeiCommonEntity> list) {
        this.list = list;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }


    /**
     * A Weibo post (weiboid, content, images, video) or a WeChat account with its latest
     * articles (wechatid, list). openContent records whether the full text is shown.
     */
    public static class MetaData implements Serializable {
        /**
         * Nested Serializable classes carry their own UID, separate from the outer class.
         */
        private static final long serialVersionUID = 1L;
        private String weiboid;
        private String wechatid;
        private String contentid;
        private String name;
        private String icon;
        private String time;
        private String content;
        private String videothumb;
        private String videourl;
        /**
         * Both lists stay null when the answer leaves them out, so check each before use.
         */
        private List<TwoWeiCommonEntity> images;
        private List<TwoWeiCommonEntity> list;
        /**
         * Not filled from the answer text; it is false for every freshly built record until
         * setOpenContent(true) is called.
         */
        private boolean openContent;

        public String getWeiboid() {
            return weiboid;
        }

        public void setWeiboid(String weiboid) {
            this.weiboid = weiboid;
        }

        public String getWechatid() {
            return wechatid;
        }

        public void setWechatid(String wechatid) {
            this.wechatid = wechatid;
        }

        public String getContentid() {
            return contentid;
        }

        public void setContentid(String contentid) {
            this.contentid = contentid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getVideothumb() {
            return videothumb;
        }

        public void setVideothumb(String videothumb) {
            this.videothumb = videothumb;
        }

        public String getVideourl() {
            return videourl;
        }

        public void setVideourl(String videourl) {
            this.videourl = videourl;
        }

        public List<TwoWeiCommonEntity> getImages() {
            return images;
        }

        public void setImages(List<TwoWeiCommonEntity> images) {
            this.images = images;
        }

        public List<TwoWeiCommonEntity> getList() {
            return list;
        }

        public void setList(List<TwoWeiCommonEntity> list) {
            this.list = list;
        }

        public boolean isOpenContent() {
            return openContent;
        }

        /**
         * The flag lives on the data record, so it travels with the record whenever the record is
         * serialized.
         */
        public void setOpenContent(boolean openContent) {
            this.openContent = openContent;
        }
    }
}
