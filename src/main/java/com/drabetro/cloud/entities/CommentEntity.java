package com.drabetro.cloud.entities;

import com.sohu.cyan.android.sdk.entity.Comment;

/**
 * A row of the comment floor list: a comment of the comment service (with its replies in
 * comments), or a section header the list builds itself, which has comment_id 0 and the header
 * text as content.
 */
public class CommentEntity extends Comment {
    /**
     * Set by the list: whether the row shows its whole reply floor.
     */
    public boolean isShowAll;

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
