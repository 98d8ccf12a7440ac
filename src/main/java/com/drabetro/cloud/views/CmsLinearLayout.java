package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;

/**
 * Root of a consult-list row. While the row is pressed its title (set with setTextView) is drawn in
 * the theme colour; on release the title gets back the colour it had, for example the read grey.
 */
public class CmsLinearLayout extends LinearLayout {

    private TextView textView;
    private int normalColor;
    private boolean highlighted;

    public CmsLinearLayout(Context context) {
        super(context);
    }

    public CmsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CmsLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
        highlighted = false;
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        if (textView == null) {
            return;
        }
        if (pressed && !highlighted) {
            highlighted = true;
            normalColor = textView.getCurrentTextColor();
            textView.setTextColor(ActivityUtils.getThemeColor(getContext()));
        } else if (!pressed && highlighted) {
            highlighted = false;
            textView.setTextColor(normalColor);
        }
    }
}
