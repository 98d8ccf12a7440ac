package com.drabetro.cloud.webview;

import android.webkit.WebSettings;

/**
 * Settings of the web engine behind a CmsWebView.
 */
public class CmsWebSettings {

    private final WebSettings settings;

    public CmsWebSettings(WebSettings settings) {
        this.settings = settings;
    }

    /** The engine's own settings object. */
    public WebSettings getWebSettings() {
        return settings;
    }
}
