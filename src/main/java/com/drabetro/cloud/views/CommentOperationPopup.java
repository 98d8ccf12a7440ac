/*
 * Shows a small popup with a reply button above a tapped comment and, when the user may comment,
 * opens ReplyCommentActivity for that comment. show must run before a click, because it stores the
 * Comment whose id and author nickname the reply screen receives. The topic id, content id and app
 * id come from the constructor and are shared by every comment shown.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.entity.Comment;

public class CommentOperationPopup implements View.OnClickListener {

    private PopupWindow popupWindow;

    private Activity activity;

    private long topicId;

    private Button replyButton;

    private Comment comment;

    private final String contentId;

    private final int appId;

    private boolean canComment;

    public CommentOperationPopup(Activity activity, long topicId, String contentId, int appId) {
        this.activity = activity;
        this.topicId = topicId;
        this.contentId = contentId;
        this.appId = appId;
        // Comment permission is read once here, so a change after construction is not seen by this
        // popup.
        this.canComment = ActivityUtils.isCanComment(activity);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.ppw_comment_operation, null);
        replyButton = (Button) view.findViewById(R.id.pop_comment_operation_reply);
        replyButton.setOnClickListener(this);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, (int) activity.getResources().getDimension(R.dimen.DIMEN_50DP));
        // An empty background drawable together with outside-touchable and focusable lets a tap
        // outside the popup or the back key close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_comment_operation_reply:
                if (canComment) {
                    popupWindow.dismiss();
                    Intent intent = new Intent(activity, ReplyCommentActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("reply_id", comment.comment_id);
                    intent.putExtra("content_id", contentId);
                    intent.putExtra("app_id", appId);
                    intent.putExtra("reply_nick", comment.passport == null ? "" : comment.passport.nickname);
                    intent.putExtra("draft", CommentFloorListFourActivity.draft);
                    // Request code 500 routes the reply result back to the calling activity's
                    // onActivityResult; the popup is dismissed first so it does not stay over the
                    // new screen.
                    activity.startActivityForResult(intent, 500);
                } else {
                    ToastUtils.show(activity, activity.getString(R.string.notcomment));
                }
                break;
        }
    }

    public void show(View view, int ry, Comment comment) {
        this.comment = comment;
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.update();
            // ry is taken as the y of the tapped item, and subtracting the popup height places the
            // popup just above it; for example, ry 600 with a 150 px popup draws it at y 450. A
            // call while already showing only swaps the stored comment.
            popupWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ry - popupWindow.getHeight());
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null ? popupWindow.isShowing() : false;
    }
}
