// Stand-in for the NetEase YouLiao news-feed SDK, which is not served here: a web view that shows an
// item's page and tells the listener when it has loaded or failed.
package com.netease.youliao.newsfeeds.ui.core.details.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.ui.listener.NNFWebViewListener;

/**
 * Opens info.url as it stands, or shows only the title as a heading when the item has no URL. It
 * never reports image taps or related-news taps, which the listener's other two methods exist for.
 */
public class NNFNewsDetailsWebView extends WebView {

    public NNFNewsDetailsWebView(Context context) {
        super(context);
    }

    public NNFNewsDetailsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadNewsDetails(NNFNewsInfo info, final NNFWebViewListener listener) {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onWebViewPageFinished();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    listener.onWebViewPageFailure(error.getErrorCode(), String.valueOf(error.getDescription()));
                }
            }
        });
        if (info.url != null && !info.url.isEmpty()) {
            loadUrl(info.url);
        } else {
            loadDataWithBaseURL(null, "<h1>" + (info.title == null ? "" : info.title) + "</h1>", "text/html", "utf-8", null);
        }
    }
}
