package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Horizontal tab strip. Its single child is the row of tab items; scrollToItem brings the chosen
 * tab to the middle of the strip, as far as the row's ends allow.
 */
public class AutoHorizontalScrollView extends HorizontalScrollView {

    public AutoHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public AutoHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * Positions past the last tab, or a call before the row exists, do nothing. Before the first
     * layout the item has no position yet, so the scroll is posted to run after it.
     */
    public void scrollToItem(final int position) {
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        final ViewGroup row = (ViewGroup) getChildAt(0);
        if (position < 0 || position >= row.getChildCount()) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                View item = row.getChildAt(position);
                if (item == null) {
                    return;
                }
                // For example, an item at 600..800 in a 500 px wide strip scrolls to 450, which
                // puts its centre at the strip's centre.
                int target = item.getLeft() + item.getWidth() / 2 - getWidth() / 2;
                smoothScrollTo(Math.max(0, target), 0);
            }
        });
    }
}
