/*
 * Holds the full detail of one news item as a plain Serializable bean. It carries text fields,
 * counters, share and media links, image size, flags and a nested VideoQualityEntity, and each one
 * is reached through its own getter and setter, except the public appId. Nothing is computed:
 * every getter returns the stored value unchanged, and unset fields keep Java defaults (null
 * strings and references, 0 numbers, false flags). Instances are created empty or with video and
 * title, then filled through the setters. toString joins many of the fields into one line.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class NewsDetailEntity implements Serializable {
    /**
     * Fixed version id for Java serialization; bytes written with a different value fail to
     * deserialize with InvalidClassException, so changing it breaks reading data saved earlier.
     */
    private static final long serialVersionUID = 1L;
    private String contentid;
    /**
     * The only long field, so topic ids beyond the int range fit here, unlike the int ids such as
     * poster_id.
     */
    private long topicid;
    /**
     * Counters like comments, digg, pv and share default to 0 when never set, so a zero can mean
     * either no value was supplied or a real count of zero.
     */
    private int comments;
    private int poster_id;
    private int digg;
    private String title;
    private String summary;
    private String share_url;
    private String content;
    private String share_image;
    private String wapurl;
    private String sharesiteId;
    private String published;
    private String version;
    private String url;
    private String type;
    private String videourl;
    private String videothumb;
    private String videotitle;
    private int pv;
    private String audio;
    private String album_thumb;
    private String thumb;
    private String prev;
    private String next;
    private String itemID;
    private String resource_url;
    private String jsonContent;
    private String stat_url;
    /**
     * Public and without accessor methods, so callers read and write it directly; it is also not
     * included in toString.
     */
    public int appId;
    private int width;
    private int height;
    private int share;
    private String infoType;
    private String content_url;
    /**
     * Stays false until setFinished(true) is called.
     */
    private boolean finished;
    private String video;
    /**
     * Serialized together with this entity; if it holds an instance whose class is not
     * Serializable, writing the entity throws NotSerializableException.
     */
    private VideoQualityEntity file;
    /**
     * Read through isComment_on; like finished, it uses the is prefix rather than get.
     */
    private boolean comment_on;

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public int getPoster_id() {
        return poster_id;
    }

    public void setPoster_id(int poster_id) {
        this.poster_id = poster_id;
    }


    public String getSharesiteId() {
        return sharesiteId;
    }

    public void setSharesiteId(String sharesiteId) {
        this.sharesiteId = sharesiteId;
    }

    public String getWapurl() {
        return wapurl;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    /**
     * Sets only video and title; every other field keeps its default, so a caller building a video
     * entry this way must fill the rest through setters.
     */
    public NewsDetailEntity(String video, String title) {
        this.video = video;
        this.title = title;
    }


    /**
     * Leaves every field at its default for setters to fill afterwards.
     */
    public NewsDetailEntity() {

    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getStat_url() {
        return stat_url;
    }

    public void setStat_url(String stat_url) {
        this.stat_url = stat_url;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    public String getResource_url() {
        return resource_url;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public long getTopicid() {
        return topicid;
    }

    public void setTopicid(long topicid) {
        this.topicid = topicid;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getAlbum_thumb() {
        return album_thumb;
    }

    public void setAlbum_thumb(String album_thumb) {
        this.album_thumb = album_thumb;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getPrev() {
        return prev;
    }

    public void setPrev(String prev) {
        this.prev = prev;
    }

    @Override
    public String toString() {
        // Builds the string by plain concatenation in a fixed order; null fields print as the text
        // null, so a partly filled instance still prints without error.
        return "NewsDetailEntity [contentid=" + contentid + ", topicid=" + topicid + ", comments=" + comments + ", digg=" + digg + ", title=" + title + ", summary=" + summary + ", share_url=" + share_url + ", content=" + content + ", share_image=" + share_image + ", published=" + published + ", version=" + version + ", url=" + url + ", type=" + type + ", video=" + video + ", pv=" + pv + ", audio=" + audio + ", album_thumb=" + album_thumb + ", thumb=" + thumb + ", share=" + share + ", finished=" + finished + ", next=" + next + ", prev=" + prev + ", itemID=" + itemID + ", resource_url=" + resource_url + ", jsonContent=" + jsonContent + ", stat_url=" + stat_url + ", width=" + width + ", height=" + height + "]";
    }

    public String getVideotitle() {
        return videotitle;
    }

    public void setVideotitle(String videotitle) {
        this.videotitle = videotitle;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getVideothumb() {
        return videothumb;
    }

    public void setVideothumb(String videothumb) {
        this.videothumb = videothumb;
    }

    public VideoQualityEntity getFile() {
        return file;
    }

    public void setFile(VideoQualityEntity file) {
        this.file = file;
    }

    public boolean isComment_on() {
        return comment_on;
    }

    public void setComment_on(boolean comment_on) {
        this.comment_on = comment_on;
    }
}
