/*
 * Shows a news item's title in a text view whose maximum line count comes from an XML attribute
 * and defaults to one. bindData sets the title text, then applies read-state styling and
 * highlighting of the item's highlight word; a null item leaves the view unchanged.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.maoming.R;

public class FiveNewsItemTopView extends RelativeLayout {

    private TextView titleView;

    public FiveNewsItemTopView(Context context) {
        this(context, null);
    }

    public FiveNewsItemTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsItemTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FiveNewsItemTopView);
        // Attribute index 0 gives the maximum line count, defaulting to 1 when unset.
        int maxNumber = typedArray.getInt(0, 1);
        typedArray.recycle();
        inflate(getContext(), com.drabetro.maoming.R.layout.five_view_news_item_style_top, this);
        titleView = (TextView) findViewById(com.drabetro.maoming.R.id.news_item_title);
        titleView.setMaxLines(maxNumber);
    }

    public void bindData(NewItem item) {
        if (item != null) {
            titleView.setText(item.getTitle());
            ReadStateUtils.applyReadState(getContext(), item.getIsReaded(), titleView);
            ReadStateUtils.setHighlight(titleView, item.highlightWord);
        }
    }

    /**
     * Returns 0 until the title text has been laid out, so it is only meaningful after a layout
     * pass.
     */
    public int getLineCount() {
        return titleView.getLineCount();
    }
}
