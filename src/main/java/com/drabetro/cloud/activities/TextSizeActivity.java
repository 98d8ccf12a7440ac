/*
 * Shows a font size settings screen with four tappable rows (small, middle, big, bigger), each
 * with a check icon, and keeps the chosen level under the key FIVE_TEXT_SIZE through XmlUtils.
 * initData must run before afterViewInit, which reads the stored level and passes it to
 * applyTextSize. Each row tap goes through onClick to that same method, which marks the icon and
 * writes the level back.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.XmlUtils;

/**
 * 
 * 字体大小设置页面
 * 
 */
public class TextSizeActivity extends BaseActivity {
    /** 设置布局 */
    private LinearLayout textSizeLayout;
    /** 选中状态时小图标 */
    private ImageView biggerIcon, bigIcon, middleIcon, smallIcon;
    /**
     * Obtained in initData; applyTextSize reads and writes the size level through it, so it must
     * be set before any icon is shown.
     */
    private XmlUtils xmlUtils;

    @Override
    public void onClick(View v) {
        // Maps each row to a level from 0 (small) to 3 (bigger); a click on any other view falls
        // through with no change.
        switch (v.getId()) {
            case R.id.textsize_small_layout:
                this.applyTextSize(0);
                break;
            case R.id.textsize_middle_layout:
                this.applyTextSize(1);
                break;
            case R.id.textsize_big_layout:
                this.applyTextSize(2);
                break;
            case R.id.textsize_biger_layout:
                this.applyTextSize(3);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_textsize;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        xmlUtils = XmlUtils.getInstance(TextSizeActivity.this);
    }

    @Override
    protected void initView() {
        textSizeLayout = (LinearLayout) findView(R.id.ll_testsize);
        textSizeLayout.setOnTouchListener(this);
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleResId(R.string.article_textsize);

        this.biggerIcon = (ImageView) findView(R.id.textsize_biger);
        findView(R.id.textsize_biger_layout).setOnClickListener(this);

        this.bigIcon = (ImageView) findView(R.id.textsize_big);
        findView(R.id.textsize_big_layout).setOnClickListener(this);

        this.middleIcon = (ImageView) findView(R.id.textsize_middle);
        findView(R.id.textsize_middle_layout).setOnClickListener(this);

        this.smallIcon = (ImageView) findView(R.id.textsize_small);
        findView(R.id.textsize_small_layout).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Falls back to 1, the middle size, when nothing has been saved yet; applyTextSize then
        // writes that same value back.
        int type = xmlUtils.getKeyIntValue("FIVE_TEXT_SIZE", 1);
        applyTextSize(type);
    }

    /**
     * All four icons are hidden first so at most one stays visible; a level outside 0 to 3 leaves
     * every icon hidden but is still saved.
     */
    private void applyTextSize(int type) {
        biggerIcon.setVisibility(View.GONE);
        bigIcon.setVisibility(View.GONE);
        middleIcon.setVisibility(View.GONE);
        smallIcon.setVisibility(View.GONE);
        switch (type) {
            case 0:
                smallIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                middleIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                bigIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                biggerIcon.setVisibility(View.VISIBLE);
                break;
        }
        xmlUtils.saveKey("FIVE_TEXT_SIZE", type);
    }
}
