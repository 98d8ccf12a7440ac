/*
 * Right-side grid menu built from the kit configuration entries plus a weather entry with menu id
 * -100 added at the end. A tap starts the activity that ActivityUtils maps to the tapped entry's
 * menu id.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.drabetro.cloud.adapters.MenuAdapter2;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.maoming.R;

import java.util.List;

/**
 * 侧边栏右边菜单
 */
public class MenuRightFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private GridView gridView;
    private ImageView bgImage;
    private MenuAdapter2 adapter;
    private List<MenuEntity> menuList;

    private SplashStartEntity startEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_right;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        menuList = TemplateManager.getKitConfiguration(currentActivity);
        // Each initData call appends this entry to the list returned by getKitConfiguration.
        menuList.add(new MenuEntity(-100, getString(R.string.weather), "slidingmenu"));
        adapter = new MenuAdapter2();
        adapter.setItems(currentActivity, menuList);
    }

    @Override
    protected void initView(View view) {
        gridView = (GridView) findView(R.id.right_menu_gridview);
        gridView.setOnItemClickListener(this);
        bgImage = (ImageView) findView(R.id.right_menu_bg);
        // startEntity is passed as this field holds it; nothing in this class assigns it.
        ActivityUtils.setThemeBg(currentActivity, startEntity, bgImage);
    }

    @Override
    protected void afterViewInit() {
        // The adapter, built in initData, is attached only after the grid view exists.
        gridView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes menuList, so the weather entry is handled by its id -100.
        ActivityUtils.startActivityForMenu(currentActivity, menuList.get(position).getMenuid());
    }
}
