package com.drabetro.cloud.broken.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;

/**
 * A report brand's banner shown whole: the brand name as title and the banner picture at the
 * full screen width, scrolling when it is taller than the screen.
 */
public class BrokeBannerDetailActivity extends BaseActivity {
    private BrokeMenuEntity.BrokeMenuItem menuItem;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_broke_banner_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        menuItem = (BrokeMenuEntity.BrokeMenuItem) getIntent().getSerializableExtra("menuItem");
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(menuItem != null && menuItem.getName() != null ? menuItem.getName() : "");
    }

    @Override
    protected void afterViewInit() {
        ImageView bannerImage = findView(R.id.broke_banner_detail_image);
        if (menuItem != null) {
            imageLoader.displayImage(menuItem.getBanner(), bannerImage, ImageOptionsUtils.getListOptions(1));
        }
    }

    @Override
    public void onClick(View v) {
    }
}
