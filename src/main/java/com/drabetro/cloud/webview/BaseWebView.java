/*
 * Extends the platform WebView with behaviour shared by the app's pages. Construction applies
 * common settings and hands downloads to an outside app. The first load call of any kind registers
 * a JavaScript bridge named _VideoEnabledWebView. The view records the chrome and view clients
 * when they are of the app's own types, so the bridge can reach the fullscreen chrome client when
 * page script reports that a video ended. pause() and resume() wrap the platform lifecycle calls,
 * pause also stops page media, and scroll changes go to one optional listener.
 */
package com.drabetro.cloud.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabetro.cloud.base.ActivityUtils;

import java.util.Map;

public class BaseWebView extends WebView {

    /**
     * Set only through setWebChromeClient when the client is a FullscreenChromeClient; the
     * video-end bridge reads it on the main thread.
     */
    private FullscreenChromeClient chromeClient;
    private BaseWebViewClient webViewClient;
    /**
     * False until the first load call registers the JavaScript bridge; it keeps the bridge from
     * being added again on later loads.
     */
    private boolean initialized;
    private CmsWebView.ScrollChangeListener scrollListener;

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        initialized = false;
        setInitialScale(110);
        // Each instance starts with an empty cache and history, so a new view reuses no pages or
        // back entries, before the shared settings are applied.
        clearCache(true);
        clearHistory();
        ActivityUtils.setWebViewSetting(this);
        // Downloads are not fetched here; the URL is handed to any installed app that can view it.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // or startActivity throws.
                if (!(getContext() instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this URL; the download is skipped.
                }
            }
        });
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
        // Other client types are still installed, but the stored reference keeps its earlier
        // value, so getBaseWebChromeClient may return an older client or null.
        if (client instanceof FullscreenChromeClient) {
            chromeClient = (FullscreenChromeClient) client;
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        if (client instanceof BaseWebViewClient) {
            webViewClient = (BaseWebViewClient) client;
        }
    }

    public FullscreenChromeClient getBaseWebChromeClient() {
        return chromeClient;
    }

    public BaseWebViewClient getBaseWebViewClient() {
        return webViewClient;
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        injectJsInterface();
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        injectJsInterface();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        injectJsInterface();
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        injectJsInterface();
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * Called at the start of every load method so the bridge is in place before the page's script
     * runs; because of the flag, every call after the first does nothing.
     */
    private void injectJsInterface() {
        if (!initialized) {
            addJavascriptInterface(new VideoEndBridge(), "_VideoEnabledWebView");
            initialized = true;
        }
    }

    public class VideoEndBridge {
        @JavascriptInterface
        public void notifyVideoEnd() {
            // JavaScript interface methods run on a background thread, so hiding the fullscreen
            // view is posted to the main looper, where view changes must happen.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (chromeClient != null) {
                        chromeClient.onHideCustomView();
                    }
                }
            });
        }
    }

    public void resume() {
        // WebView.onResume and onPause are public only above API 10, so older versions skip both;
        // pause also stops page media after pausing the view.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            super.onResume();
        }
    }

    public void pause() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            super.onPause();
            pauseMedia();
        }
    }

    public void removeAndDestroy() {
        // A view with no parent is neither removed nor destroyed.
        if (this.getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
            this.destroy();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangeListener(CmsWebView.ScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Runs script in the current page that pauses every audio and video element and posts a JSON
     * pause message to each iframe window, for embedded players that listen for it. Loading it
     * through loadUrl also passes through injectJsInterface.
     */
    private void pauseMedia() {
        String url = "(function () {"
                + "  var audios = document.getElementsByTagName('audio'),"
                + "      videos = document.getElementsByTagName('video'),"
                + "      iframes = document.getElementsByTagName('iframe'),"
                + "      contentWindow;"
                + "        for(var i = 0; audios !== null && audios !== undefined && i < audios.length; i++){"
                + "            audios[i].pause();"
                + "        }"
                + "        for(var i = 0; videos !== null && videos !== undefined && i < videos.length; i++){"
                + "            videos[i].pause();"
                + "        }"
                + "        for(var i = 0; iframes !== null && iframes !== undefined && i < iframes.length; i++){"
                + "            contentWindow = iframes[i].contentWindow;"
                + "            if(contentWindow && contentWindow.postMessage){"
                + "                contentWindow.postMessage(JSON.stringify({type: 'pause'}), '*');"
                + "            }"
                + "        }"
                + "})();";
        loadUrl("javascript:" + url);
    }
}
