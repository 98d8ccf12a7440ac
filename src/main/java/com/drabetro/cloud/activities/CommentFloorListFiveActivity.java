/*
 * Restyles the comment list screen inherited from CommentFloorListFourActivity once the parent has
 * built its views. It sets a white status bar, recolours and resizes the back, voice and emoji
 * icons, and reshapes the bottom write bar to a fixed 50dp strip with a top line. It also swaps
 * the empty-list image through onReload.
 */
package com.drabetro.cloud.activities;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabetro.cloud.statusbar.StatusBarUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

public class CommentFloorListFiveActivity extends CommentFloorListFourActivity
{


    @Override
    protected void initView()
    {
        // The parent must run first, because it looks up backView, writeView, emojiView and
        // descView; restyling before that would dereference null fields.
        super.initView();
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
        int DIMEN_20DP = getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        int DIMEN_15DP = getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_back, R.color.color_222222, true);
        backView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DIMEN_20DP);
        LinearLayout innerLayout = (LinearLayout) findView(R.id.comment_floor_inner_layout);
        // The cast requires the inner layout's parent in the layout file to be a RelativeLayout;
        // any other parent type throws ClassCastException here.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) innerLayout.getLayoutParams();
        lp.height = getResources().getDimensionPixelSize(R.dimen.DIMEN_50DP);
        // Outer margins are cleared so the bar spans the full width; the 15dp horizontal inset
        // comes from the padding set below instead.
        lp.setMargins(0, 0, 0, 0);
        innerLayout.setLayoutParams(lp);
        innerLayout.setPadding(DIMEN_15DP, 0, DIMEN_15DP, 0);
        innerLayout.setBackgroundResource(R.drawable.shape_top_line_dedede);
        // This cast and the later casts on descView and emojiView require those views to sit
        // directly inside a LinearLayout.
        LinearLayout.LayoutParams tvLayoutParams = (LinearLayout.LayoutParams) writeView
                .getLayoutParams();
        tvLayoutParams.setMargins(0, 0, 0, 0);
        writeView.setLayoutParams(tvLayoutParams);
        BgTool.setTextColorAndIcon(this, writeView, R.string.text_icon_five_voice, R.color.color_222222, true);
        LinearLayout.LayoutParams tvLayoutParams1 = (LinearLayout.LayoutParams) descView
                .getLayoutParams();
        tvLayoutParams1.leftMargin = getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
        descView
                .setLayoutParams(tvLayoutParams1);
        descView.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DIMEN_12DP));
        descView.setText(R.string.comment_write_desc);
        BgTool.setTextColorAndIcon(this, emojiView, R.string.text_icon_five_emoji, R.color.color_222222, true);
        emojiView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DIMEN_20DP);
        LinearLayout.LayoutParams tvLayoutParams2 = (LinearLayout.LayoutParams) emojiView.getLayoutParams();
        tvLayoutParams2.setMargins(0, 0, 0, 0);
        emojiView.setLayoutParams(tvLayoutParams2);
    }

    /**
     * The parent passes this drawable to loadingView.showLayout when a refresh returns no
     * comments, so this screen shows its own empty-state picture.
     */
    @Override
    protected int onReload()
    {
        return R.drawable.five_load_sofa;
    }
}
