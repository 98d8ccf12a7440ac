package com.drabetro.cloud.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.webtrack.JsSdk;

/**
 * Page-loading client of a CmsWebView, the same for every engine. Web addresses load in the
 * view itself; any other scheme (tel:, mailto:, …) goes to the app that handles it. A screen
 * either subclasses it or sets a CmsWebViewClientCallback; the progress bar, if given, shows
 * while a page loads, and the link listener is told each time a page has finished, so a host can
 * update its back buttons.
 */
public class CmsWebViewClient {

    protected Context context;
    protected JsSdk jsSdk;
    protected ProgressBar progressBar;
    private CmsWebViewClientCallback callback;
    private LinkFragment.ReloadListener changeViewByLink;

    public CmsWebViewClient(Context context, JsSdk jsSdk, ProgressBar progressBar) {
        this.context = context;
        this.jsSdk = jsSdk;
        this.progressBar = progressBar;
    }

    public void setCallback(CmsWebViewClientCallback callback) {
        this.callback = callback;
    }

    public void setChangeViewByLink(LinkFragment.ReloadListener changeViewByLink) {
        this.changeViewByLink = changeViewByLink;
    }

    /**
     * True when the address has been handled here and the view must not load it.
     */
    public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
        if (callback != null && callback.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app handles this address; the page stays as it is
        }
        return true;
    }

    public void onPageStarted(CmsWebView view, String url) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void onPageFinished(CmsWebView view, String url) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (callback != null) {
            callback.onPageFinished(view, url);
        }
        if (changeViewByLink != null) {
            changeViewByLink.onReload();
        }
    }

    public void onReceivedError(CmsWebView view, int errorCode, String description, String failingUrl) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
