/*
 * Side menu that lists the MenuEntity items from the splash menu configuration and a settings
 * entry. Tapping an item marks it selected in the adapter and passes the entry and its position to
 * the OnMenuClickListener; tapping the settings icon or text opens SettingActivity. The background
 * comes from the splash start theme.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.activities.SettingActivity;
import com.drabetro.cloud.adapters.MenuAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.listener.OnMenuClickListener;
import com.drabetro.cloud.views.DynamicListView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单
 */
public class MenuLeftFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private TextView iconView;
    private ImageView bgImage;
    private DynamicListView listView;
    private MenuAdapter adapter;
    private List<MenuEntity> menuList = null;
    private OnMenuClickListener clickListener;

    public void setOnClickLeftListener(OnMenuClickListener onclickleft) {
        clickListener = onclickleft;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_left;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts as an empty list so the adapter has a list even when no splash menu entity is
        // stored.
        menuList = new ArrayList<MenuEntity>();
        SplashMenuEntity menuEntity = AppData.getInstance().getSplashMenuEntity(currentActivity);
        if (menuEntity != null) {
            menuList = menuEntity.getMenu();
        }
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The icon and the text share one handler, so either opens the settings screen.
            case R.id.setting_icon:
            case R.id.setting_tv:
                Intent intent = new Intent(currentActivity, SettingActivity.class);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
        }
    }

    @Override
    protected void initView(View view) {
        listView = (DynamicListView) findView(R.id.frameleft_listview);
        // Uses the menuList that initData built.
        adapter = new MenuAdapter(currentActivity, menuList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findView(R.id.setting_tv).setOnClickListener(this);
        bgImage = (ImageView) findView(R.id.frameleft_bg);
        ActivityUtils.setThemeBg(currentActivity, AppData.getInstance().getSplashStartEntity(currentActivity), bgImage);

        iconView = (TextView) findView(R.id.setting_icon);
        iconView.setOnClickListener(this);
        BgTool.setTextBgIcon(currentActivity, iconView, R.string.txicon_setting, R.color.color_ffffff);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is redrawn before the listener runs.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        if (clickListener != null) {
            // The position indexes menuList directly, since this list has no header views.
            clickListener.onMenuClick(menuList.get(position), position);
        }
    }
}
