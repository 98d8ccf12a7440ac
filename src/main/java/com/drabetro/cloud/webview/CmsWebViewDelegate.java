package com.drabetro.cloud.webview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * One web engine behind a CmsWebView: it creates the engine's view and carries out every call
 * the CmsWebView forwards. WebViewFactory picks the engine.
 */
public interface CmsWebViewDelegate {

    /** The CmsWebView this delegate works for; it is handed to the clients' callbacks. */
    void attachTo(CmsWebView cmsWebView);

    /** Creates the engine's view, which the CmsWebView adds as its only child. */
    ViewGroup createWebView(Context context, AttributeSet attrs, int defStyle);

    View getWebView();

    void pause();

    void resume();

    boolean canGoBack();

    /** One step back in the page history. */
    void goBack();

    String getUrl();

    String getTitle();

    void addJavascriptInterface(Object object, String name);

    void loadUrl(String url);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void reload();

    void stopLoading();

    /** Takes the view out of its parent and frees the engine. */
    void destroy();

    void setWebChromeClient(CmsWebChromeClient cmsWebChromeClient);

    void setWebViewClient(CmsWebViewClient cmsWebViewClient);

    /** Hands the result of the page's file chooser (request code 123) to the page. */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void clearCache(boolean includeDiskFiles);

    void clearHistory();

    void clearCacheAndHistory();

    CmsWebSettings getSettings();

    void setOnScrollChangeListener(CmsWebView.ScrollChangeListener listener);
}
