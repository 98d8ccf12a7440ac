package com.drabetro.cloud.webview;

/**
 * Optional hooks of a CmsWebViewClient for screens that use the client as it is: override the
 * ones needed. shouldOverrideUrlLoading returns true when the screen has handled the address
 * itself; false lets the client handle it.
 */
public class CmsWebViewClientCallback {

    public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
        return false;
    }

    public void onPageFinished(CmsWebView view, String url) {
    }
}
