/*
 * Shows the post text passed in the "text" extra in a single TextView, under a title bar that
 * carries the Weibo title and has its right-hand text hidden.
 */
package com.drabetro.cloud.wechatandweibo.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;

/**
 * The whole text of a Weibo post ("text"), which the list shows cut to five lines.
 */
public class WeiboDetailActivity extends BaseActivity {
    private String text;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_weibo_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        text = getIntent().getStringExtra("text");
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleResId(R.string.weibo);
        titleView.setRightTextViewVisibility(android.view.View.GONE);
        TextView textView = (TextView) findView(R.id.weibo_detail_text);
        // A missing extra leaves text null, and the page then shows an empty body.
        textView.setText(text == null ? "" : text);
    }

    @Override
    protected void afterViewInit() {
    }
}
