package com.drabetro.cloud.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.drabetro.cloud.webview.CmsWebView;

/**
 * Web view of the detail pages. On top of CmsWebView it loads an article body given as HTML text
 * (with the address its relative links resolve against) and lets the screen see every touch
 * before the page gets it.
 */
public class ArticleWebView extends CmsWebView {

    /** Base for HTML built from the app's own templates, which live in the assets. */
    private static final String ASSET_BASE_URL = "file:///android_asset/";

    private DispatchTouchListener dispatchTouchListener;

    public ArticleWebView(Context context) {
        super(context);
    }

    public ArticleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the HTML text content. Relative addresses in it resolve against resourceUrl (the
     * article's resource_url); with no resourceUrl they resolve against the app's assets, where
     * the page templates are.
     */
    public void loadContent(String resourceUrl, String content) {
        String baseUrl = TextUtils.isEmpty(resourceUrl) ? ASSET_BASE_URL : resourceUrl;
        loadDataWithBaseUrl(baseUrl, content == null ? "" : content, "text/html", "utf-8", null);
    }

    public void setDispatchTouchListener(DispatchTouchListener dispatchTouchListener) {
        this.dispatchTouchListener = dispatchTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A listener answering true takes the event; false lets it go on to the page.
        if (dispatchTouchListener != null && dispatchTouchListener.onWebViewTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface DispatchTouchListener {
        boolean onWebViewTouch(MotionEvent event);
    }
}
