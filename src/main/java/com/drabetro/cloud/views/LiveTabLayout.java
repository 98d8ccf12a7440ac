/*
 * Combines an inflated pager, its tab indicator and a spread toggle into one layout and forwards
 * their events to a single OnLiveTabListener. Tab clicks arrive through the indicator's
 * OnTabClickListener methods and are relayed unchanged. The spread toggle flips the expanded flag
 * and swaps its icon. setViewPagerAdapter must run before tab-level calls such as setTabUpdated,
 * because the indicator throws on those until a pager is bound.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

public class LiveTabLayout extends LinearLayout implements LiveTabPageIndicator.OnTabClickListener {
    private LiveViewPager viewPager;
    private LiveTabPageIndicator indicator;
    private TextView spreadText;
    private OnLiveTabListener liveTabCallback;
    /**
     * Starts as true, matching the pull icon set in initView.
     */
    private boolean expanded = true;

    public LiveTabLayout(Context context) {
        this(context, null);
    }

    public LiveTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        inflate(context, R.layout.live_tab_layout, this);
        indicator = (LiveTabPageIndicator) findViewById(R.id.live_tab_indicator);
        indicator.setOnTabClickListener(this);
        viewPager = (LiveViewPager) findViewById(R.id.live_viewpager);
        spreadText = (TextView) findViewById(R.id.live_spread);
        BgTool.setTextColorAndIcon(context, spreadText, R.string.text_icon_pull, R.color.color_3d3d3d, true);
        findViewById(R.id.live_spread_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is chosen from the state before the toggle. The drop-down icon appears
                // when collapsing and the pull icon when expanding.
                if (expanded) {
                    BgTool.setTextColorAndIcon(context, spreadText, R.string.text_icon_drop_down,R.color.color_3d3d3d, true);
                } else {
                    BgTool.setTextColorAndIcon(context, spreadText, R.string.text_icon_pull, R.color.color_3d3d3d, true);
                }
                if (liveTabCallback != null) {
                    // The listener receives the old value: true means the layout was expanded and
                    // is now collapsing.
                    liveTabCallback.onSpreadToggled(expanded);
                }
                expanded = !expanded;
            }
        });
    }

    /**
     * The adapter must be set first, because the indicator throws when the pager has none. Calling
     * this again with the same pager rebuilds the tabs from the new adapter.
     */
    public void setViewPagerAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

    public void setTabUpdated(int position, boolean isNew) {
        indicator.setTabUpdated(position, isNew);
    }

    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    /**
     * This only moves the pager. The indicator restyles its tabs through its own page listener
     * when the page changes.
     */
    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    public void setLiveTabCallback(OnLiveTabListener callback) {
        this.liveTabCallback = callback;
    }

    /**
     * Applies to the spread text's parent, so the icon and anything else in that container hide
     * together.
     */
    public void setSpreadButtonVisi(int visi) {
        ((View) spreadText.getParent()).setVisibility(visi);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    @Override
    public void onTabReselected(int position) {
        // While no listener is set, tab events are dropped.
        if (liveTabCallback != null) {
            liveTabCallback.onTabReselected(position);
        }
    }

    @Override
    public void onTabSelected(int position) {
        if (liveTabCallback != null) {
            liveTabCallback.onTabSelected(position);
        }
    }

    public interface OnLiveTabListener {
        void onTabReselected(int position);

        void onSpreadToggled(boolean expanded);

        void onTabSelected(int position);
    }
}
