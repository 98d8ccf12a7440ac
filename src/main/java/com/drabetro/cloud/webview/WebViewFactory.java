package com.drabetro.cloud.webview;

/**
 * Chooses the web engine of the CmsWebViews created from now on: the system WebView, or the
 * Tencent X5 engine once switched to it (the choice is kept by the caller under
 * AppConfig.isUsingX5WebView and set here at start).
 */
public class WebViewFactory {

    private static WebViewFactory instance;

    private boolean usingX5WebView;

    private WebViewFactory() {
    }

    public static synchronized WebViewFactory getInstance() {
        if (instance == null) {
            instance = new WebViewFactory();
        }
        return instance;
    }

    public void setUsingX5WebView(boolean usingX5WebView) {
        this.usingX5WebView = usingX5WebView;
    }

    public boolean isX5WebView() {
        return usingX5WebView;
    }

    /** A new delegate for the engine in use. */
    public CmsWebViewDelegate createDelegate() {
        return usingX5WebView ? new X5WebViewDelegate() : new SystemWebViewDelegate();
    }
}
