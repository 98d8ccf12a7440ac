/*
 * Binds the top bar, comment bar and bottom caption panel of a gallery screen to views already
 * present in the activity. findView looks them up with activity.findViewById, so the activity's
 * layout must be set before construction. Every clickable control gets the same click listener
 * passed in. bindEntity fills in the gallery-wide fields, and bindDescribe fills in each slide's
 * text and counters. The bottom panel has a base height worked out once at construction;
 * shrinkBottom changes it by a delta but never applies a height at or below that base.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;

public class GalleryHeaderView {
    private TextView tvBack;
    private TextView tvMore;
    private View writeLayout;
    private TextView tvWrite;
    private TextView tvInit;
    private TextView tvEmoji;
    private TextView tvComments;
    private TextView tvImageLoad;//下载图集到本地
    private TextView tvMsg;
    private TextView tvIndex;//多少张图

    private TextView tvSlideIndex;//第几张幻灯片
    private TextView tvTitle;
    private TextView tvDesTime;
    private TextView tvDescribe;
    private TextView tvReadNums;
    private TextView tvZanNums;
    private TextView tvZan;//点赞
    private RelativeLayout rlBottom;
    private ImageView ivYc;//原创图
    private LinearLayout llFriends;//朋友圈
    private View desTimeLine;

    private int bottomHeight;
    private Activity activity;

    /**
     * The passed listener handles clicks for the back, more, write, comments, download, message,
     * like and friends controls.
     */
    public GalleryHeaderView(Activity activity, View.OnClickListener onClickListener) {
        this.activity = activity;
        initViews(onClickListener);
    }

    private void initViews(View.OnClickListener onClickListener) {
        tvBack = findView(R.id.three_newsdetail_top_back);
        BgTool.setTextBgIcon(activity, tvBack, R.string.txicon_top_back_48, R.color.color_ffffff);
        tvBack.setOnClickListener(onClickListener);
        tvMore = findView(R.id.three_newsdetail_top_more);
        BgTool.setTextBgIcon(activity, tvMore, R.string.txicon_three_more, R.color.color_ffffff);
        tvMore.setOnClickListener(onClickListener);

        writeLayout = findView(R.id.newsdetail_bottom_operation_write_layout);
        writeLayout.setOnClickListener(onClickListener);
        tvWrite = findView(R.id.detail_mode_write);
        BgTool.setTextColorAndIcon(activity, tvWrite, R.string.text_icon_comment_microphone, R.color.color_838383, true);
        tvInit = findView(R.id.detail_mode_init);
        tvInit.setText(R.string.write_comment);
        tvEmoji = findView(R.id.detail_mode_emoji);
        BgTool.setTextColorAndIcon(activity, tvEmoji, R.string.text_icon_comment_emoji, R.color.color_838383, true);

        // INVISIBLE rather than GONE keeps the emoji slot's space, so the write bar layout does
        // not shift.
        if (ActivityUtils.isOpenSysComment(activity)) {
            tvEmoji.setVisibility(View.VISIBLE);
        } else {
            tvEmoji.setVisibility(View.INVISIBLE);
        }
        tvComments = findView(R.id.threemode_comments);
        tvComments.setOnClickListener(onClickListener);
        // The comment count stays hidden until setComments supplies text.
        tvComments.setVisibility(View.INVISIBLE);

        tvImageLoad = findView(R.id.tv_imageload);
        tvImageLoad.setOnClickListener(onClickListener);
        tvMsg = findView(R.id.three_mode_iv);
        BgTool.setTextBgIcon(activity, tvMsg, R.string.txicon_three_msg, R.color.color_ffffff);
        tvMsg.setOnClickListener(onClickListener);
        BgTool.setTextBgIcon(activity, tvImageLoad, R.string.txicon_three_dowanload, R.color.color_ffffff);
        writeLayout.setBackgroundDrawable(ActivityUtils.createShape(activity, R.color.color_1f2423, R.color.color_1f2423, 50));

        tvTitle = findView(R.id.three_txtitle);
        tvDesTime = findView(R.id.three_destime);
        tvDesTime.setVisibility(View.GONE);
        desTimeLine = findView(R.id.three_destimeline);
        desTimeLine.setVisibility(View.GONE);
        tvDescribe = findView(R.id.three_describe);
        tvReadNums = findView(R.id.three_readnums);
        tvZanNums = findView(R.id.three_zannums);
        tvZan = findView(R.id.three_zan);
        BgTool.setTextBgIcon(activity, tvZan, R.string.txicon_zan, R.color.color_454d4b);
        tvZan.setOnClickListener(onClickListener);
        final TextView three_wxfriends = findView(R.id.three_wxfriends);
        three_wxfriends.setOnClickListener(onClickListener);
        tvSlideIndex = findView(R.id.three_slideindex);
        rlBottom = findView(R.id.rl_picthreebottom);
        ivYc = findView(R.id.three_iv_yc);
        llFriends = findView(R.id.ll_friends);

        tvIndex = findView(R.id.three_index);
        adjustBottomHeight();
    }

    private void applyInfoType(GalleryDeailEntity entity) {
        // A non-empty infoType hides the write bar, the message button and the more button; a null
        // entity changes nothing.
        if (entity != null && !StringUtils.isEmpty(entity.getInfoType())) {
            writeLayout.setVisibility(View.INVISIBLE);
            tvMsg.setVisibility(View.GONE);
            tvMore.setVisibility(View.GONE);
        }
    }


    public void setTouchListener(View.OnTouchListener touch) {
        rlBottom.setOnTouchListener(touch);
    }

    private void adjustBottomHeight() {
        // Base height is two title lines, one time line, four description lines and the friends
        // row. For example, line heights of 40, 30 and 35 with a friends height of 0 give 80 + 30
        // + 140 + 0 = 250. Before the first layout pass getHeight returns 0, so the friends row
        // may add nothing.
        bottomHeight = tvTitle.getLineHeight() * 2 + tvDesTime.getLineHeight() + tvDescribe.getLineHeight() * 4 + llFriends.getHeight();
        ViewGroup.LayoutParams params = rlBottom.getLayoutParams();
        params.height = bottomHeight;
        rlBottom.setLayoutParams(params);
    }

    public void shrinkBottom(int v) {
        ViewGroup.LayoutParams params = rlBottom.getLayoutParams();
        // A positive v shrinks the panel and a negative one grows it. With a height of 400 and a
        // base of 250, v = 100 applies 300, while v = 200 would give 200, which is not above 250,
        // so the height stays at 400.
        int height = params.height - v;
        if (height > bottomHeight) {
            params.height = height;
            rlBottom.setLayoutParams(params);
        }
    }

    public void setZanNum(int mZanNum) {
        tvZanNums.setText(mZanNum + "");
        // Updating the count also switches the like icon to its already-liked form.
        BgTool.setTextBgIcon(activity, tvZan, R.string.txicon_zan_had, R.color.color_454d4b);
    }

    public void setComments(String str) {
        tvComments.setText(str);
        tvComments.setVisibility(View.VISIBLE);
    }

    public void bindEntity(GalleryDeailEntity entity) {
        // applyInfoType tolerates null, but the lines after it call entity methods, so entity must
        // be non-null here.
        applyInfoType(entity);
        rlBottom.setVisibility(View.VISIBLE);
        tvTitle.setText(entity.getTitle());
        tvDescribe.setText(entity.getDescription());
        tvReadNums.setText(String.format(activity.getString(R.string.read_number), entity.getPv()));
        tvZanNums.setText(entity.getDigg() + "");

        // The original-content badge is only ever shown here, never hidden again.
        if (entity.getEnablecopyright() == 1)
            ivYc.setVisibility(View.VISIBLE);
    }

    public void bindDescribe(String text, int count, int slideIndex) {
        rlBottom.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = rlBottom.getLayoutParams();
        // Each slide resets the panel to the base height, undoing any earlier shrinkBottom.
        params.height = bottomHeight;
        rlBottom.setLayoutParams(params);
        tvDescribe.setText(text);
        tvSlideIndex.setText(slideIndex + "");
        tvIndex.setText(count + "");
    }

    protected <T extends View> T findView(int id) {
        // Unchecked cast: a view of the wrong type fails with ClassCastException where the result
        // is assigned.
        return (T) activity.findViewById(id);
    }
}
