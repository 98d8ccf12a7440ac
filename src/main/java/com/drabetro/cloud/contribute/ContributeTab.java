/*
 * Builds a row of equal-width tabs from ContributeTabObject entries and keeps their look in step
 * with the selected position and each tab's count. addTab inflates one view per tab and stores it
 * in tabViews at the same index as its object in tabs. Every redraw goes through showTab, which
 * paints the icon, count and title in the theme colour when the tab is selected and in grey
 * otherwise. select, selectTab and updateTabCount each change state first and then redraw the tabs
 * affected.
 */
package com.drabetro.cloud.contribute;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of contribution status tabs, each an icon, its count and its title. A tapped tab is
 * highlighted and reported to the listener; selectTab highlights a tab without reporting it.
 */
public class ContributeTab extends LinearLayout {

    public interface OnTabSelectListener {
        void onTabSelected(LinearLayout view, int position, ContributeTabObject object);
    }

    private final List<ContributeTabObject> tabs = new ArrayList<ContributeTabObject>();
    private final List<LinearLayout> tabViews = new ArrayList<LinearLayout>();
    private OnTabSelectListener listener;
    /**
     * -1 until a tab is selected, so tabs added before then are drawn unselected.
     */
    private int selectedPosition = -1;

    public ContributeTab(Context context) {
        this(context, null);
    }

    public ContributeTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnItemSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void addTab(final ContributeTabObject tab) {
        final LinearLayout tabView = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.view_contribute_tab_item, this, false);
        // The index is fixed when the tab is added. Nothing here removes tabs, so it stays valid
        // for the click listener and for count updates.
        final int position = tabs.size();
        tabs.add(tab);
        tabViews.add(tabView);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight changes before the listener is called.
                select(position);
                if (listener != null) {
                    listener.onTabSelected(tabView, position, tab);
                }
            }
        });
        addView(tabView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // The new tab is drawn at once with its count and with the selection as it stands.
        showTab(position);
    }

    /** Highlights the tab with this id (the first tab when there is none). */
    public void selectTab(int tabId) {
        // Falls back to position 0 when no tab has the id. For example, with ids 0 to 4,
        // selectTab(7) highlights the first tab.
        int position = 0;
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getTabId() == tabId) {
                position = i;
                break;
            }
        }
        // With no tabs, the selection stays as it was.
        if (!tabs.isEmpty()) {
            select(position);
        }
    }

    /**
     * Changes the count of the tab at position by countExtra, down when isRemove, up otherwise;
     * the "all" tab (position 0) changes with it.
     */
    public void updateTabCount(boolean isRemove, int position, String countExtra) {
        int change;
        try {
            // A countExtra that is null or not a whole number changes nothing.
            change = Integer.parseInt(countExtra.trim());
        } catch (RuntimeException e) {
            return;
        }
        if (isRemove) {
            change = -change;
        }
        changeCount(position, change);
        // For example, removing one at position 2 when "all" shows 5 and returned shows 3 gives 4
        // and 2. A change at position 0 itself is applied only once.
        if (position != 0) {
            changeCount(0, change);
        }
    }

    private void changeCount(int position, int change) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        ContributeTabObject tab = tabs.get(position);
        // Counts are floored at zero, so removing more than a tab holds shows 0.
        tab.setCount(Math.max(0, tab.getCount() + change));
        showTab(position);
    }

    private void select(int position) {
        selectedPosition = position;
        // Every tab is redrawn so that the previous selection loses its highlight.
        for (int i = 0; i < tabs.size(); i++) {
            showTab(i);
        }
    }

    private void showTab(int position) {
        ContributeTabObject tab = tabs.get(position);
        LinearLayout tabView = tabViews.get(position);
        boolean selected = position == selectedPosition;
        int color = selected ? ActivityUtils.getThemeColor(getContext()) : getResources().getColor(R.color.color_666666);
        TextView iconView = (TextView) tabView.findViewById(R.id.contribute_tab_icon);
        BgTool.setTextColorAndIcon(getContext(), iconView, selected ? tab.getSelectedIconRes() : tab.getIconRes(), color);
        TextView countView = (TextView) tabView.findViewById(R.id.contribute_tab_count);
        countView.setText(String.valueOf(tab.getCount()));
        countView.setTextColor(color);
        TextView titleView = (TextView) tabView.findViewById(R.id.contribute_tab_title);
        titleView.setText(tab.getTitle());
        titleView.setTextColor(color);
    }
}
