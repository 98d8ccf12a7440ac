/*
 * Runs a CmsWebView on an X5BaseWebView and forwards each call straight to it. It wraps the page
 * client in a BaseWebViewClient and builds its own inline chrome client, which feeds progress to
 * the CmsWebChromeClient's bar, listener and subclass hook. The file chooser is a two-step
 * exchange: onShowFileChooser stores the page's callback and starts a picker for a result, and
 * onActivityResult, which the host has to forward here, hands the chosen address back and clears
 * the callback. attachTo must run before the client setters, which pass the attached CmsWebView
 * on.
 */
package com.drabetro.cloud.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Delegate on the Tencent X5 engine: an X5BaseWebView. The X5 view served here hands on to the
 * system engine, so it takes the system's client types: a BaseWebViewClient, and a chrome client
 * that relays progress, title and icon and opens the file chooser (result through
 * onActivityResult, request code 123).
 */
public class X5WebViewDelegate implements CmsWebViewDelegate {

    /**
     * The request code that onActivityResult matches; results with any other code are left alone.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 123;

    private CmsWebView cmsWebView;
    private X5BaseWebView webView;
    /**
     * The page's pending file-chooser callback. onShowFileChooser sets it and onActivityResult
     * clears it once answered, so it is null while no chooser is open.
     */
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    public void attachTo(CmsWebView cmsWebView) {
        this.cmsWebView = cmsWebView;
    }

    @Override
    public ViewGroup createWebView(Context context, AttributeSet attrs, int defStyle) {
        webView = new X5BaseWebView(context, attrs, defStyle);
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
    public void setWebChromeClient(final CmsWebChromeClient cmsWebChromeClient) {
        // Fills in only what the caller left out: the attached CmsWebView, and its context when
        // that context is an Activity.
        if (cmsWebChromeClient.webView == null) {
            cmsWebChromeClient.webView = cmsWebView;
        }
        if (cmsWebChromeClient.activity == null && cmsWebView.getContext() instanceof Activity) {
            cmsWebChromeClient.activity = (Activity) cmsWebView.getContext();
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (cmsWebChromeClient.progressBar != null) {
                    // The bar shows below 100 and hides at 100. For example, 40 shows it at 40,
                    // and 100 hides it with its value set to 100.
                    cmsWebChromeClient.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                    cmsWebChromeClient.progressBar.setProgress(newProgress);
                }
                if (cmsWebChromeClient.listener != null) {
                    cmsWebChromeClient.listener.onProgressChanged(cmsWebView, newProgress);
                }
                // The subclass hook runs last, after the bar and the listener.
                cmsWebChromeClient.onProgressChanged(cmsWebView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (cmsWebChromeClient.listener != null) {
                    cmsWebChromeClient.listener.onReceivedTitle(cmsWebView, title);
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                if (cmsWebChromeClient.listener != null) {
                    cmsWebChromeClient.listener.onReceivedIcon(cmsWebView, icon);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Without an activity no picker can be started, so false tells the engine that the
                // chooser was not handled here.
                if (cmsWebChromeClient.activity == null) {
                    return false;
                }
                // Only one chooser is tracked at a time; a new one replaces the stored callback.
                filePathCallback = callback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Any MIME type is offered.
                intent.setType("*/*");
                Intent chooser = Intent.createChooser(intent, "File Chooser");
                // With a fragment host, the picker is started from the fragment so the result
                // comes back to that fragment's onActivityResult, which has to pass it on to this
                // delegate.
                if (cmsWebChromeClient.fragment != null) {
                    cmsWebChromeClient.fragment.startActivityForResult(chooser, FILE_CHOOSER_REQUEST_CODE);
                } else {
                    cmsWebChromeClient.activity.startActivityForResult(chooser, FILE_CHOOSER_REQUEST_CODE);
                }
                // True means the engine now waits until filePathCallback is answered.
                return true;
            }
        });
    }

    @Override
    public void setWebViewClient(CmsWebViewClient cmsWebViewClient) {
        webView.setWebViewClient(new BaseWebViewClient(cmsWebView, cmsWebViewClient));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results of other requests, as well as results that arrive after the callback has
        // been answered.
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || filePathCallback == null) {
            return;
        }
        // A cancel, a missing intent or a missing address all give null, which the page takes as
        // no file chosen. RESULT_OK with an address gives a one-element array.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // Cleared so that a second result for the same request does nothing.
        filePathCallback = null;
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
        return new CmsWebSettings(webView.getSettings());
    }

    @Override
    public void setOnScrollChangeListener(CmsWebView.ScrollChangeListener listener) {
        webView.setOnScrollChangeListener(listener);
    }
}
