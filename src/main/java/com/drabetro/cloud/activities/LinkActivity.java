package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;

/**
 * A web page in its own screen: the address ("url") or, without one, the HTML text ("html") is
 * shown by a LinkFragment under a title bar with the given "title". The share button shows unless
 * "isShareVisi" is false; reading the page earns reading points unless "isCountIntegarl" is false.
 * "appid" and "pageSource" go to the page for sharing and logging. Back steps through the page's
 * history before closing the screen; once there is history a close button leaves at once.
 */
public class LinkActivity extends BaseFragmentActivity implements LinkFragment.ReloadListener {

    private LinkFragment linkFragment;
    private String url;
    private String html;
    private String title;
    private String pageSource;
    private boolean shareVisible;
    private boolean countIntegral;
    private TextView closeText;
    private TextView titleMiddleText;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_linkpage;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        html = getIntent().getStringExtra("html");
        title = getIntent().getStringExtra("title");
        pageSource = getIntent().getStringExtra("pageSource");
        shareVisible = getIntent().getBooleanExtra("isShareVisi", true);
        countIntegral = getIntent().getBooleanExtra("isCountIntegarl", true);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(title == null ? "" : title);
        titleMiddleText = (TextView) findView(R.id.title_middle);
        findView(R.id.title_left).setOnClickListener(this);
        closeText = (TextView) findView(R.id.close_text);
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
        TextView rightText = (TextView) findView(R.id.title_right);
        if (shareVisible) {
            titleView.showShareIcon();
            rightText.setVisibility(View.VISIBLE);
            rightText.setOnClickListener(this);
        } else {
            rightText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void afterViewInit() {
        linkFragment = new LinkFragment();
        linkFragment.setChangeViewByLink(this);
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        arguments.putString("html", html);
        arguments.putBoolean("isCountIntegarl", countIntegral);
        arguments.putString("pageSource", pageSource);
        // Without an "appid" the page keeps its own default.
        if (getIntent().hasExtra("appid")) {
            arguments.putInt("appid", getIntent().getIntExtra("appid", 3));
        }
        linkFragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.link_frame, linkFragment).commit();
    }

    private boolean canGoBackPage() {
        return linkFragment != null && linkFragment.getWebView() != null && linkFragment.getWebView().canGoBack();
    }

    /** Steps the page back through its own history (CmsWebView has no goBack of its own). */
    private void goBackPage() {
        linkFragment.getWebView().loadUrl("javascript:history.back()");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBackPage()) {
            goBackPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                if (canGoBackPage()) {
                    goBackPage();
                    return;
                }
                finishActi(this, 1);
                break;
            case R.id.close_text:
                finishActi(this, 1);
                break;
            case R.id.title_right:
                if (linkFragment != null) {
                    linkFragment.refreshShareInfo();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onReload() {
        // With web history the close button appears and the title narrows to make room for it.
        if (canGoBackPage()) {
            closeText.setVisibility(View.VISIBLE);
            titleMiddleText.setEms(8);
        } else {
            closeText.setVisibility(View.GONE);
            titleMiddleText.setEms(12);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (linkFragment != null && linkFragment.getWebView() != null) {
            linkFragment.reloadWebView();
        }
    }
}
