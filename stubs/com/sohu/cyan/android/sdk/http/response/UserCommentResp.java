// Replacement for the Sohu Cyan comment SDK, which is not served here: one page of the comments the
// signed-in user sent, newest first, and how many there are.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.ReplySendComment;

import java.util.ArrayList;

public class UserCommentResp {
    public int cmt_sum;
    public ArrayList<ReplySendComment> comments = new ArrayList<>();
}
