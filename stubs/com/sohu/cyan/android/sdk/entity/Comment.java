// Replacement for the Sohu Cyan comment SDK, which is not served here: one comment of a topic; a
// reply quotes the comments it answers in comments, the first one first.
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Comment implements Serializable {
    public long comment_id;
    public long reply_id;
    public long topic_id;
    public String content;
    public long create_time;
    public int support_count;
    public int oppose_count;
    public int reply_count;
    public int top;
    public String ip;
    public String ip_location;
    public String from;
    public float score;
    public String metadata;
    public Passport passport;
    public Comment childComment;
    public ArrayList<Comment> comments = new ArrayList<>();
    public ArrayList<Attachment> attachments = new ArrayList<>();
}
