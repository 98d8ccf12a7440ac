/*
 * Describes a topic page as one object graph. It has top-level share fields, a Toparea for the
 * header, and a list of TagListEntity groups, each holding NewItem entries. The nested types are
 * static, so each serializes without a reference to an outer instance. All of them implement
 * Serializable, so writing the whole graph to a file does not fail on them. Every reference starts
 * null and every number starts at 0 until its setter runs.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A special (topic page): its share data, its top area and its items in groups. type 1
 * shows the group tags, 2 hides them. It is cached to a file.
 */
public class SpecialItemListEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String contentid;
    private String title;
    private String desc;
    private String thumb;
    private String link;
    /**
     * Only 1 and 2 have a stated meaning. Any other value, including the default 0, is stored
     * unchanged because the setter does no check.
     */
    private int type;
    /**
     * A float kept exactly as given; nothing in this class converts or bounds it.
     */
    private float qtime;
    private Toparea toparea;
    private List<TagListEntity> list;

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getQtime() {
        return qtime;
    }

    public void setQtime(float qtime) {
        this.qtime = qtime;
    }

    public Toparea getToparea() {
        return toparea;
    }

    public void setToparea(Toparea toparea) {
        this.toparea = toparea;
    }

    public List<TagListEntity> getList() {
        return list;
    }

    public void setList(List<TagListEntity> list) {
        this.list = list;
    }

    /**
     * The top of a special: toptype 1 one image, 2 slides of items, 3 a live stream.
     */
    public static class Toparea implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Nothing in this class ties thumb, thumbs or stream to toptype, so each may be null
         * whatever toptype holds. Check the field that toptype selects before using it.
         */
        private int toptype;
        private String contentid;
        private String thumb;
        private List<NewItem> thumbs;
        /**
         * Kept separate from thumbs, so it can differ from thumbs.size(), for example 10 while
         * only 5 items are in the list. Nothing here keeps the two in step.
         */
        private int thumbstotal;
        private String stream;

        public int getToptype() {
            return toptype;
        }

        public void setToptype(int toptype) {
            this.toptype = toptype;
        }

        public String getContentid() {
            return contentid;
        }

        public void setContentid(String contentid) {
            this.contentid = contentid;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public List<NewItem> getThumbs() {
            return thumbs;
        }

        public void setThumbs(List<NewItem> thumbs) {
            this.thumbs = thumbs;
        }

        public int getThumbstotal() {
            return thumbstotal;
        }

        public void setThumbstotal(int thumbstotal) {
            this.thumbstotal = thumbstotal;
        }

        public String getStream() {
            return stream;
        }

        public void setStream(String stream) {
            this.stream = stream;
        }
    }

    /**
     * A group of the special and its items.
     */
    public static class TagListEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * The tag may be null or empty. It is stored whether or not the outer type value shows
         * tags.
         */
        private String tag;
        private List<NewItem> lists;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public List<NewItem> getLists() {
            return lists;
        }

        public void setLists(List<NewItem> lists) {
            this.lists = lists;
        }
    }
}
