package com.drabetro.cloud.broken.activities;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.fragments.BrokeContent;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;

/**
 * The member's own reports: the report list (BrokeContent) in its own-reports mode, which asks
 * for the member's reports, shows every status and no banner.
 */
public class BrokeMineActivity extends BaseFragmentActivity {
    private BrokeMenuEntity.BrokeMenuItem menuItem;
    private NewsBrokeSettingItem settingItem;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_broke_mine;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        menuItem = (BrokeMenuEntity.BrokeMenuItem) getIntent().getSerializableExtra("menuItem");
        settingItem = (NewsBrokeSettingItem) getIntent().getSerializableExtra("settingsEntity");
        String pageSource = getIntent().getStringExtra("pageSource");
        // The list opens a report with the item's page source, so the screen's one is kept there
        // when the item came without it.
        if (menuItem != null && menuItem.getPageSource() == null && pageSource != null) {
            menuItem.setPageSource(pageSource);
        }
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitleResId(R.string.broke_mine);
    }

    @Override
    protected void afterViewInit() {
        // A recreated screen finds the list the fragment manager restored.
        if (getSupportFragmentManager().findFragmentById(R.id.broke_mine_content) == null) {
            BrokeContent content = new BrokeContent();
            Bundle args = new Bundle();
            args.putSerializable("menuItem", menuItem);
            args.putSerializable("settingsEntity", settingItem);
            args.putBoolean("isMyBroke", true);
            content.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.broke_mine_content, content).commit();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
