// Replacement for the Sohu Cyan comment SDK, which is not served here: a topic with one page of its
// comments and its most supported ones.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

public class TopicLoadResp {
    public long topic_id;
    public int cmt_sum;
    public ArrayList<Comment> comments = new ArrayList<>();
    public ArrayList<Comment> hots = new ArrayList<>();
}
