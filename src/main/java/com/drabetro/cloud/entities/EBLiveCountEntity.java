package com.drabetro.cloud.entities;

/**
 * EventBus event with the live room's share, like and comment counts; -1 leaves a count unchanged.
 */
public class EBLiveCountEntity {
    public int shareCount;
    public int likeCount;
    public int commentCount;

    public EBLiveCountEntity(int shareCount, int likeCount, int commentCount) {
        this.shareCount = shareCount;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
    }
}
