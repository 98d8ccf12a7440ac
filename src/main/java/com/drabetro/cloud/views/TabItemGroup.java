/*
 * Builds a horizontal bar of equal-width tabs from menu entries and tints the selected tab with
 * the theme color. Each addTab call inflates one tab and records its layout, icon and label in
 * three parallel lists at the same index, and that index is also the tab view's id. A click reads
 * the id back, re-tints every tab through selectTab, and notifies the listener with the tab's
 * entity. The selection is not applied when tabs are added, so a caller must call selectTab once
 * to highlight the first tab.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.maoming.R;

import java.util.ArrayList;

public class TabItemGroup extends LinearLayout implements View.OnClickListener {
    /**
     * Parallel lists: entry i of layouts, icons and nameViews all belong to the i-th added tab.
     */
    private ArrayList<LinearLayout> layouts;
    private ArrayList<ImageView> icons;
    private ArrayList<TextView> nameViews;
    /**
     * A resolved color value, while the two normal colors below are resource ids resolved on each
     * use.
     */
    private int themeColor;
    private int normalIconColor;
    private int normalTextColor;
    private OnItemChangeListener listener;

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.listener = listener;
    }

    public interface OnItemChangeListener {
        void onItemChanged(LinearLayout view, int position, MenuEntity entity);
    }

    private void init() {
        this.themeColor = ActivityUtils.getThemeColor(getContext());
        this.setOrientation(HORIZONTAL);

        this.layouts = new ArrayList<LinearLayout>();
        this.icons = new ArrayList<ImageView>();
        this.nameViews = new ArrayList<TextView>();
        // Templates above 4 use one gray for icons and text; lower templates use separate icon and
        // text grays.
        this.normalIconColor = TemplateManager.getTemplates(getContext()) > 4 ? R.color.color_888888 : com.drabetro.maoming.R.color.color_999999;
        this.normalTextColor = TemplateManager.getTemplates(getContext()) > 4 ? R.color.color_888888 : R.color.color_666666;
    }

    private LinearLayout createTab(MenuEntity entity) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_tab_item, null);
        // Zero width with weight 1 gives every tab an equal share of the bar's width.
        LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        layout.setLayoutParams(layoutParams);
        layout.setOnClickListener(this);
        // The id is the tab's position in layouts, and onClick uses it as the index into all three
        // lists.
        layout.setId(layouts.size());
        layout.setBackgroundColor(0x00000000);
        ImageView icon = (ImageView) layout.findViewById(R.id.tab_item_icon);
        icon.setColorFilter(getResources().getColor(normalIconColor));
        icons.add(icon);
        // The two fixed menu ids below replace whatever icon setMenuIcon chose with a built-in
        // drawable.
        ActivityUtils.setMenuIcon(icon, entity);
        if (entity.getMenuid() == -1) { //discover
            icon.setVisibility(VISIBLE);
            icon.setImageResource(R.drawable.found);
        } else if (entity.getMenuid() == -2) { //me
            icon.setVisibility(VISIBLE);
            icon.setImageResource(R.drawable.me);
        }

        TextView nameView = (TextView) layout.findViewById(R.id.tab_item_name);
        nameView.setText(entity.getName() == null ? "" : entity.getName());
        nameView.setTextColor(getResources().getColor(normalTextColor));
        nameViews.add(nameView);

        // The entity is kept as the tag so onClick can hand it to the listener.
        layout.setTag(entity);
        layouts.add(layout);
        return layout;
    }

    public TabItemGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TabItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabItemGroup(Context context) {
        super(context);
        init();
    }

    public void addTab(MenuEntity menuEntity, int index) {
        // Entries with neither an icon nor a name are skipped, so a tab's position can be lower
        // than the index passed in.
        if (!TextUtils.isEmpty(menuEntity.getIcon()) || !TextUtils.isEmpty(menuEntity.getName())) {
            // The caller's index is stored only on the entity; the view id comes from createTab.
            menuEntity.setTabID(index);
            addView(createTab(menuEntity));
        }
    }

    /**
     * Starts at 0 without any highlight, so a click on the first tab is ignored until another tab
     * has been selected.
     */
    private int selectedIndex = 0;

    public void selectTab(int index) {
        selectedIndex = index;
        // An index outside 0..size-1 leaves every tab in the normal colors.
        for (int j = 0; j < layouts.size(); j++) {
            if (j == index) {
                icons.get(j).setColorFilter(themeColor);
                nameViews.get(j).setTextColor(themeColor);
            } else {
                icons.get(j).setColorFilter(getResources().getColor(normalIconColor));
                nameViews.get(j).setTextColor(getResources().getColor(normalTextColor));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicking the already selected tab neither re-tints nor notifies.
        if (view.getId() != selectedIndex) {
            selectTab(view.getId());
            if (listener != null) {
                MenuEntity entity = (MenuEntity) layouts.get(view.getId()).getTag();
                listener.onItemChanged(layouts.get(view.getId()), view.getId(), entity);
            }
        }
    }

    public void setIndicatorShown(boolean visible) {
        if (layouts == null || layouts.size() == 0)
            return;
        // Only the last tab's indicator is changed.
        View indicatorView = layouts.get(layouts.size() - 1).findViewById(R.id.indicator_new);
        int color = 0xFFFF0000;
        // This one dimension is used for both size arguments of the circle drawable.
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP);
        indicatorView.setBackground(ShapeUtils.createCircleGradientDrawable(radius,radius,new int[]{color, color}, GradientDrawable.Orientation.LEFT_RIGHT));
        indicatorView.setVisibility(visible? VISIBLE:GONE);
    }
}
