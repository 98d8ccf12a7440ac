/*
 * Forwards each CmsWebView call to a BaseWebView that it creates, and wraps the given clients: the
 * page client in a BaseWebViewClient and the chrome client in a FullscreenChromeClient, which also
 * takes file-chooser results. createWebView must run before any other call, because the forwarding
 * methods use webView without a null check. attachTo must run before the client setters, because
 * they pass the attached CmsWebView on and read its context.
 */
package com.drabetro.cloud.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Delegate on the system engine: a BaseWebView, with a BaseWebViewClient and a
 * FullscreenChromeClient carrying the CmsWebView's clients.
 */
public class SystemWebViewDelegate implements CmsWebViewDelegate {

    private CmsWebView cmsWebView;
    private BaseWebView webView;
    /**
     * Kept so that onActivityResult can reach the chrome client's result listener. It is null
     * until setWebChromeClient runs.
     */
    private FullscreenChromeClient chromeClient;

    @Override
    public void attachTo(CmsWebView cmsWebView) {
        this.cmsWebView = cmsWebView;
    }

    @Override
    public ViewGroup createWebView(Context context, AttributeSet attrs, int defStyle) {
        webView = new BaseWebView(context, attrs, defStyle);
        return webView;
    }

    @Override
    public View getWebView() {
        return webView;
    }

    @Override
    public void pause() {
        webView.pause();
    }

    @Override
    public void resume() {
        webView.resume();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public void destroy() {
        webView.removeAndDestroy();
    }

    @Override
    public void setWebChromeClient(CmsWebChromeClient cmsWebChromeClient) {
        // Fills in only what the caller left out. The web view falls back to the attached
        // CmsWebView. The activity falls back to that view's context, and only when the context is
        // an Activity; any other context leaves it null.
        if (cmsWebChromeClient.webView == null) {
            cmsWebChromeClient.webView = cmsWebView;
        }
        if (cmsWebChromeClient.activity == null && cmsWebView.getContext() instanceof Activity) {
            cmsWebChromeClient.activity = (Activity) cmsWebView.getContext();
        }
        chromeClient = new FullscreenChromeClient(cmsWebChromeClient);
        chromeClient.setChromeListener(cmsWebChromeClient.listener);
        webView.setWebChromeClient(chromeClient);
    }

    @Override
    public void setWebViewClient(CmsWebViewClient cmsWebViewClient) {
        webView.setWebViewClient(new BaseWebViewClient(cmsWebView, cmsWebViewClient));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (chromeClient != null) {
            // Before setWebChromeClient there is no chrome client, so a result that arrives then
            // is dropped.
            chromeClient.getActivityResultListener().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public void clearCacheAndHistory() {
        // Passing true clears the disk files as well, and then the back history is cleared.
        webView.clearCache(true);
        webView.clearHistory();
    }

    @Override
    public CmsWebSettings getSettings() {
        // Builds a new wrapper around the engine's settings on each call; the wrapper holds no
        // state of its own.
        return new CmsWebSettings(webView.getSettings());
    }

    @Override
    public void setOnScrollChangeListener(CmsWebView.ScrollChangeListener listener) {
        webView.setOnScrollChangeListener(listener);
    }
}
