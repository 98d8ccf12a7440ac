/*
 * Shows MyFragment in the setting_frame container under a title bar set to an empty string,
 * attaching it with replace in initView; onClick and the other hooks do nothing.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.fragments.MyFragment;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;

public class SettingActivity extends BaseFragmentActivity {
    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle("");
        MyFragment fragment = new MyFragment();
        Bundle bundle = new Bundle();
        // The fragment's arguments carry isSettingActi set to true, the same key ServerActivity
        // puts in its default bundle.
        bundle.putBoolean("isSettingActi", true);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.setting_frame, fragment).commit();
    }

    @Override
    protected void afterViewInit() {

    }
}
