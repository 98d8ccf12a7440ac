/*
 * Loads the privacy address from the stored start data into a CMS web view, with a screen title
 * chosen by the "USER_REGISTER" extra. The chrome client and the page client share the progress
 * bar. Both are set in afterViewInit before loadUrl, so the first load already reports through
 * them.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.widget.ProgressBar;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.webtrack.JsSdk;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.maoming.R;

/**
 * The site's privacy agreement page (the "privacy" address of the start data's about section).
 * Opened from registration with "USER_REGISTER" true it is titled as the user agreement, from the
 * about screen as the privacy policy.
 */
public class PrivacyActivity extends BaseActivity {
    private boolean userRegister;
    private CmsWebView webView;
    private ProgressBar loadingProgress;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_privacy;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Defaults to false, which gives the privacy policy title.
        userRegister = getIntent().getBooleanExtra("USER_REGISTER", false);
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleResId(userRegister ? R.string.user_agreement_title : R.string.privacy_policy_title);
        webView = (CmsWebView) findView(R.id.privacy_webview);
        loadingProgress = (ProgressBar) findView(R.id.privacy_loading_progress);
    }

    @Override
    protected void afterViewInit() {
        webView.setWebChromeClient(new CmsWebChromeClient(this, loadingProgress, webView));
        webView.setWebViewClient(new CmsWebViewClient(this, new JsSdk(this, webView), loadingProgress));
        SplashStartEntity.About about = TemplateManager.getAbout(this);
        // Without about data or a privacy address nothing is loaded and the web view stays empty.
        if (about != null && about.getPrivacy() != null) {
            webView.loadUrl(about.getPrivacy());
        }
    }
}
