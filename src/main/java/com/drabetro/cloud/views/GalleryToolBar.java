/*
 * Binds a second gallery layout's toolbar and caption views, looked up by id in the activity's
 * current content, so the layout must be set before construction. It styles the icon buttons,
 * attaches one shared click listener, and fills the title and description fields from an entity or
 * a slide. An entity with a non-empty infoType hides the share, comment, collect and write
 * controls.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

public class GalleryToolBar {
    private TextView tvBack;
    private TextView tvShare;
    private TextView tvCollect;
    private TextView tvCommentsClick;
    private TextView tvComments;
    private RelativeLayout rlWrite;
    private TextView tvWrite;
    private TextView tvEmoji;

    private TextView tvSlideIndex;//第几张幻灯片
    private EditText etTitle;
    private EditText etDescribe;
    private TextView tvIndex;
    private RelativeLayout rlBottom;
    private Activity activity;

    /**
     * The topViewType argument is passed on to initViews.
     */
    public GalleryToolBar(Activity activity, int topViewType, View.OnClickListener onClickListener) {
        this.activity = activity;
        initViews(activity, topViewType, onClickListener);
    }


    private void initViews(Activity activity, int topViewType, View.OnClickListener onClickListener) {

        // The title and description are EditText views, so setText here also replaces any text
        // typed into them.
        etTitle = findView(R.id.four_txtitle);
        etDescribe = findView(R.id.four_describe);

        tvSlideIndex = findView(R.id.four_slideindex);
        rlBottom = findView(R.id.rl_picfourbottom);

        tvIndex = findView(R.id.four_index);

        tvBack = findView(R.id.bottom_fourmode_back);
        tvShare = findView(R.id.four_mode_share);
        tvCollect = findView(R.id.four_mode_operation_collect);
        tvCommentsClick = findView(R.id.fourmode_comments_click);
        tvComments = findView(R.id.fourmode_comments);

        rlWrite = findView(R.id.fourmode_write);
        tvWrite = findView(R.id.four_mode_writes);
        tvEmoji = findView(R.id.four_mode_emoji);

        // Every icon starts white; only the collect icon changes color later, in setCollected.
        BgTool.setTextColorAndIcon(activity, tvBack, R.string.text_icon_back, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(activity, tvShare, R.string.text_icon_share, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(activity, tvCollect, R.string.text_icon_collect, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(activity, tvCommentsClick, R.string.text_icon_comment, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(activity, tvWrite, R.string.text_icon_comment_microphone, R.color.color_ffffff, true);
        BgTool.setTextColorAndIcon(activity, tvEmoji, R.string.text_icon_five_emoji, R.color.color_ffffff, true);

        // The comment-count label and the emoji icon get no click listener here.
        tvBack.setOnClickListener(onClickListener);
        tvShare.setOnClickListener(onClickListener);
        tvCollect.setOnClickListener(onClickListener);
        tvCommentsClick.setOnClickListener(onClickListener);
        rlWrite.setOnClickListener(onClickListener);
    }

    public void setCollected(boolean isCollect) {
        // Collected shows the filled icon in yellow; not collected restores the white outline
        // icon.
        if (isCollect) {
            BgTool.setTextColorAndIcon(activity, tvCollect, R.string.text_icon_collected, R.color.color_fcb600, true);
        } else {
            BgTool.setTextColorAndIcon(activity, tvCollect, R.string.text_icon_collect, R.color.color_ffffff, true);
        }
    }

    public void setComments(String comments) {
        tvComments.setText(comments);
        tvComments.setVisibility(View.VISIBLE);
    }

    public void bindEntity(GalleryDeailEntity entity) {
        rlBottom.setVisibility(View.VISIBLE);
        etTitle.setText(entity.getTitle());
        etDescribe.setText(entity.getDescription());
        // Text is set before the infoType check, so the fields are filled even when the controls
        // get hidden. entity must be non-null because of the calls above.
        applyInfoType(entity);
    }

    private void applyInfoType(GalleryDeailEntity entity) {
        // INVISIBLE keeps the hidden controls' space, so the remaining toolbar items do not shift.
        if (entity != null && !TextUtils.isEmpty(entity.getInfoType())) {
            tvShare.setVisibility(View.INVISIBLE);
            tvCommentsClick.setVisibility(View.INVISIBLE);
            tvCollect.setVisibility(View.INVISIBLE);
            rlWrite.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike the header view, this version does not reset any panel height per slide.
     */
    public void bindDescribe(String text, int count, int slideIndex) {
        rlBottom.setVisibility(View.VISIBLE);
        etDescribe.setText(text);
        tvSlideIndex.setText(slideIndex + "");
        tvIndex.setText(count + "");
    }

    /**
     * Unchecked cast; a view of the wrong type fails with ClassCastException where the result is
     * assigned.
     */
    protected <T extends View> T findView(int id) {
        return (T) activity.findViewById(id);
    }

}
