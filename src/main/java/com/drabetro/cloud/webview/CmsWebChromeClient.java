package com.drabetro.cloud.webview;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Chrome client of a CmsWebView, the same for every engine: the screen (activity, and the
 * fragment when a fragment hosts the page, so file-chooser results reach it), the progress bar,
 * the web view, and the scroll view around it whose position is kept across fullscreen video.
 * The engine's delegate fills in the activity and web view when they are not given. Subclasses
 * override onProgressChanged; a BaseWebChromeClientListener gets progress, title and icon.
 */
public class CmsWebChromeClient {

    public Activity activity;
    public Fragment fragment;
    public ProgressBar progressBar;
    public CmsWebView webView;
    public View scrollView;
    BaseWebChromeClientListener listener;

    public CmsWebChromeClient() {
    }

    public CmsWebChromeClient(Activity activity, ProgressBar progressBar, CmsWebView webView) {
        this(activity, null, progressBar, webView);
    }

    public CmsWebChromeClient(Activity activity, Fragment fragment, ProgressBar progressBar, CmsWebView webView) {
        this.activity = activity;
        this.fragment = fragment;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    public void setListener(BaseWebChromeClientListener listener) {
        this.listener = listener;
    }

    public void setScrollView(View scrollView) {
        this.scrollView = scrollView;
    }

    /** The page's loading progress, 0 to 100. */
    public void onProgressChanged(CmsWebView view, int newProgress) {
    }
}
