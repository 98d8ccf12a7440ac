/*
 * Shows a web page, or a raw HTML string, inside a CmsWebView with a themed progress bar and a
 * share/comment bottom bar. initData reads the arguments, initView wires the views, the web
 * clients and the "MediaClient" JavaScript bridge, and then afterViewInit or onTabResumeFragment
 * loads the content. After each page finishes loading, the page is asked for its share info, which
 * comes back through getShareInfo and is merged by buildShareEntity with the entity's fields and
 * the web view's current title and URL. Visibility changes pause or resume the web view, and after
 * more than five minutes away they rewind its history; onDestroy reports the time spent viewing.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ShareEntity;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.webtrack.JsSdk;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.cloud.webview.CmsWebViewClientCallback;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.Objects;

public class LinkFragment extends BaseFragment implements LoadingView.OnRetryListener {

    CmsWebView webView;
    /**
     * Defaults to 3 when the argument is absent; the touch listener in initView is attached only
     * for other values.
     */
    int appId;
    NewItem newItem;
    String siteId;
    /**
     * When true, loading is moved from afterViewInit to every onTabResumeFragment call.
     */
    private boolean inSecondMenu;
    private LoadingView loadingView;
    /**
     * Last share info parsed from the page; in buildShareEntity its non-empty fields take
     * precedence over the entity's.
     */
    private ShareEntity shareEntity;
    private LinkFragment.ShareInfoListener shareInfoListener;
    private NewsDetailEntity entity;
    private String url;
    private String html;
    private ProgressBar progressBar;
    private OldNewsDetailBottomView bottomView;
    /**
     * Copied from the entity and used as the share image when buildShareEntity has to build a
     * fresh entity from the web view.
     */
    private String shareImage;
    /**
     * Set in initData and used in onDestroy to report the viewing time in milliseconds.
     */
    private long startTime;
    private String pageSource;
    private CmsWebChromeClient chromeClient;
    private boolean countIntegral;
    /**
     * Epoch seconds when the fragment was last hidden or paused; 0 means it never left, which
     * turns off the history rewind in setUserVisibleHint.
     */
    private long lastLeaveTime = 0;

    public LinkFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_link;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without arguments, url and html stay null and loadContent loads nothing.
        if (getArguments() != null) {
            url = (String) getArguments().get("url");
            html = (String) getArguments().get("html");
            entity = (NewsDetailEntity) getArguments().getSerializable("entity");
            siteId = getArguments().getString("siteid");
            appId = getArguments().getInt("appid", 3);
            countIntegral = getArguments().getBoolean("isCountIntegarl", true);
            pageSource = getArguments().getString("pageSource");
            // An entity's URL replaces any "url" argument.
            if (entity != null) {
                url = entity.getUrl();
                shareImage = entity.getShare_image();
            }
            newItem = (NewItem) getArguments().getSerializable("newItem");
            inSecondMenu = getArguments().getBoolean("isInSecondMenu", false);
        }
        startTime = System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the root's layout_* attributes are not applied against the
        // container.
        currentView = inflater.inflate(getLayoutId(), null);
        initView(currentView);
        return currentView;
    }

    @Override
    protected void initView(View view) {
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        webView = findView(R.id.link_webview);
        progressBar = findView(R.id.link_progressbar);
        progressBar.setVisibility(View.INVISIBLE);
        // Only layer 0 of the layer-list is tinted with the theme colour (SRC_ATOP keeps its
        // alpha); the other layers keep their own colours. The cast requires the resource to be a
        // layer-list.
        LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.horizontal_progressbar_linkfragment);
        Drawable drawable = layerDrawable.getDrawable(0);
        drawable.setColorFilter(ActivityUtils.getThemeColor(currentActivity), PorterDuff.Mode.SRC_ATOP);
        progressBar.setProgressDrawable(layerDrawable);
        // The fragment listens to touches only for a non-empty URL and a non-default app id.
        if (!StringUtils.isEmpty(url) && appId != 3) {
            webView.setOnTouchListener(this);
        }

        bottomView = findView(R.id.newsdetail_bottom_layout);
        bottomView.setItem(buildNewItem());
        bottomView.hideBars();
        setupBottomListener();
        // Called before this fragment has loaded anything, so buildShareEntity returns null here
        // if the web view reports no URL yet.
        bottomView.setNewsDetail(webView, buildShareEntity(), currentView);
        // Registers this object under "MediaClient", the name used by the script in onPageFinished
        // to call getShareInfo and by pages to call isClient.
        webView.addJavascriptInterface(this, "MediaClient");
        progressBar.setVisibility(View.VISIBLE);
        setupWebViewClient();
        setupChromeClient();
        // Reading points are requested unless the "isCountIntegarl" argument is false.
        if (countIntegral)
            ActivityUtils.getIntegarl(currentActivity, "SYS_READ");
    }

    /**
     * Reuses a NewItem passed in the arguments; otherwise it builds one from the entity, or from
     * the bare URL when there is no entity, and stores it in the field so later calls return the
     * same object.
     */
    private NewItem buildNewItem() {
        if (newItem != null) {
            return newItem;
        } else {
            newItem = new NewItem();
            newItem.setAppid(appId);
            if (entity == null) {
                newItem.setUrl(url);
            } else {
                newItem.setContentid(entity.getContentid() + "");
                newItem.setSiteid(entity.getSharesiteId());
                // A poster id of 0 is treated as absent and is not copied.
                if (entity.getPoster_id() != 0) {
                    newItem.setPoster_id(entity.getPoster_id());
                }
                newItem.setUrl(entity.getUrl());
                newItem.setTitle(entity.getTitle());
                newItem.setThumb(entity.getThumb());
            }
            return newItem;
        }
    }

    private void setupBottomListener() {
        // The listener is an inner class bound to bottomView; requireNonNull throws if the layout
        // has no bottom view.
        OldNewsDetailBottomView.NewsDetailBottomViewListener newsDetailBottomViewListener = Objects.requireNonNull(bottomView).new NewsDetailBottomViewListener() {
            @Override
            public void onPanelOpen() {
                webView.pause();
            }

            @Override
            public NewItem getNewItem() {
                // Mutates the shared newItem so bottom-bar actions apply to the page the web view
                // currently shows, not the first URL; onDestroy later reports from this same
                // object.
                newItem.setAppid(appId);
                newItem.setUrl(webView.getUrl());
                newItem.setSiteid(siteId);
                return newItem;
            }
        };
        bottomView.setNewsDetailBottomViewListener(newsDetailBottomViewListener);
    }

    @Override
    protected void afterViewInit() {
        if (!inSecondMenu) {
            loadContent();
        }
    }

    private void loadContent() {
        if (webView != null) {
            // A URL takes precedence over HTML; when both are empty nothing is loaded.
            if (!StringUtils.isEmpty(url)) {
                webView.loadUrl(url);
            } else if (!StringUtils.isEmpty(html)) {
                // The HTML gets no base URL, and "about:blank" is used as its history URL.
                webView.loadDataWithBaseUrl(null, html, "text/html", "UTF-8", "about:blank");
            }
        }
    }

    private void setupChromeClient() {
        chromeClient = new CmsWebChromeClient(currentActivity, this, progressBar, webView);
        webView.setWebChromeClient(chromeClient);
    }

    private void setupWebViewClient() {
        JsSdk jsSdk = new JsSdk(currentActivity, webView);
        String strTitle = entity == null ? "" : entity.getTitle();
        // This local item is separate from the field and carries only tracking data for JsSdk.
        NewItem newItem = new NewItem();
        // For example, pageSource "Home" and title "Flood" give "Home/Flood", while an empty
        // pageSource gives just "Flood".
        newItem.setPageSource(StringUtils.isEmpty(pageSource) ? strTitle : pageSource + "/" + strTitle);
        newItem.setContentid(entity == null || TextUtils.isEmpty(entity.getContentid()) ? "" : entity.getContentid());
        newItem.setTitle(strTitle);
        newItem.setAppid(appId);
        newItem.setUrl(url);
        jsSdk.setNewItem(newItem);
        CmsWebViewClient baseWebViewClient = new CmsWebViewClient(currentActivity, jsSdk, progressBar);
        baseWebViewClient.setChangeViewByLink(changeViewByLink);
        baseWebViewClient.setCallback(new CmsWebViewClientCallback() {
            @Override
            public void onPageFinished(CmsWebView view, String url) {
                // ask the page for its share info if it defines getShareInfo
                view.loadUrl("javascript:if(typeof getShareInfo!='undefined' && getShareInfo instanceof Function){" + "MediaClient." + "getShareInfo(" + "getShareInfo()" + ");" + "}");
            }

        });
        webView.setWebViewClient(baseWebViewClient);
    }

    //do not remove this method, the js has called this method through android webview
    @JavascriptInterface
    public void getShareInfo(final String info) {
        // Reports failure only when the info is empty and a listener is set. A successful result
        // is posted to the UI thread, because JavascriptInterface methods are called on a
        // background thread.
        if (StringUtils.isEmpty(info) && shareInfoListener != null) {
            shareInfoListener.onShareInfo(false, null);
        } else {
            // Cleared first so that a failed parse leaves no stale share info for
            // buildShareEntity.
            shareEntity = null;
            try {
                shareEntity = FastJsonTools.createJsonBean(info, ShareEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (shareEntity != null && shareInfoListener != null) {
                // The Runnable gets a final copy, so a later call that replaces shareEntity does
                // not change what this callback delivers.
                final ShareEntity entity = shareEntity;
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareInfoListener.onShareInfo(true, entity);
                    }
                });
            }

        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRetry() {
        loadContent();
    }

    public void setShareInfoListener(ShareInfoListener listener) {
        shareInfoListener = listener;
    }

    /**
     * Rebuilds the share data from the page's current state before opening the share action.
     */
    public void refreshShareInfo() {
        bottomView.setEntityAndAppId(buildShareEntity(), appId);
        bottomView.share();
    }

    /**
     * Returns null while the web view has no URL. The original entity is used as is only when the
     * web view cannot go back and an entity exists; in that case the setters below modify that
     * entity itself.
     */
    private NewsDetailEntity buildShareEntity() {
        NewsDetailEntity resultEntity = null;
        if (webView.getUrl() == null) {
            resultEntity = null;
        } else {
            resultEntity = entity;
            // Once the user has navigated inside the page, or there is no entity, a fresh entity
            // is built. Its title is the web view title, else the entity title, else the URL.
            // Example: no page title and entity title "A" gives "A".
            if (webView.canGoBack() || entity == null) {
                resultEntity = new NewsDetailEntity();
                resultEntity.setTitle(TextUtils.isEmpty(webView.getTitle()) ? (entity == null || TextUtils.isEmpty(entity.getTitle()) ? webView.getUrl() : entity.getTitle()) : webView.getTitle());
                resultEntity.setShare_url(webView.getUrl());
                resultEntity.setShare_image(shareImage);
                resultEntity.setSummary(resultEntity.getTitle());
            }
            // Each field from the page's share info wins when non-empty; otherwise it falls back
            // to the entity's field, or to the freshly built value when there is no entity. The
            // summary also takes the share info's content.
            if (shareEntity != null) {
                resultEntity.setTitle(TextUtils.isEmpty(shareEntity.getTitle()) ? (entity == null ? resultEntity.getTitle() : entity.getTitle()) : shareEntity.getTitle());
                resultEntity.setShare_url(TextUtils.isEmpty(shareEntity.getUrl()) ? (entity == null ? resultEntity.getShare_url() : entity.getShare_url()) : shareEntity.getUrl());
                resultEntity.setShare_image(TextUtils.isEmpty(shareEntity.getImage()) ? (entity == null ? resultEntity.getShare_image() : entity.getShare_image()) : shareEntity.getImage());
                resultEntity.setContent(TextUtils.isEmpty(shareEntity.getContent()) ? (entity == null ? resultEntity.getContent() : entity.getContent()) : shareEntity.getContent());
                resultEntity.setSummary(TextUtils.isEmpty(shareEntity.getContent()) ? (entity == null ? resultEntity.getSummary() : entity.getSummary()) : shareEntity.getContent());
            }
            // The content id always comes from the original entity, so tracking stays tied to it
            // even after navigation.
            if (entity != null) {
                resultEntity.setContentid(entity.getContentid());
            }
        }
        return resultEntity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass hint is set only once the fragment is attached to an activity.
        if (currentActivity != null)
            super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Both values are in seconds. Example: left at 1000 and visible again at 1400 gives
            // 400, which is more than 300, so the history is rewound.
            long awayTime = System.currentTimeMillis() / 1000 - lastLeaveTime;
            if (lastLeaveTime != 0 && awayTime > 5 * 60) {
                if (webView != null && webView.canGoBack()) {
                    // Steps back to the first history entry, then pauses the web view.
                    while (webView.canGoBack()) {
                        webView.goBack();
                    }
                    webView.pause();
                }
            } else {
                onTabResumeFragment();
            }
            // Runs on every transition to visible, so the web view is resumed (and content
            // reloaded in a second menu) even after the rewind above paused it.
            onTabResumeFragment();
        } else {
            onTabPauseFragment();
            // Records when the fragment was left, for the five-minute check on return.
            lastLeaveTime = System.currentTimeMillis() / 1000;
        }
    }

    @Override
    public void reloadWebView() {
        super.reloadWebView();

        // After a reload the web view's loading is stopped and the leave time is recorded.
        onTabPauseFragment();
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        if (webView != null) {
            // Updated here as well, so an activity pause also counts as leaving.
            lastLeaveTime = System.currentTimeMillis() / 1000;
            webView.stopLoading();
        }
    }

    @Override
    public void onTabResumeFragment() {
        // In a second menu, the content is reloaded every time the tab resumes.
        if (inSecondMenu) {
            loadContent();
        }
        if (webView != null) {
            webView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onTabPauseFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null)
            webView.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logs a view event with the elapsed milliseconds, using "" as the content id when there
        // is no entity. newItem is set by buildNewItem during initView.
        if (newItem != null) {
            LogReporter.getInstance().logViewEvent(currentActivity, appId,
                    entity == null ? "" : entity.getContentid() + "",
                    newItem.getTitle(), System.currentTimeMillis() - startTime, siteId, pageSource, webView.getUrl(), "0");
        }
        if (webView != null) {
            webView.destroyDelegate();

        }
    }

    public CmsWebView getWebView() {
        return webView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            // Forwards activity results to the web view so it can finish requests started from the
            // page.
            webView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    //invoke by web
    @JavascriptInterface
    public boolean isClient() {
        // Lets pages detect that they run inside this app's web view.
        return true;
    }

    /**
     * result is false with a null entity when the page supplied no share info.
     */
    public interface ShareInfoListener {
        void onShareInfo(boolean result, ShareEntity shareEntity);
    }

    public interface ReloadListener {
        void onReload();
    }


}
