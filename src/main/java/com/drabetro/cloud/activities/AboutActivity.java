/*
 * Shows an about screen whose body is introduction HTML from TemplateManager, rendered in a
 * WebView, with a privacy button and an update check that compares the installed version against
 * cached update info. afterViewInit uses the views that initView finds and styles. Taps on the
 * launcher icon are counted in clickCount: the third switches to X5WebView, the fifth switches
 * back to the native WebView, and the seventh turns on debug logging. Each choice is saved through
 * XmlUtils, and a tap on any other handled view resets the count.
 */
package com.drabetro.cloud.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.webtrack.JsSdk;
import com.drabetro.cloud.entities.UpdateAppEntity;
import com.drabetro.cloud.utils.LogUtils;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.cloud.webview.WebViewFactory;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {
    private TextView checkUpdateView, privacyView, appText;
    private CmsWebView webView;
    private ProgressBar loadingProgress;
    /**
     * Counts consecutive taps on the launcher icon. It is never reset after the seventh tap, so
     * later taps keep counting past 7 without matching any case.
     */
    private int clickCount;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_about;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Each new screen instance starts with no taps counted.
        clickCount = 0;
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleResId(R.string.about);

        webView = (CmsWebView) findView(R.id.about_webview);

        // Both buttons get the same white rectangle with a 2dp corner radius and a 1dp border.
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        int strokeColor = getResources().getColor(R.color.color_dedede);
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        privacyView = (TextView) findView(R.id.about_privacy);
        privacyView.setOnClickListener(this);
        privacyView.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius, strokeColor, Color.WHITE, strokeWidth));
        // The privacy button is shown only when the template reports a privacy page; otherwise
        // GONE removes it from the layout.
        if (TemplateManager.hasPrivacy(this)) {
            privacyView.setVisibility(View.VISIBLE);
        } else {
            privacyView.setVisibility(View.GONE);
        }

        appText = (TextView) findView(R.id.about_app);
        loadingProgress = (ProgressBar) findView(R.id.about_loading_progress);
        checkUpdateView = (TextView) findView(R.id.check_update);
        checkUpdateView.setOnClickListener(this);
        checkUpdateView.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius, strokeColor, Color.WHITE, strokeWidth));
        // The icon is clickable only so that onClick can count taps on it.
        findView(R.id.ic_launcher).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // The version text is appended straight after the app name, with no separator.
        appText.setText(getString(com.drabetro.maoming.R.string.app_name) + "1.0.2");
        String introduction = TemplateManager.getAboutIntroduction(this);
        // Passing true also clears the WebView's disk cache files, so the introduction is not
        // served from an earlier cached copy.
        webView.clearCache(true);
        webView.setWebChromeClient(new CmsWebChromeClient(this, loadingProgress, webView));
        // The page-load client and the JS bridge are bound to this same WebView, and the chrome
        // client shares loadingProgress with it.
        CmsWebViewClient viewClient = new CmsWebViewClient(this, new JsSdk(this, webView), loadingProgress);
        webView.setWebViewClient(viewClient);
        // With a null base URL the page loads as data with an about:blank origin, so relative
        // links in the introduction have nothing to resolve against.
        webView.loadDataWithBaseUrl(null, introduction, "text/html", "UTF-8", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_privacy:
                clickCount = 0;
                startActi(PrivacyActivity.class);
                AnimationUtil.setActivityAnimation(activity, 0);
                break;
            case R.id.check_update:
                clickCount = 0;
                checkUpdate();
                break;
            case R.id.ic_launcher:
                // A run of taps goes like this: the third picks X5, the fifth goes back to native,
                // and the seventh enables logs. A full run of seven therefore leaves the native
                // WebView selected. Taps 1, 2, 4, 6 and 8 onward do nothing.
                clickCount++;
                if (clickCount == 7) {
                    CmsCloudApplication.DEBUG_LOG = true;
                    // The flag is saved under DEBUG_LOG, and network request logging is switched
                    // on along with it.
                    XmlUtils.getInstance(this).saveKey("DEBUG_LOG", CmsCloudApplication.DEBUG_LOG);
                    CTMediaCloudRequest.getInstance().setLogEnable(true);
                    LogUtils.log("BuildInfo", "build time: 2018-09-13 16:29, build git branch: release_v1.7.0");
                }
                if (clickCount == 3) {
                    ToastUtils.show(this, "切换到X5WebView");
                    // Sets the factory flag in memory and also saves it under isUsingX5WebView.
                    WebViewFactory.getInstance().setUsingX5WebView(true);
                    XmlUtils.getInstance(this).saveKey("isUsingX5WebView", true);
                }
                if (clickCount == 5) {
                    ToastUtils.show(this, "切换到原生WebView");
                    WebViewFactory.getInstance().setUsingX5WebView(false);
                    XmlUtils.getInstance(this).saveKey("isUsingX5WebView", false);
                }
                break;

            default:
                clickCount = 0;
                break;
        }
    }

    /**
     * Opens the update dialog if the server forces a newer version or the installed version is
     * below either the minimum or the latest version. With no update info, or none of these
     * conditions, it only shows a toast.
     */
    private void checkUpdate() {
        // Starts as true, and any branch that finds the installed version behind clears it.
        boolean noNeedUpdate = true;
        // The cached update info can be null, for example when no update info has been fetched
        // yet. That case goes straight to the no-update toast.
        UpdateAppEntity appEntity = AppData.getInstance().getUpdateAppEntity(this);
        if (null == appEntity) {
            ToastUtils.show(this, getResources().getString(R.string
                    .noneedupdate));
        } else {
            // Versions are compared as the numbers that the update dialog compares. A non-numeric
            // part makes versionNumber throw NumberFormatException.
            int packnumcode = ActivityUtils.versionNumber(AppUtil.getAppCodeName(activity));
            int minversion = ActivityUtils.versionNumber(appEntity.getMinversion());
            int appVersion = ActivityUtils.versionNumber(appEntity.getAppversion());

            // 是否强制更新，1强制更新
            if (appEntity.getForce() == 1 && packnumcode < appVersion) {
                // The forced branch uses the same test as the last branch, so force does not
                // change the outcome. The dialog opens exactly when the installed number is below
                // minversion or appVersion. For example, installed 5, min 3 and app 7 opens the
                // dialog whatever force is.
                noNeedUpdate = false;
            } else if (packnumcode < minversion) {
                // 程序版本小于最低版本，需要更新
                noNeedUpdate = false;
            } else if (packnumcode < appVersion) {
                // 程序版本小于APP 版本，提示更新
                noNeedUpdate = false;
            }
            if (noNeedUpdate) {
                ToastUtils.show(this, getResources().getString(R.string
                        .noneedupdate));
            } else {
                // Reached only when one of the three branches found the installed version behind.
                ActivityUtils.createUpdateDialog(this, true);
            }

        }
    }
}
