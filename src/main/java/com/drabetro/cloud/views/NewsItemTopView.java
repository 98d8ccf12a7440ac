/*
 * Shows a news item's title line with a hot tag image next to it. init inflates the layout, caps
 * the title's line count from a styled attribute, and hides the hot tag. bindNewsItem sets the
 * title text and then lets ReadStateUtils style the title from the item's read flag.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.maoming.R;

public class NewsItemTopView extends RelativeLayout {

    private ImageView hotTagView;
    private TextView titleView;

    public NewsItemTopView(Context context) {
        this(context, null);
    }

    public NewsItemTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public NewsItemTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_news_item_style_top, this);

        hotTagView = (ImageView) findViewById(R.id.news_item_tag_hot);
        titleView = (TextView) findViewById(R.id.news_item_title);
        TypedArray a = getContext().obtainStyledAttributes(attrs, com.drabetro.maoming.R.styleable.NewsItemTopView);
        // Index 0 of the styleable, defaulting to 2 lines when the attribute is not set.
        int maxLines = a.getInt(0, 2);
        titleView.setMaxLines(maxLines);
        a.recycle();
        hotTagView.setVisibility(GONE);
    }

    public void bindNewsItem(final NewItem newItem) {
        titleView.setText(newItem.getTitle() == null ? "" : newItem.getTitle());
        // Read styling is applied on every bind so a reused row follows the current item's read
        // flag.
        ReadStateUtils.applyReadState(getContext(), newItem.getIsReaded(), titleView);
    }
}
