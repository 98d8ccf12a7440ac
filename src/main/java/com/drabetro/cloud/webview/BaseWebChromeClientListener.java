package com.drabetro.cloud.webview;

import android.graphics.Bitmap;

/**
 * Told the page's loading progress, title and icon. Override the ones needed.
 */
public class BaseWebChromeClientListener {

    public void onProgressChanged(CmsWebView view, int newProgress) {
    }

    public void onReceivedTitle(CmsWebView view, String title) {
    }

    public void onReceivedIcon(CmsWebView view, Bitmap icon) {
    }
}
