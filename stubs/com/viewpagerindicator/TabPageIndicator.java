// Replacement for the ViewPagerIndicator library (com.viewpagerindicator), which is not served
// here: a horizontal strip of tabs bound to a ViewPager. The tab titles come from the adapter's
// getPageTitle, a tap selects that page, the selected tab is highlighted, underlined and scrolled
// into the middle, and page changes are passed on to the listener set on the indicator.
// setTop(true) puts the underline under the tabs (strip above the pages), false above them.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private static final int SELECTED_COLOR = 0xFF222222;
    private static final int UNSELECTED_COLOR = 0xFF777777;

    private final LinearLayout tabLayout;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int selectedIndex;
    private boolean top = true;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    /**
     * The attributes' style is not read: the tab colours, bold selected text, 15sp size and 12dp
     * padding are fixed in this stub, where the library takes them from the indicator's theme
     * style.
     */
    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linePaint.setColor(SELECTED_COLOR);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Whether the strip sits above the pages: the underline then goes under the tabs. */
    public void setTop(boolean isTop) {
        this.top = isTop;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = pager;
        // The indicator is added as one of the pager's listeners, where the library calls
        // setOnPageChangeListener and so replaces a listener already set on the pager.
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Rebuilds the tabs from the adapter's titles. */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // Only titles are shown; icons from an IconPagerAdapter, which the library puts on the
            // tabs, are not.
            addTab(i, title == null ? "" : title);
        }
        if (selectedIndex >= count) {
            selectedIndex = Math.max(0, count - 1);
        }
        setCurrentItem(count == 0 ? 0 : viewPager.getCurrentItem());
        requestLayout();
    }

    private void addTab(final int index, CharSequence text) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setPadding(dp(12), 0, dp(12), 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(index);
            }
        });
        tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Selects the page and its tab. */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = item;
        if (viewPager.getCurrentItem() != item) {
            viewPager.setCurrentItem(item);
        }
        int count = tabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            boolean selected = i == item;
            tab.setSelected(selected);
            tab.setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        scrollToTab(item);
        invalidate();
    }

    /** Scrolls so the tab is in the middle, once it has been laid out. */
    private void scrollToTab(final int index) {
        post(new Runnable() {
            @Override
            public void run() {
                View tab = tabLayout.getChildAt(index);
                if (tab != null) {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
    }

    /**
     * The underline is drawn here in code; the library has no setTop and marks the selected tab
     * only through the tab's background.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tabLayout.getChildAt(selectedIndex);
        if (tab == null) {
            return;
        }
        int lineHeight = dp(2);
        int inset = dp(12);
        int y = top ? getHeight() - lineHeight : 0;
        canvas.drawRect(tab.getLeft() + inset, y, tab.getRight() - inset, y + lineHeight, linePaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
