/*
 * Draws one text tab per page of a bound ViewPager and keeps the highlighted tab in step with the
 * pager in both directions. setViewPager binds the pager, registers this view as its page listener
 * and builds the tabs through initTabs. A tab click calls setCurrentItem, which moves the pager
 * and restyles every tab, and a swipe reaches the same method through onPageSelected. currentItem
 * holds the selection and survives tab rebuilds, and clicks are reported as a selection or a
 * reselection.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.maoming.R;

public class LiveTabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private static final CharSequence EMPTY_TITLE = "";
    private ViewPager viewPager;
    private OnTabClickListener tabClickListener;
    /**
     * Text sizes and the margin are in pixels. The defaults are 15dp for normal text, 18dp for
     * selected text and a 28dp right margin between tabs.
     */
    private int currentItem, normalTextColor, themeColor, selectedTextColor, normalTextSize, selectedTextSize, tabMarginRight;

    /**
     * While this is set, selected tabs use the theme color instead of selectedTextColor.
     */
    private boolean useThemeTextColor = true;

    public LiveTabPageIndicator(Context context) {
        this(context, null);
    }

    public LiveTabPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveTabPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LiveTabPageIndicator);
        normalTextColor = a.getColor(0, Color.BLACK);
        selectedTextColor = a.getColor(1, Color.RED);
        normalTextSize = a.getDimensionPixelSize(2, getResources().getDimensionPixelSize(com.drabetro.maoming.R.dimen.DIMEN_15DP));
        selectedTextSize = a.getDimensionPixelSize(3, getResources().getDimensionPixelSize(com.drabetro.maoming.R.dimen.DIMEN_18DP));
        tabMarginRight = a.getDimensionPixelSize(4, getResources().getDimensionPixelSize(com.drabetro.maoming.R.dimen.DIMEN_28DP));
        a.recycle();
        themeColor = ActivityUtils.getThemeColor(context);
    }

    public void setViewPager(ViewPager viewPager) {
        // Rebinding the same pager would add a second page listener, so only the tabs are rebuilt
        // from its current adapter.
        if (viewPager == this.viewPager) {
            if (viewPager != null) {
                initTabs();
            }
            return;
        }
        if (this.viewPager != null) {
            this.viewPager.setOnPageChangeListener(null);
        }
        // A pager without an adapter is rejected before the new pager is stored or listened to.
        final PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        initTabs();
    }

    private void initTabs() {
        // Tabs are rebuilt from scratch, so changed page counts and titles take effect, but any
        // update dots set earlier are lost.
        this.removeAllViews();

        final PagerAdapter adapter = viewPager.getAdapter();
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView view = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            final int item = i;
            if (title == null) {
                // A page without a title still gets a tab, so child index keeps matching page
                // position.
                title = EMPTY_TITLE;
            }
            view.setText(title);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = tabMarginRight;
            view.setLayoutParams(params);

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the current tab only reports a reselection; the pager is not moved.
                    if (currentItem == item) {
                        if (tabClickListener != null) {
                            tabClickListener.onTabReselected(item);
                        }
                    } else {
                        if (tabClickListener != null) {
                            // The listener hears about the change before the pager moves.
                            tabClickListener.onTabSelected(item);
                        }
                        setCurrentItem(item);
                    }
                }
            });
            this.addView(view);
        }
        // Reapplies the stored selection to the new tabs and moves the pager there. On the first
        // bind, currentItem is 0.
        setCurrentItem(currentItem);
    }

    /**
     * @param isNew indicate whether to show a update hint
     */
    public void setTabUpdated(int position, boolean isNew) {
        // Throws until a pager is bound. A position with no tab is ignored.
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        View view = this.getChildAt(position);
        if (view != null) {
            final TextView tv = (TextView) view;
            if (isNew) {
                // The dot sits to the right of the title. setCurrentItem clears it when that tab
                // becomes selected, while unselected tabs keep theirs.
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(com.drabetro.maoming.R.drawable.live_indicator_circle), null);
            } else {
                tv.setCompoundDrawables(null, null, null, null);
            }
        }

    }

    public void setCurrentItem(int position) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        currentItem = position;
        // ViewPager calls onPageSelected when the page actually changes, which re-enters this
        // method with the same position. The repeat only reapplies the same styles.
        viewPager.setCurrentItem(position);
        final int tabCount = getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View view = getChildAt(i);
            // One tab matches when position is in range. An out-of-range position leaves every tab
            // in the normal style.
            boolean isSelected = (i == position);
            TextView tv = (TextView) view;
            if (isSelected) {
                if (useThemeTextColor) {
                    tv.setTextColor(themeColor);
                } else {
                    tv.setTextColor(selectedTextColor);
                }
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                tv.setCompoundDrawables(null, null, null, null);
            } else {
                tv.setTextColor(normalTextColor);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes reach the tabs through here without calling the click listener.
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public interface OnTabClickListener {
        void onTabReselected(int position);

        void onTabSelected(int position);
    }
}
