/*
 * Wraps a web view inside a FrameLayout so callers work with one type whichever engine is in use.
 * A delegate from WebViewFactory creates the real view, and every public method forwards to it.
 * The delegate is attached before the view is created, and the created view is added as the only
 * child. While attached to a window, the view also subscribes on the default EventBus for JS-SDK
 * results and passes them to the JsSdk handler.
 */
package com.drabetro.cloud.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Message;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drabetro.cloud.entities.EBJssdkEntity;
import com.drabetro.cloud.webtrack.JsSdk;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.zt.player.CTUtils;

import de.greenrobot.event.EventBus;

public class CmsWebView extends FrameLayout {
    /**
     * Set once in the constructor and never replaced; every forwarding method relies on it being
     * non-null.
     */
    CmsWebViewDelegate delegate;

    public CmsWebView(Context context) {
        this(context, null);
    }

    public CmsWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CmsWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDelegate(context,attrs, defStyle);
    }

    private void initDelegate(Context context, AttributeSet attrs, int defStyle) {
        delegate = WebViewFactory.getInstance().createDelegate();
        delegate.attachTo(this);

        // X5 views receive the caller's defStyle; the platform view instead gets the framework
        // attribute android:webViewStyle, looked up by name at runtime.
        int style =  defStyle;
        if (!WebViewFactory.getInstance().isX5WebView()) {
            style =  Resources.getSystem().getIdentifier("webViewStyle", "attr", "android");
        }
        ViewGroup _webView = delegate.createWebView(context, attrs, style);
        _webView.setVisibility(View.VISIBLE);
        _webView.setVerticalScrollBarEnabled(false);
        addView(_webView);
    }

    public View getWebView() {
        return delegate.getWebView();
    }

    public void pause() {
        delegate.pause();
    }

    public boolean canGoBack() {
        return delegate.canGoBack();
    }

    public void goBack() {
        delegate.goBack();
    }

    public String getUrl() {
        return delegate.getUrl();
    }

    public void addJavascriptInterface(Object object, String name) {
         delegate.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        delegate.loadUrl(url);
    }

    public String getTitle() {
        return delegate.getTitle();
    }

    public void resume() {
        delegate.resume();
    }

    public void reload() {
        delegate.reload();
    }

    /**
     * Exceptions from the engine are swallowed, so stopping a view in a bad state does not crash
     * the caller.
     */
    public void stopLoading() {
        try {
            delegate.stopLoading();
        } catch (Exception e) {
        }
    }

    /**
     * Like stopLoading, any failure during destruction is ignored.
     */
    public void destroyDelegate() {
        try {
            delegate.destroy();
        } catch (Exception e) {
        }
    }

    public void setWebChromeClient(CmsWebChromeClient cmsWebChromeClient) {
        delegate.setWebChromeClient(cmsWebChromeClient);
    }

    public void setWebViewClient(CmsWebViewClient cmsWebViewClient) {
        delegate.setWebViewClient(cmsWebViewClient);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.onActivityResult(requestCode,resultCode,data);
    }

    public void loadDataWithBaseUrl(String baseURL, String data, String mimeType, String encoding, String historyUrl) {
        delegate.loadDataWithBaseURL(baseURL, data, mimeType, encoding, historyUrl);
    }

    public void clearCache(boolean includeDiskFiles) {
        delegate.clearCache(includeDiskFiles);
    }

    public void clearHistory() {
        delegate.clearHistory();
    }

    public void clearCacheAndHistory() {
        delegate.clearCacheAndHistory();
    }

    public CmsWebSettings getSettings() {
        return delegate.getSettings();
    }

    /**
     * Receives the view whose scroll position changed, with its new and old horizontal and
     * vertical offsets; BaseWebView and X5BaseWebView both report through it.
     */
    public interface ScrollChangeListener {
        void onScrollChanged(View scrollView, int l, int t, int oldL, int oldT);
    }

    public void setOnScrollChangeListener(ScrollChangeListener onScrollChangeListener) {
        delegate.setOnScrollChangeListener(onScrollChangeListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view can be attached more than once over its life. The check keeps the subscriber from
        // being registered twice, and the detach below removes it so a view off screen gets no
        // events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this, "onJsSdkCallback", EBJssdkEntity.class);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Keep
    public void onJsSdkCallback(EBJssdkEntity entity) {
        Activity context = CTUtils.getActivity(getContext());
        // Events that arrive after the hosting activity is gone or finishing are dropped.
        // Otherwise a JsSdk is built for this view, and the result object is serialised to JSON
        // and sent to JsSdk's static handler with what set to 200; any failure is printed and
        // dropped.
        if (context != null && !context.isFinishing()) {
            new JsSdk(context, this);
            try {
                String resultJson = FastJsonTools.createJsonString(entity.result);
                Message msg = JsSdk.handler.obtainMessage();
                msg.what = 200;
                msg.obj = resultJson;
                JsSdk.handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
