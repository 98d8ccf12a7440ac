/*
 * Styles the page dots of a slide pager: the base class decides which dot is current and calls the
 * two overrides. Each override swaps in a tinted drawable and resizes the dot. The selected dot
 * gets the second gradient theme color and pointSize; the other dots get a fixed translucent color
 * and use pointMargin as their size.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.maoming.R;

public class FiveSlideNewsPointsView extends CardSlideNewsPointsView {
    private int pointMargin;
    private int pointSize;

    public FiveSlideNewsPointsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updatePoints();
    }

    public FiveSlideNewsPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updatePoints();
    }

    public FiveSlideNewsPointsView(Context context) {
        super(context);
        updatePoints();
    }

    /**
     * Reads both sizes as pixels in every constructor so the overrides can use them directly.
     */
    private void updatePoints() {
        pointMargin = getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        pointSize=getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP);
    }

    @Override
    protected void setSelectorView(View point) {
        if (point != null) {
            point.setBackgroundResource(R.drawable.five_slide_point_select);
            // mutate() gives this dot its own drawable state, so the color filter does not tint
            // other dots loaded from the same resource.
            Drawable drawable = point.getBackground().mutate();
            drawable.setColorFilter(TemplateManager.getGradientThemeColor(getContext())[1], PorterDuff.Mode.SRC_ATOP);
            point.setBackground(drawable);
            // Reuses the existing params, so the dot must already be inside a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) point.getLayoutParams();
            params.height=pointSize;
            params.width=pointSize;
            params.setMargins(0,0,pointMargin,0);
            point.setLayoutParams(params);
        }
    }

    @Override
    protected void setUnSelectorView(View point) {
        if (point != null) {
            point.setBackgroundResource(R.drawable.five_slide_point_unselect);
            Drawable drawable = point.getBackground().mutate();
            drawable.setColorFilter(getResources().getColor(R.color.color_7fffffff), PorterDuff.Mode.SRC_ATOP);
            point.setBackground(drawable);
            // Creates fresh params that use pointMargin, not pointSize, for both width and height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointMargin, pointMargin);
            params.height=pointMargin;
            params.width=pointMargin;
            params.setMargins(0,0,pointMargin,0);
            point.setLayoutParams(params);
        }
    }
}
