/*
 * Adapts the system engine's page callbacks for a CmsWebViewClient, and both delegates use it.
 * Each override hands its arguments on unchanged except the view: the engine's WebView is dropped
 * and the CmsWebView given at construction is passed instead, so a client sees one view type
 * whatever engine runs.
 */
package com.drabetro.cloud.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The engine-side client of a web view: it passes the engine's page events on to the
 * CmsWebViewClient, with the CmsWebView in place of the engine's view.
 */
public class BaseWebViewClient extends WebViewClient {

    /**
     * The view reported to the client in place of the engine's own WebView argument.
     */
    private final CmsWebView cmsWebView;
    private final CmsWebViewClient cmsWebViewClient;

    public BaseWebViewClient(CmsWebView cmsWebView, CmsWebViewClient cmsWebViewClient) {
        this.cmsWebView = cmsWebView;
        this.cmsWebViewClient = cmsWebViewClient;
    }

    public CmsWebViewClient getCmsWebViewClient() {
        return cmsWebViewClient;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The client's answer is returned as it is. For example, true for a tel: link the client
        // sent to another app keeps the engine from loading it.
        return cmsWebViewClient.shouldOverrideUrlLoading(cmsWebView, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The superclass runs first, so the engine's default handling happens before the client
        // hears of the page.
        super.onPageStarted(view, url, favicon);
        cmsWebViewClient.onPageStarted(cmsWebView, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        cmsWebViewClient.onPageFinished(cmsWebView, url);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        cmsWebViewClient.onReceivedError(cmsWebView, errorCode, description, failingUrl);
    }
}
