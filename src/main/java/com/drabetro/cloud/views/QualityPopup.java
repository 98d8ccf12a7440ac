/*
 * Builds a vertical popup of video quality choices that opens just above an anchor view. Standard
 * (0) is always listed; high (1) is added when the hd value is non-empty and higher (2) when the
 * ed value is non-empty, stacked higher, high, standard from top to bottom. If neither value is
 * present no popup is built, popupWindow stays null and show and dismiss do nothing. The selected
 * quality is drawn in color_aaaaaa and the rest in white. Choosing an entry closes the popup and
 * then reports the quality number and its TextView to the listener; a tap on the background only
 * closes it.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.cloud.entities.VideoQualityEntity;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.StringUtils;

public class QualityPopup {

    private TextView standardText;
    private TextView highText;
    private TextView higherText;
    /**
     * Optional; while it is null, choosing an entry only closes the popup.
     */
    private OnQualityClickListener listener;

    public interface OnQualityClickListener {
        public void onQualityClick(int quality, TextView qualityView);
    }

    public void setOnQualityClickListener(OnQualityClickListener listener) {
        this.listener = listener;
    }

    private PopupWindow popupWindow;
    private View anchorView;

    public QualityPopup(Context context, View anchorView, VideoQualityEntity videoQuality) {
        if (videoQuality != null && (!StringUtils.isEmpty(videoQuality.getHd()) || !StringUtils.isEmpty(videoQuality.getEd()))) {
            // Set before buildPopup because createQualityView reads the anchor's tag to find the
            // current quality.
            this.anchorView = anchorView;
            buildPopup(context, videoQuality);
        }
    }

    /**
     * 创建弹出框
     *
     * @param videoQuality
     */
    private void buildPopup(Context context, VideoQualityEntity videoQuality) {
        LinearLayout popupLayout = new LinearLayout(context);
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        popupLayout.setOrientation(LinearLayout.VERTICAL);
        popupLayout.setBackgroundColor(context.getResources().getColor(R.color.color_66000000));
        // Adding higher, then high, then standard fixes their top-to-bottom order.
        if (!StringUtils.isEmpty(videoQuality.getEd())) {
            popupLayout.addView(createQualityView(context, 2));
        }
        if (!StringUtils.isEmpty(videoQuality.getHd())) {
            popupLayout.addView(createQualityView(context, 1));
        }
        popupLayout.addView(createQualityView(context, 0));
        popupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measured once here so show can use the measured height to place the popup above the
        // anchor before the popup has ever been laid out.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    private TextView createQualityView(Context context, final int quality) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        final TextView textView = new TextView(context);
        // -1 matches none of 0, 1 or 2, so nothing is highlighted when there is no anchor;
        // otherwise the anchor's tag must hold an Integer quality.
        int currentQuality = -1;
        if (anchorView != null) {
            currentQuality = (Integer) anchorView.getTag();
        }
        if (currentQuality == quality) {
            textView.setTextColor(context.getResources().getColor(R.color.color_aaaaaa));
        } else {
            textView.setTextColor(Color.WHITE);
        }
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        // Margins follow the stack: higher, the top entry, gets a 7dp top margin, standard, the
        // bottom one, gets a 7dp bottom margin, and high gets 10dp on both sides. Each case also
        // keeps its view in a field for updateSelection.
        switch (quality) {
            case 2:
                textView.setText(R.string.video_higher);
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_7DP);
                higherText = textView;
                break;
            case 1:
                textView.setText(R.string.video_high);
                params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
                highText = textView;
                break;
            case 0:
                textView.setText(R.string.video_standard);
                params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_7DP);
                standardText = textView;
                break;
            default:
                break;
        }
        textView.setLayoutParams(params);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first means the listener runs with the popup already gone.
                dismiss();
                if (listener != null) {
                    listener.onQualityClick(quality, textView);
                }
            }
        });
        return textView;
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show(int quality) {
        if (popupWindow != null && !popupWindow.isShowing()) {
            updateSelection(quality);
            // showAsDropDown puts the popup's top at the anchor's bottom; shifting it up by
            // content height plus anchor height puts its bottom at the anchor's top. Example: an
            // anchor of 40 px and content of 200 px give a y offset of -240. The x offset moves it
            // 10dp to the left.
            popupWindow.showAsDropDown(anchorView, -anchorView.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP),
                    -popupWindow.getContentView().getMeasuredHeight() - anchorView.getHeight());
        }
    }

    public void updateSelection(int quality) {
        // The null checks cover the high and higher entries, which exist only when their values
        // were present.
        if (standardText != null) {
            standardText.setTextColor(quality == 0 ? anchorView.getResources().getColor(R.color.color_aaaaaa) : Color.WHITE);
        }
        if (highText != null) {
            highText.setTextColor(quality == 1 ? anchorView.getResources().getColor(R.color.color_aaaaaa) : Color.WHITE);
        }
        if (higherText != null) {
            higherText.setTextColor(quality == 2 ? anchorView.getResources().getColor(R.color.color_aaaaaa) : Color.WHITE);
        }
    }
}
