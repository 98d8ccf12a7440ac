package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.maoming.R;

/**
 * Row of round dots, one per slide. The first dot is drawn in the theme colour, the others in
 * translucent white.
 */
public class CustomIndicator extends LinearLayout {

    private int dotSize;
    private int dotMargin;

    public CustomIndicator(Context context) {
        super(context);
        init();
    }

    public CustomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        dotSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP);
        dotMargin = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
    }

    /**
     * Replaces the dots with count new ones. A count of 0 leaves the row empty.
     */
    public void setCount(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == 0 ? ActivityUtils.getThemeColor(getContext())
                    : getResources().getColor(R.color.color_7fffffff));
            dot.setBackground(drawable);
            LayoutParams params = new LayoutParams(dotSize, dotSize);
            params.setMargins(dotMargin, 0, 0, 0);
            addView(dot, params);
        }
    }
}
