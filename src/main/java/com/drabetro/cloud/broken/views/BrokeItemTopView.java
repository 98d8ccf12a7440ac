/*
 * Renders a report's title in a text view, appending an audio icon glyph for audio reports and
 * applying the item's read state. The title keeps the default typeface while the appended glyph
 * gets the custom typeface from BgTool, so the icon is drawn from that typeface.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.cloud.views.CustomTypefaceSpan;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

/**
 * 新闻cms item TOP类型
 */

public class BrokeItemTopView extends RelativeLayout {
    private TextView titleView;

    public BrokeItemTopView(Context context) {
        this(context, null);
    }

    public BrokeItemTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrokeItemTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.broke_view_news_item_style_top, this);
        titleView = (TextView) findViewById(R.id.news_item_title);
    }

    /**
     * 绑定item
     */
    public void bindItem(BrokeItem brokeItem) {
        // A null item leaves the previously bound text in place.
        if (brokeItem == null) {
            return;
        }
        String titleStr = brokeItem.getTitle() == null ? "" : brokeItem.getTitle();

        // The length of the title alone, taken before the glyph is appended, marks where the icon
        // span starts.
        int titleL = TextUtils.isEmpty(titleStr) ? 0 : titleStr.length();
        if (brokeItem.isAudio()) {
            titleStr += getContext().getString(R.string.text_icon_audio_not_play);
        }
        int contentL = TextUtils.isEmpty(titleStr) ? 0 : titleStr.length();
        SpannableString contentSpanStr = new SpannableString(titleStr);
        TypefaceSpan typefaceSpanTitle = new TypefaceSpan("default");
        CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("custom", BgTool.getTypeFace
                (getContext(), true));
        contentSpanStr.setSpan(typefaceSpanTitle, 0, titleL, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // For a five-character title and a one-character glyph, the default span covers 0 to 5 and
        // the custom span 5 to 6; without the glyph both ends equal the title length and the
        // custom span covers nothing.
        contentSpanStr.setSpan(customTypefaceSpan, titleL, contentL, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        titleView.setText(contentSpanStr);
        // Applied after the text is set, using the item's read flag.
        ReadStateUtils.applyReadState(getContext(),brokeItem.getIsReaded(),titleView);
    }
}
