/*
 * Shows a row of dots for a ViewPager, with the dot of the current page larger and darker than the
 * rest. setCount rebuilds the dots inside a horizontal LinearLayout and hides the whole view when
 * there are fewer than two. setViewPager registers this view as the pager's page listener.
 * onPageSelected then swaps the highlight from the old dot to the new one. setCount has to run
 * before any page change, because onPageSelected reads the dot children by index.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabetro.maoming.R;

public class EmojiIndicatorPointsView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private LinearLayout pointContainer;

    private Context context;

    private int count;

    /**
     * Starts at 0 to match the first dot, which updatePoints highlights.
     */
    private int selectedIndex = 0;

    public EmojiIndicatorPointsView(Context context) {
        super(context);
        init(context);
    }

    public EmojiIndicatorPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiIndicatorPointsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        pointContainer = new LinearLayout(this.context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pointContainer.setLayoutParams(params);
        pointContainer.setOrientation(LinearLayout.HORIZONTAL);
        pointContainer.setGravity(Gravity.CENTER_VERTICAL);

        addView(pointContainer);
    }

    public void setCount(int count) {
        this.count = count;
        updatePoints();
    }

    private void updatePoints() {

        // With zero or one page no dot is needed, so the view is hidden and the old dots are left
        // in place.
        if (count < 2) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            pointContainer.removeAllViews();
            for (int i = 0; i < count; i++) {
                View point = new View(context);
                setUnSelectorView(point);
                pointContainer.addView(point);
            }
            setSelectorView(pointContainer.getChildAt(0));
        }
    }

    private void setSelectorView(View point) {
        // mutate() gives this dot its own drawable state, so the colour change does not spread to
        // other views that share the drawable.
        GradientDrawable gd = (GradientDrawable) point.getBackground().mutate();
        gd.setColor(context.getResources().getColor(R.color.color_8b8b8b));

        // Reuses the LinearLayout params that setUnSelectorView gave the dot, so each dot must
        // pass through setUnSelectorView first. The highlighted dot grows from 6dp to 9dp.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) point.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.DIMEN_9DP);
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.DIMEN_9DP);
        layoutParams.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP), 0);


        point.setLayoutParams(layoutParams);
    }

    private void setUnSelectorView(View point) {
        // Sets a fresh oval drawable and new 6dp params, which undoes any highlight.
        point.setBackground(context.getResources().getDrawable(R.drawable.shape_oval_d6d6d6));

        GradientDrawable gd = (GradientDrawable) point.getBackground();
        gd.setColor(context.getResources().getColor(R.color.color_d6d6d6));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.DIMEN_6DP);
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.DIMEN_6DP);
        layoutParams.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.DIMEN_10DP), 0);

        point.setLayoutParams(layoutParams);
    }

    public void setViewPager(ViewPager mViewPager) {
        if (null != mViewPager) {
            // setOnPageChangeListener keeps only one listener, so it replaces whatever the pager
            // had before.
            mViewPager.setOnPageChangeListener(this);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setSelectorView(pointContainer.getChildAt(position));
        // The old index is still in selectedIndex here, and it is overwritten only after its dot
        // is reset.
        setUnSelectorView(pointContainer.getChildAt(selectedIndex));
        selectedIndex = position;
    }

}
