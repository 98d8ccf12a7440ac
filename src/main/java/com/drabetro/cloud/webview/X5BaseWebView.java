/*
 * Gives the com.tencent.smtt.sdk WebView the same base behaviour as BaseWebView. Each instance
 * starts with an empty cache and history and the shared X5 settings, and downloads are handed to
 * an outside app that can view the URL. pause() and resume() wrap the engine lifecycle calls, with
 * pause also stopping page media through injected script, and scroll changes go to one optional
 * listener. Unlike BaseWebView, it registers no JavaScript bridge and keeps no client references.
 */
package com.drabetro.cloud.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.drabetro.cloud.base.ActivityUtils;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;

public class X5BaseWebView extends WebView {

    private CmsWebView.ScrollChangeListener scrollListener;

    public X5BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public X5BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setInitialScale(110);
        clearCache(true);
        clearHistory();
        ActivityUtils.setX5WebViewSetting(this);


        // The URL is opened with ACTION_VIEW instead of being downloaded in-process.
        // FLAG_ACTIVITY_NEW_TASK is added when the context is not an Activity, because
        // startActivity from such a context requires it.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!(getContext() instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app can open this URL; the download is ignored.
                }
            }
        });
    }

    public void resume() {
        // Lifecycle calls run only above API 10, as in the platform view; pause also stops media
        // after pausing the view.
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
        // Only a view that still has a parent is removed and destroyed; a detached view is left
        // untouched.
        if (this.getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
            this.destroy();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reports through the same listener type that CmsWebView exposes, passing this view with
        // its new and old offsets.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangeListener(CmsWebView.ScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Pauses every audio and video element and posts a JSON pause message to each iframe window;
     * the script runs in whatever page is current when pause() is called.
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
