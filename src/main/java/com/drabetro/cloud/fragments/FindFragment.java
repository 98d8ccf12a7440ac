/*
 * Discover page that lists every splash menu entry after the first three and opens the one tapped.
 * initData builds the entry list and a single-group wrapper around it, and initView picks an
 * OptionView or a GridView by list size. Both click callbacks stamp the page source from the
 * arguments onto the entry before passing it to ActivityUtils.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabetro.cloud.adapters.MenuGridAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.views.OptionView;
import com.drabetro.maoming.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现Fragment
 */
public class FindFragment extends BaseFragment implements AdapterView.OnItemClickListener, OptionView.OnItemClickListener {

    private OptionView optionView;
    private ArrayList<List<MenuEntity>> groupedMenus;
    private GridView gridView;
    private MenuGridAdapter gridAdapter;
    private List<MenuEntity> menuList;

    private String pageSource;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // subList(3, size) needs at least three entries or it throws, and the result is a view of
        // the splash menu list, not a copy.
        SplashMenuEntity splashMenuEntity = AppData.getInstance().getSplashMenuEntity(currentActivity);
        // 跳过前3个菜单项
        menuList = splashMenuEntity.getMenu().subList(3, splashMenuEntity.getMenu().size());
        groupedMenus = new ArrayList<List<MenuEntity>>();
        // Holds at most one group, the whole list; an empty list leaves no groups.
        if (menuList != null && !menuList.isEmpty()) {
            groupedMenus.add(menuList);
        }

        if(getArguments() != null){
            // pageSource stays null when no arguments are passed.
            pageSource = getArguments().getString("pageSource");
        }
    }

    @Override
    protected void initView(View view) {
        optionView = (OptionView) findView(R.id.find_optionview);
        gridView = (GridView) findView(R.id.find_gridview);
        // Fewer than 10 entries use the OptionView and 10 or more use the grid; with 7 entries
        // only the OptionView is visible.
        if (menuList.size() < 10) {
            optionView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            optionView.setData(groupedMenus);
            optionView.setOnItemClickListener(this);
        } else {
            gridView.setVisibility(View.VISIBLE);
            optionView.setVisibility(View.GONE);
            gridAdapter = new MenuGridAdapter(currentActivity, menuList);
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(this);
        }
    }

    @Override
    protected void afterViewInit() {

    }

	@Override
	public void onClick(View v) {
		
	}

	@Override
    public void onItemClick(OptionView optionView, int groupPosition, int childPosition) {
		// The group position is always 0 here, since only one group is ever added.
		groupedMenus.get(groupPosition).get(childPosition).setPageSource(pageSource);
		ActivityUtils.startActivity(currentActivity, groupedMenus.get(groupPosition).get(childPosition));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// The grid has no header, so the position indexes menuList directly.
    	menuList.get(position).setPageSource(pageSource);
		ActivityUtils.startActivity(currentActivity, menuList.get(position));
    }
}
