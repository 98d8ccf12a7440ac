/*
 * Draws page indicator bars for a LoopRecyclerViewPager, with one gray 8dp bar per actual item in
 * a horizontal row. The bar for the current page is widened to 15dp and tinted in the theme color.
 * The pager comes from setRecyclerViewPager or from a view id in the styleable attributes, looked
 * up in the host Activity during construction and again on attach while unbound. Binding rebuilds
 * the bars and registers this view as the pager's page listener, whose callbacks move the
 * highlight.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.ActivityUtils;
import com.recyclerviewpager.LoopRecyclerViewPager;
import com.drabetro.maoming.R;

public class CardSlideNewsPointsView extends RelativeLayout implements LoopRecyclerViewPager.OnPageChangedListener {

    private int pointCount;
    private Context context;
    private LinearLayout pointsLayout;
    private LoopRecyclerViewPager pager;
    /**
     * View id of the pager, taken from the first attribute of the CardSlideNewsPointsView
     * styleable; 0 means none was given and turns off the Activity lookup.
     */
    private int pagerViewId;


    public CardSlideNewsPointsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public CardSlideNewsPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CardSlideNewsPointsView(Context context) {
        super(context);
        initView(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        // The row is built in code rather than inflated, and is this layout's only child.
        pointsLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pointsLayout.setLayoutParams(params);
        pointsLayout.setOrientation(LinearLayout.HORIZONTAL);
        pointsLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(pointsLayout);
        readStyleable(attrs);

    }

    private void readStyleable(AttributeSet attrs){
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CardSlideNewsPointsView);
        pagerViewId =  ta.getResourceId(0, 0);
        // The lookup can succeed here only if the pager is already in the Activity's view tree;
        // otherwise onAttachedToWindow retries it.
        bindPagerFromId();
    }

    public void setRecyclerViewPager(LoopRecyclerViewPager pager) {
        this.pager = pager;
        // Uses the actual item count rather than the looped count, so a 3-item loop gets 3 bars; a
        // null pager yields 0 and hides the view.
        pointCount = pager == null ? 0 : pager.getActualItemCount();
        updatePoints();
    }

    private void updatePoints() {
        // With fewer than two items the indicator is hidden and no page listener is set.
        if (pointCount < 2) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // The row is cleared before rebuilding so rebinding does not stack duplicate bars;
            // every bar starts unselected until the first page change.
            pointsLayout.removeAllViews();
            for (int i = 0; i < pointCount; i++) {
                View view = new View(context);
                setUnSelectorView(view);
                pointsLayout.addView(view);
            }
            pager.setOnPageChangedListener(this);
        }
    }

    protected void setSelectorView(View v) {
        if (v != null) {
            // mutate keeps the color change on this bar's own drawable instead of the state it
            // shares with other bars from the same resource.
            GradientDrawable back = (GradientDrawable) v.getBackground().mutate();
            back.setColor(ActivityUtils.getThemeColor(context));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
            // Only the width changes on selection: 15dp against 8dp, while the 3dp height and 5dp
            // right margin stay the same.
            layoutParams.width = getResources().getDimensionPixelOffset(com.drabetro.maoming.R.dimen.DIMEN_15DP);
            layoutParams.height = getResources().getDimensionPixelOffset(com.drabetro.maoming.R.dimen.DIMEN_3DP);
            layoutParams.setMargins(0, 0, getResources().getDimensionPixelOffset(com.drabetro.maoming.R.dimen.DIMEN_5DP), 0);
            v.setLayoutParams(layoutParams);
        }
    }

    protected void setUnSelectorView(View v) {
        if (v != null) {
            // A fresh background and new layout params are applied each time, which discards the
            // selected width and color.
            v.setBackgroundDrawable(getResources().getDrawable(com.drabetro.maoming.R.drawable.shape_card_slide_view_point_unselector_bg));
            GradientDrawable back = (GradientDrawable) v.getBackground().mutate();
            back.setColor(getResources().getColor(com.drabetro.maoming.R.color.color_bebebe));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(com.drabetro.maoming.R.dimen.DIMEN_8DP),
                    getResources().getDimensionPixelOffset(com.drabetro.maoming.R.dimen.DIMEN_3DP));
            layoutParams.setMargins(0, 0, getResources().getDimensionPixelOffset(com.drabetro.maoming.R.dimen.DIMEN_5DP), 0);
            v.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void OnPageChanged(int oldPosition, int newPosition) {
        // getChildAt returns null for an index outside the row, and both helpers skip null.
        setSelectorView(pointsLayout.getChildAt(newPosition));
        setUnSelectorView(pointsLayout.getChildAt(oldPosition));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pager == null) {
            bindPagerFromId();
        }
    }

    private void bindPagerFromId() {
        // The lookup happens during construction and again on attach while no pager is bound, and
        // only when the context is an Activity.
        if (pagerViewId != 0 && context instanceof Activity) {
            Activity activity = (Activity) getContext();
            View view = activity.findViewById(pagerViewId);
            if (view != null && view instanceof LoopRecyclerViewPager) {
                setRecyclerViewPager((LoopRecyclerViewPager) view);
            }
        }
    }
}
