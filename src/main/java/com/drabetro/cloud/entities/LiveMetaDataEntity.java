package com.drabetro.cloud.entities;

import java.util.List;

/**
 * A message of a live room (studio post or chat comment), possibly answering another one (replied).
 */
public class LiveMetaDataEntity {
    /**
     * Set by the app: the day heading shown above the first message of a day.
     */
    public String date;

    private int id;
    private String user_id;
    private String name;
    private String avatar;
    private String type_name;
    private String text;
    private String mediatype;
    private String published_ts;
    private List<LiveCommonEntity> images;
    private LiveCommonEntity mdaddr;
    private LiveMetaDataEntity replied;
    private boolean liked;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMediatype() {
        return mediatype;
    }

    public void setMediatype(String mediatype) {
        this.mediatype = mediatype;
    }

    public String getPublished_ts() {
        return published_ts;
    }

    public void setPublished_ts(String published_ts) {
        this.published_ts = published_ts;
    }

    public List<LiveCommonEntity> getImages() {
        return images;
    }

    public void setImages(List<LiveCommonEntity> images) {
        this.images = images;
    }

    public LiveCommonEntity getMdaddr() {
        return mdaddr;
    }

    public void setMdaddr(LiveCommonEntity mdaddr) {
        this.mdaddr = mdaddr;
    }

    public LiveMetaDataEntity getReplied() {
        return replied;
    }

    public void setReplied(LiveMetaDataEntity replied) {
        this.replied = replied;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    /**
     * The message's id, read from the "id" key. The flag says what the caller uses it for: true where
     * it keys the studio list (paging, pinned order, likes), false where it names the message to answer
     * or the chat page; both uses take the same id.
     */
    public int getId(boolean listKey) {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
