/*
 * Renders a chain of comments as nested boxes: bindComments shows the first comment of the list at
 * this level, then hands the rest of the same list to a child CommentFloorItemFourView found in
 * the inflated layout. That child repeats the process until the list runs out. Long chains are cut
 * to their last three comments, and the first of those becomes a "show all" row that calls
 * OnShowAllListener. A short vertical tap opens either the CommentLoader action sheet or the
 * shared CommentOperationPopup, using the ids and report cache stored by the last bindComments
 * call.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.statusbar.CommentLoader;
import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.EmojiUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Comment cell View
 */
@SuppressLint("NewApi")
public class CommentFloorItemFourView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Total comment count above which a chain is collapsed; it is static, so every instance shares
     * it, and init lifts it back to 5 if it is lower.
     */
    private static int collapseThreshold = 5;
    private CommentFloorItemFourView replyView;

    private TextView titleView;

    private TextView sizeView;

    private TextView contentView;

    private TextView showAllIcon;

    private LinearLayout showAllLayout;

    private LinearLayout replyLayout;

    private RelativeLayout titleLayout;

    private Activity activity;

    private Comment firstComment;

    private CommentOperationPopup operationPop;

    private float touchDownY;

    private long topicId;
    private String contentId;
    private int appId;
    private String shareSiteId;
    private HashMap<Long, Boolean> reportsCache;

    public interface OnShowAllListener {

        void onShowAll();
    }

    /**
     * Starts as a no-op so onClick can call it without a null check; addReplyItem copies the
     * current value into the nested view, so set it before bindComments for it to reach every
     * level.
     */
    private OnShowAllListener onShowAllListener = new OnShowAllListener() {
        @Override
        public void onShowAll() {
        }
    };

    public CommentFloorItemFourView(Context context) {
        super(context);
        init();
    }

    public CommentFloorItemFourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentFloorItemFourView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnShowAllListener(OnShowAllListener onShowAllListener) {
        this.onShowAllListener = onShowAllListener;
    }

    private void init() {
        if (collapseThreshold < 5) {
            collapseThreshold = 5;
        }
        setOnTouchListener(this);
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_comment_floor_e8e8e8));
    }

    /**
     * The result is cast unchecked to the type the caller expects, so a mismatched view type shows
     * up as a ClassCastException at the call site.
     */
    private <T extends View> T findChild(View parent, int resId) {
        return (T) parent.findViewById(resId);
    }

    /**
     * Inflates a fresh copy of the item layout and re-points every view field, including the
     * nested reply view, at its children; bindComments removes old children first so repeated
     * binds do not stack copies.
     */
    private void addReplyItem() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_comment_floor_item_four, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        replyView = (CommentFloorItemFourView) findChild(view, R.id.view_comment_floor_item_reply);
        replyView.setOnShowAllListener(onShowAllListener);
        titleView = (TextView) findChild(view, R.id.view_comment_floor_item_title);
        sizeView = (TextView) findChild(view, R.id.view_comment_floor_item_size);
        contentView = (TextView) findChild(view, R.id.view_comment_floor_item_content);
        showAllIcon = (TextView) findChild(view, R.id.show_all_hide_comments_tv_icon);
        BgTool.setTextColorAndIcon(activity, showAllIcon, R.string.text_icon_comment_drop_down, R.color.color_4A90E2, true);
        showAllLayout = (LinearLayout) findChild(view, R.id.ll_show_all_hide_comments);
        replyLayout = (LinearLayout) findChild(view, R.id.ll_reply_comment_floor_item);
        titleLayout = (RelativeLayout) findChild(view, R.id.rl_title_comment_floor_item);
        showAllLayout.setOnClickListener(this);
        addView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_show_all_hide_comments:
                onShowAllListener.onShowAll();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A release within 5 px vertically of the press counts as a tap: down at y=300 and
                // up at 303 opens the actions, while up at 320 is treated as a scroll and ignored.
                if (Math.abs(event.getRawY() - touchDownY) < 5) {
                    // The CommentLoader action sheet is used when no popup was supplied or
                    // ActivityUtils.isOpenSysComment is true; after a delete it toasts and, inside
                    // CommentFloorListFourActivity, reloads the list.
                    if (operationPop == null || ActivityUtils.isOpenSysComment(activity)) {
                        CommentLoader.showCommentActions(activity, topicId, contentId, appId, shareSiteId, firstComment, reportsCache, new CommentLoader.CommentDeleteCallback() {
                            @Override
                            public void onDeleted() {
                                ToastUtils.show(activity, activity.getString(R.string.delete_success));
                                if (activity instanceof CommentFloorListFourActivity) {
                                    ((CommentFloorListFourActivity) activity).loadComments();
                                }
                            }
                        });
                        return true;
                    }
                    // Otherwise the shared popup toggles, opening at the raw Y of the press for
                    // this level's first comment.
                    if (operationPop.isShowing()) {
                        operationPop.dismiss();
                    } else {
                        operationPop.show(v, (int) touchDownY, firstComment);
                    }
                }
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what keeps the matching ACTION_UP
        // arriving here.
        return true;
    }

    /**
     * Mutates the caller's list: before it is passed down, it is trimmed or has its head removed,
     * so a caller that reuses the list must pass a copy. The floor label uses the list size at
     * this level, so the labels count down as the chain nests.
     */
    public void bindComments(Activity activity, ArrayList<Comment> comments, int totalSize, boolean isAllOpen,
                             CommentOperationPopup operationPop, long topicId, String contentId, int appId,
                             String shareSiteId, HashMap<Long, Boolean> reportsCache) {
        this.activity = activity;
        this.operationPop = operationPop;
        this.topicId = topicId;
        this.contentId = contentId;
        this.appId = appId;
        this.shareSiteId = shareSiteId;
        this.reportsCache = reportsCache;
        removeAllViews();
        // A null or empty list hides this view and ends the recursion before anything is inflated.
        if (null == comments || comments.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        addReplyItem();
        firstComment = comments.get(0);
        titleView.setText(firstComment.passport.nickname);
        sizeView.setText(String.format(activity.getString(R.string.floor_num), comments.size()));
        contentView.setText(EmojiUtils.unicodeToEmojiString(firstComment.content));

        // With totalSize 8, eight comments and isAllOpen false, this level shows comment 0 and
        // keeps comments 5, 6 and 7. The next level receives exactly three, so it takes the else
        // branch and shows comment 5 only as the show-all row. The two levels after that show
        // comments 6 and 7 with floor labels 2 and 1.
        if (isAllOpen || totalSize <= collapseThreshold || comments.size() != 3) {
            replyLayout.setVisibility(View.VISIBLE);
            showAllLayout.setVisibility(View.GONE);
            // Trimming happens only when the full chain arrived (size equals totalSize); a list
            // already shortened by a parent level just drops its head.
            if (!isAllOpen && totalSize > collapseThreshold && comments.size() == totalSize) {
                ArrayList<Comment> tempComments = new ArrayList<>();
                tempComments.add(comments.get(comments.size() - 3));
                tempComments.add(comments.get(comments.size() - 2));
                tempComments.add(comments.get(comments.size() - 1));
                comments.clear();
                comments.addAll(tempComments);
            } else {
                comments.remove(0);
            }
        } else {
            titleLayout.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            showAllLayout.setVisibility(View.VISIBLE);
            comments.remove(0);
        }
        // Whatever remains after the head was used goes to the nested view; an empty remainder
        // hides it, ending the chain.
        if (comments.size() > 0) {
            replyView.setVisibility(View.VISIBLE);
            replyView.bindComments(activity, comments, totalSize, isAllOpen, operationPop, topicId, contentId, appId, shareSiteId, reportsCache);
        } else {
            replyView.setVisibility(View.GONE);
        }
    }
}
