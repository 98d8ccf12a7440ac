/*
 * Turns a news item's app id into a small tag next to the item: a text badge outlined on a
 * GradientDrawable, an audio icon, or nothing. applyDefaultTagStyle shows the container, clears
 * both texts, then switches on appId. Text cases go through applyTagTextStyle, which shows the
 * text view, hides the icon view and colours text and outline. A colorID of -1 means the theme
 * colour; any other value is treated as a colour resource id. applyTagStyle is the non-slide entry
 * point.
 */
package com.drabetro.cloud.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

public class TagViewUtils {

    public static void applyDefaultTagStyle(Context context, LinearLayout tagLL, TextView tagTv, TextView tagIcTv, int appId, int colorID, boolean isSlideView) {
        // Reset up front so each case only sets what it needs; a container hidden by an earlier
        // call becomes visible again.
        tagLL.setVisibility(View.VISIBLE);
        tagIcTv.setText("");
        tagTv.setText("");
        // The cast throws ClassCastException if the background is any other drawable type; a
        // missing background just skips the outline work.
        GradientDrawable myGrad = (GradientDrawable) tagTv.getBackground();
        // Alpha 115 of 255 dims the badge background unless the colour is the white resource.
        if (myGrad != null && colorID != R.color.color_ffffff) {
            myGrad.setAlpha(115);
        }
        switch (appId) {
            case -2:
                tagTv.setText(R.string.ad);
                applyTagTextStyle(context, tagIcTv, tagTv, myGrad, colorID);
                break;
            case 2:
                tagTv.setText(R.string.gallery);
                applyTagTextStyle(context, tagIcTv, tagTv, myGrad, colorID);
                break;
            case 3:
                tagTv.setText(R.string.link);
                applyTagTextStyle(context, tagIcTv, tagTv, myGrad, colorID);
                break;
            case 4:
                // App id 4 gets a tag only in slide views; elsewhere the whole container is
                // hidden.
                if (!isSlideView) {
                    tagLL.setVisibility(View.GONE);
                } else {
                    tagTv.setText(R.string.consult_mic_2);
                    applyTagTextStyle(context, tagIcTv, tagTv, myGrad, colorID);
                }
                break;
            case 13:
                tagTv.setText(R.string.survey);
                applyTagTextStyle(context, tagIcTv, tagTv, myGrad, colorID);
                break;
            case 12:
                tagTv.setText(R.string.activity);
                applyTagTextStyle(context, tagIcTv, tagTv, myGrad, colorID);
                break;
            case 11:
                tagTv.setText(R.string.live);
                applyTagTextStyle(context, tagIcTv, tagTv, myGrad, colorID);
                break;
            case 10:
                tagTv.setText(R.string.special);
                applyTagTextStyle(context, tagIcTv, tagTv, myGrad, colorID);
                break;
            case -10:
                tagTv.setVisibility(View.GONE);
                tagIcTv.setVisibility(View.VISIBLE);
                // The -10 and 5 cases show the playing or not-playing audio icon instead of text;
                // with -1 they fall back to the color_59a5ff resource rather than the theme
                // colour.
                if (colorID == -1) {
                    BgTool.setTextColorAndIcon(context, tagIcTv, R.string.text_icon_audio_playing, R.color.color_59a5ff, true);
                } else {
                    BgTool.setTextColorAndIcon(context, tagIcTv, R.string.text_icon_audio_playing, colorID, true);
                }
                break;
            case 5:
                tagTv.setVisibility(View.GONE);
                tagIcTv.setVisibility(View.VISIBLE);
                if (colorID == -1) {
                    BgTool.setTextColorAndIcon(context, tagIcTv, R.string.text_icon_audio_not_play, R.color.color_59a5ff, true);
                } else {
                    BgTool.setTextColorAndIcon(context, tagIcTv, R.string.text_icon_audio_not_play, colorID, true);
                }
                break;
            case 700:
                tagTv.setText(R.string.political_official_account);
                applyTagTextStyle(context, tagIcTv, tagTv, myGrad, colorID);
                break;
            case 308:
                tagTv.setText(R.string.platform_account);
                applyTagTextStyle(context, tagIcTv, tagTv, myGrad, colorID);
                break;
            case 8:/*投票新闻*/
                tagTv.setText(R.string.vote);
                applyTagTextStyle(context, tagIcTv, tagTv, myGrad, colorID);
                break;
            case -9:
                tagTv.setText(R.string.stick);
                applyTagTextStyle(context, tagIcTv, tagTv, myGrad, colorID);
                break;
            default:
                // Unknown app ids hide both views and the container.
                tagIcTv.setVisibility(View.GONE);
                tagTv.setVisibility(View.GONE);
                if (tagLL != null) {
                    tagLL.setVisibility(View.GONE);
                }
                break;
        }
    }

    public static void applyTagStyle(Context context, LinearLayout tagLL, TextView tagTv, TextView tagIcTv, int appId, int colorID) {
        // isSlideView is false here, so app id 4 hides the tag.
        applyDefaultTagStyle(context, tagLL, tagTv, tagIcTv, appId, colorID, false);
    }

    public static void applyTagTextStyle(Context context, TextView tagIcTv, TextView tagTv, GradientDrawable myGrad, int colorID) {
        tagIcTv.setVisibility(View.GONE);
        tagTv.setVisibility(View.VISIBLE);
        // -1 selects the theme colour; for example colorID R.color.color_ffffff is instead
        // resolved through getColor and used for both text and outline.
        if (colorID == -1) {
            tagTv.setTextColor(ActivityUtils.getThemeColor(context));
            if (myGrad != null) {
                // The outline width comes from the DIMEN_D5P dimension, converted to pixels.
                myGrad.setStroke(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_D5P), ActivityUtils.getThemeColor(context));
            }
        } else {
            tagTv.setTextColor(context.getResources().getColor(colorID));
            if (myGrad != null) {
                myGrad.setStroke(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_D5P), context.getResources().getColor(colorID));
            }
        }
    }

    /**
     * 改变tag填充颜色
     *
     * @param gradientDrawable GradientDrawable
     * @param colorId          int
     */
    public static void setFillColor(GradientDrawable gradientDrawable, int colorId) {
        // colorId is passed straight to setColor as an ARGB value, not resolved as a resource as
        // in applyTagTextStyle.
        gradientDrawable.setColor(colorId);
    }

    /**
     * 设置tag描边颜色与描边宽度
     *
     * @param gradientDrawable GradientDrawable
     * @param strokeWidth      int
     * @param colorId          int
     */
    public static void setStrokeColor(GradientDrawable gradientDrawable, int strokeWidth, int colorId) {
        // strokeWidth is in pixels and colorId is an ARGB value, both passed through unchanged.
        gradientDrawable.setStroke(strokeWidth, colorId);
    }

}
