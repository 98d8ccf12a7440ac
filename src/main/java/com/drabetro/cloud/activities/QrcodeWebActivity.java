/*
 * Chooses between a web page and plain text for scanned text. isWebAddress checks the trimmed text
 * against both the platform pattern and the app's own pattern. A match gets a scheme if it lacks
 * one and is loaded in a LinkFragment; anything else is shown as text. The back key and the left
 * title button step back a page while the page has history and otherwise finish. The close text,
 * which onReload shows only while there is history, finishes at once.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.utils.UrlPatterns;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;

/**
 * The result of a QR code scan ("qrcodeStr"): a web address is opened as a page, any other text is
 * shown as it is.
 */
public class QrcodeWebActivity extends BaseFragmentActivity implements LinkFragment.ReloadListener {
    private String qrcodeStr;
    private LinkFragment linkFragment;
    private TextView closeText;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_qrcode_web;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        qrcodeStr = getIntent().getStringExtra("qrcodeStr");
        // Null becomes empty, so trim() in isWebAddress and setText never receive null.
        if (qrcodeStr == null) {
            qrcodeStr = "";
        }
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleResId(R.string.scan_result_title);
        findView(R.id.title_left).setOnClickListener(this);
        findView(R.id.title_right).setVisibility(View.GONE);
        closeText = (TextView) findView(R.id.close_text);
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        TextView textView = (TextView) findView(R.id.qrcode_text);
        if (isWebAddress(qrcodeStr)) {
            textView.setVisibility(View.GONE);
            String url = qrcodeStr.trim();
            if (!url.contains("://")) {
                url = "http://" + url;
            }
            linkFragment = new LinkFragment();
            linkFragment.setChangeViewByLink(this);
            Bundle arguments = new Bundle();
            arguments.putString("url", url);
            arguments.putBoolean("isCountIntegarl", false);
            linkFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.link_frame, linkFragment).commit();
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(qrcodeStr);
        }
    }

    private boolean isWebAddress(String text) {
        String trimmed = text.trim();
        // Either pattern is enough; both are matched against the whole trimmed text, not a part of
        // it.
        return Patterns.WEB_URL.matcher(trimmed).matches() || UrlPatterns.URL_PATTERN.matcher(trimmed).matches();
    }

    private boolean canGoBackPage() {
        // False for plain text (no fragment) or before the web view exists, so back then finishes
        // the screen instead.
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
                // Reached only when there is no page history left to step back through.
                finishActi(this, 1);
                break;
            case R.id.close_text:
                finishActi(this, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReload() {
        // Re-checked after each reload: the close text appears once the page has history and hides
        // again when it has none.
        closeText.setVisibility(canGoBackPage() ? View.VISIBLE : View.GONE);
    }
}
