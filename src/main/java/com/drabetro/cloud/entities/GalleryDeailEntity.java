/*
 * Holds one gallery as bean properties: the outer class carries text, counters and share fields,
 * images holds the pages, and commends holds the recommended galleries. Getters return the stored
 * lists themselves, not copies, so editing a returned list changes the entity. No field is
 * checked, so lists may be null and counters default to 0.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/**
 * A picture gallery: its text, counters, share data, the pictures and the recommended galleries.
 */
public class GalleryDeailEntity {
    /**
     * contentid is text, the same type as CommendsImgs.contentid.
     */
    private String contentid;
    private String title;
    private String description;
    private String summary;
    private String infoType;
    private String stat_url;
    private String share_url;
    private String share_image;
    /**
     * pv and digg are plain ints; absent values read as 0.
     */
    private int pv;
    private int digg;
    /**
     * enablecopyright is an int flag whose values are not checked here.
     */
    private int enablecopyright;
    /**
     * images and commends are separate lists; a recommended-gallery page only appears among the
     * pages if a GalleryImages with commendsImgs set is added to images.
     */
    private List<GalleryImages> images;
    private List<CommendsImgs> commends;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getStat_url() {
        return stat_url;
    }

    public void setStat_url(String stat_url) {
        this.stat_url = stat_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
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

    public int getEnablecopyright() {
        return enablecopyright;
    }

    public void setEnablecopyright(int enablecopyright) {
        this.enablecopyright = enablecopyright;
    }

    public List<GalleryImages> getImages() {
        return images;
    }

    public void setImages(List<GalleryImages> images) {
        this.images = images;
    }

    public List<CommendsImgs> getCommends() {
        return commends;
    }

    public void setCommends(List<CommendsImgs> commends) {
        this.commends = commends;
    }

    /**
     * One page of the gallery: a picture with its note, or (built by the app) the page of
     * recommended galleries, which has commendsImgs set.
     */
    public class GalleryImages {
        /**
         * GalleryImages is an inner, non-static class, so each instance holds a reference to a
         * GalleryDeailEntity, and one made outside this class needs outer.new GalleryImages().
         */
        private String image;
        private String note;
        /**
         * Picture pages leave commendsImgs unset, so a reader can tell the two page kinds apart by
         * testing it for null.
         */
        private List<CommendsImgs> commendsImgs;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public List<CommendsImgs> getCommendsImgs() {
            return commendsImgs;
        }

        /**
         * Stores the given list as is, so the same list object can be shared with the outer
         * commends field.
         */
        public void setCommendsImgs(List<CommendsImgs> commendsImgs) {
            this.commendsImgs = commendsImgs;
        }
    }

    /**
     * A recommended gallery.
     */
    public static class CommendsImgs {
        /**
         * CommendsImgs is static, so instances stand alone and the same objects can sit in both
         * commends and a page's commendsImgs.
         */
        private String contentid;
        private String title;
        /**
         * thumb is kept as raw text and not checked here.
         */
        private String thumb;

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
    }
}
