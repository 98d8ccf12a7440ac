/*
 * Shows a fourth-style audio news item in a full-screen web view with a scroll-driven top toolbar,
 * a bottom bar for sharing, praise, collecting and comments, and an ongoing notification while in
 * the background. initData reads the NewItem and resume position and makes the status bar
 * transparent, initView sizes a status-bar spacer, and afterViewInit gives the bottom bar the
 * item, binds its listener and calls loadDetail. The reply callback stores detail and calls
 * showContent, which loads the page, hands the web view to the bottom bar and loads comments.
 * After the page loads, startAudioPlayback binds the web view and sends the resume position.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.drabetro.cloud.statusbar.CommentLoader;
import com.drabetro.cloud.helper.ContentActionHelper;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.webtrack.JsSdk;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

/**
 * Implements the scroll listener so onScrollChanged can switch the toolbar and full-screen mode.
 */
public class DetailNewsAudioFourActivity extends BaseActivity implements CmsWebView.ScrollChangeListener {

    private ImageView backButton;
    private ImageView shareButton;
    private RelativeLayout topToolbar;
    private NewItem newItem;
    private NewsDetailEntity detail;
    private ArticleWebView webView;
    private long startTime;
    private LoadingView loadingView;
    /**
     * Spacer as tall as the status bar, so the toolbar sits below the status bar.
     */
    private View topTaskbar;
    private OldNewsDetailBottomView bottomView;
    private int currentPosition;
    /**
     * Never reassigned, so every audioType == 4 check in this class passes.
     */
    private int audioType = 4;
    /**
     * Handle of the latest detail request, kept so onDestroy can cancel it.
     */
    private OpenCmsClient cmsClient;
    /**
     * Non-null only while the ongoing notification is posted; cancelNotification clears it, so
     * repeated cancels do nothing.
     */
    private NotificationManager notificationManager;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_detail_audio_four;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without an intent, or without a serialized newItem, the screen is finished through
        // finishActi, because every later step reads newItem.
        if (getIntent() == null) {
            finishActi(this, 1);
        } else {
            newItem = (NewItem) getIntent().getSerializableExtra("newItem");
            if (newItem == null) {
                finishActi(this, 1);
            } else {
                // Defaults to 0, meaning no resume position, when the extra is absent.
                currentPosition = getIntent().getExtras()
                        .getInt("currentPosition", 0);
                // 沉浸式
                ActivityUtils.setStatusBarTransparent(activity);
            }
        }
    }

    @Override
    protected void initView() {
        // The screen starts in full-screen mode; onScrollChanged switches modes after that.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        topTaskbar = findView(R.id.top_taskbar);
        topToolbar = findView(R.id.top_toolbar);
        backButton = findView(R.id.head_back_iv);
        shareButton = findView(R.id.head_share_iv);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        bottomView = findView(R.id.newsdetail_bottom_layout);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadDetail();
            }
        });
        webView = findView(R.id.audio_webview);
        webView.setOnScrollChangeListener(this);
        // On API 19 and above the spacer gets full screen width and the status bar's height; on
        // older versions it is removed.
        if (Build.VERSION.SDK_INT >= 19) {
            int width = ScreenUtils.getScreenWidth(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ActivityUtils.getStatusBarHeight(this));
            topTaskbar.setLayoutParams(layoutParams);
        } else {
            topTaskbar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void afterViewInit() {
        // The bottom bar needs the type and item before its listener is bound and the detail is
        // requested.
        bottomView.setNavTypeAndItem(audioType, newItem);
        bindBottomListener();
        loadDetail();
    }

    /**
     * 加载详情新闻
     */
    final void loadDetail() {
        // Skips the request while the loading view is showing, so requests cannot overlap. That
        // includes the time after showContent until the page reaches 100 progress.
        if (!loadingView.isLoading()) {
            loadingView.showLoading();
            cmsClient = CTMediaCloudRequest.getInstance().requestAudioContentData(newItem.getContentid(), newItem.getSiteid(), LocationUtils.getInstance().getAreas(),
                    NewsDetailEntity.class, new CmsSubscriber(this) {
                        @Override
                        public void onSuccess(Object data) {
                            handleDetail((NewsDetailEntity) data);
                        }

                        public void handleDetail(NewsDetailEntity data) {
                            detail = data;
                            // A reply with neither inline content nor a content URL shows the
                            // no-data state and never reaches showContent.
                            if (detail == null || (StringUtils.isEmpty(data.getContent()) && StringUtils.isEmpty(data.getContent_url()))) {
                                loadingView.showNoData();
                            } else {
                                loadingView.hideLoading();
                                showContent();
                            }
                        }

                        @Override
                        public void onFailure(String errStr) {
                            // Failure shows the retry state, whose listener calls loadDetail
                            // again.
                            loadingView.showLoadFail();
                        }
                    });
        }
    }

    private void showContent() {
        if (!TextUtils.isEmpty(detail.getStat_url())) {
            CTMediaCloudRequest.getInstance().requestStartTJ(detail.getStat_url());
        }
        // Starts the view timer that onDestroy reports.
        startTime = System.currentTimeMillis();

        JsSdk jsSdk = new JsSdk(this, webView);
        jsSdk.setNewItem(newItem);
        // Both web clients are attached before any load, so their callbacks see the first page.
        FourWebViewClient newsWebViewClient = new FourWebViewClient(this, jsSdk, null);
        webView.setWebViewClient(newsWebViewClient);
        webView.setWebChromeClient(new FourWebChromeClient(activity, null, webView));
        webView.setOnTouchListener(this);
        // From API 17 on, the page can see only methods marked JavascriptInterface, here isClient,
        // under the name MediaClient.
        if (Build.VERSION.SDK_INT >= 17) {
            webView.addJavascriptInterface(this, "MediaClient");
        }

        // Both branches hand the web view, detail and root view to the bottom bar; they differ
        // only in the load call, which prefers the content URL and otherwise loads inline HTML
        // against resource_url.
        if (!StringUtils.isEmpty(detail.getContent_url())) {
            webView.loadUrl(detail.getContent_url());
            bottomView.setNewsDetail(webView, detail, findViewById(R.id.audio_four_main));
        } else {
            webView.loadContent(detail.getResource_url(), detail.getContent());
            bottomView.setNewsDetail(webView, detail, findViewById(R.id.audio_four_main));
        }
        // The loading view stays up until FourWebChromeClient sees progress reach 100.
        loadingView.showLoading();

        ActivityUtils.getIntegarl(activity, "SYS_READ");
        // A poster id of 0 means there is no poster to fetch.
        if (newItem.getPoster_id() != 0) {
            ActivityUtils.getPoster(this, newItem.getPoster_id(), false);
        }

        // Always true here, so comments load each time a detail is shown.
        if (audioType == 4) {
            bottomView.loadCommentsThenReply(false);
        }
    }

    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 500 has no break: it stores the returned draft (empty when no intent came
            // back), then falls into 501 to reload the comment count.
            switch (requestCode) {
                case 500:
                    bottomView.setDraft(data != null ? data.getStringExtra("draft") : "");
                case 501:
                    if (audioType == 4) {
                        loadCommentCount();
                    }
                    break;
            }
        }
        // Every result, including cancelled ones, is also passed to the web view.
        if (webView != null) {
            webView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    // 根据滚动方向切换顶部栏与全屏
    @Override
    public void onScrollChanged(View webView, int l, int t, int oldl, int oldt) {
        // When the vertical offset grows, full-screen ends and the toolbar shows, while the spacer
        // keeps its space but stays invisible. Any other change, including an equal offset, hides
        // both and returns to full-screen.
        if (t > oldt) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            topToolbar.setVisibility(View.VISIBLE);
            topTaskbar.setVisibility(View.INVISIBLE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            topToolbar.setVisibility(View.GONE);
            topTaskbar.setVisibility(View.GONE);
        }
    }

    public class FourWebChromeClient extends CmsWebChromeClient {

        public FourWebChromeClient(Activity mActivity, ProgressBar proBar_loading, CmsWebView webView) {
            super(mActivity, proBar_loading, webView);
        }

        @Override
        public void onProgressChanged(CmsWebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 progress the playback setup runs and the loading view hides. onPageFinished
            // also calls startAudioPlayback, so it can run twice for one load.
            if (newProgress >= 100) {
                startAudioPlayback(view);
                loadingView.hideLoading();
            }
        }
    }

    private void startAudioPlayback(CmsWebView webView) {
        // Links the item, the web view and the bottom bar through ContentActionHelper before any
        // resume position is sent.
        ContentActionHelper.bindWebView(activity, newItem, webView, bottomView);
        if (currentPosition > 0) {
            // Integer division truncates, so 95500 becomes continuePlay(95); a position of 0 sends
            // nothing.
            webView.loadUrl("javascript:continuePlay(" + currentPosition / 1000 + ")");
        }
    }

    /**
     * Every link the page tries to open is routed to handleUrl.
     */
    public class FourWebViewClient extends CmsWebViewClient {

        public FourWebViewClient(Context context, JsSdk jsSdk, ProgressBar proBar_loading) {
            super(context, jsSdk, proBar_loading);
        }

        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView webview, String url) {
            super.shouldOverrideUrlLoading(webview, url);

            handleUrl(url);
            // Returning true stops the web view from navigating by itself.
            return true;
        }

        @Override
        public void onPageFinished(CmsWebView webView, String url) {
            super.onPageFinished(webView, url);
            startAudioPlayback(webView);
        }
    }

    private void handleUrl(String url) {
        // With no item, nothing can be passed to ContentActionHelper, so the URL is dropped.
        if (newItem == null) {
            return;
        }
        ContentActionHelper.handleUrl(activity, newItem, url, new ContentActionHelper.ContentActionListener() {
            @Override
            public void onAction(int code, String contentId) {
                // Codes 1 to 4 map to share, praise, collect and comment floor; any other code
                // does nothing.
                switch (code) {
                    case 1:
                        bottomView.share();
                        break;
                    case 2:
                        bottomView.praise();
                        break;
                    case 3:
                        bottomView.toggleCollect();
                        break;
                    case 4:
                        bottomView.openCommentFloor();
                        break;
                }
            }
        });
    }

    private void bindBottomListener() {
        // NewsDetailBottomViewListener is an inner class of OldNewsDetailBottomView, so it is
        // created from the bottomView instance with bottomView.new.
        OldNewsDetailBottomView.NewsDetailBottomViewListener newsDetailBottomViewListener = this.bottomView.new NewsDetailBottomViewListener() {
            @Override
            public void onZanBefore() {
                // Marks the praise button as selected before the default handling runs.
                findView(R.id.newsdetail_bottom_operation_zan).setSelected(true);
                super.onZanBefore();
            }

            @Override
            public void onPanelOpen() {
                // Opening the panel asks for the detail again, which loadDetail skips while its
                // loading view is showing.
                loadDetail();
            }

            @Override
            public void onCommentsLoaded() {
                loadCommentCount();
            }
        };
        bottomView.setNewsDetailBottomViewListener(newsDetailBottomViewListener);
    }

    public void loadCommentCount() {
        // Returns without a request when the bottom bar reports its parameters as not ready.
        if (!bottomView.checkParams()) {
            return;
        }
        String content_id = newItem.getContentid() + "";
        // Loads comments using the bottom bar's topic id, the content id as text, the fixed
        // arguments 1 and 15, and the item's appid.
        CommentLoader.load(activity, false, bottomView.getTopicId(), content_id, 1, 15, newItem.getAppid(), new CommentLoader.CommentCallback() {
            @Override
            public void onLoaded(boolean canComment, TopicLoadResp data) {
                // The count changes only when commenting is allowed and a reply exists; failures
                // leave the shown count as it is.
                if (ActivityUtils.isCanComment(activity)) {
                    if (data != null && audioType == 4) {
                        bottomView.setCommentNums(data.cmt_sum);
                    }
                }
            }

            @Override
            public void onFailure(String errStr) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back finishes the screen, the more and share ids both share, and the comment-count id
        // opens the comment floor; initView sets listeners only on back and share.
        switch (v.getId()) {
            case R.id.head_back_iv:
                finishActi(this, 1);
                break;
            case R.id.three_newsdetail_top_more:
            case R.id.head_share_iv:
                bottomView.share();
                break;
            case R.id.newsdetail_top_commentnum:
                bottomView.openCommentFloor();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending detail request before the web view is released.
        cancelApiRequest(cmsClient);
        if (webView != null) {
            webView.destroyDelegate();
        }
        cancelNotification();
        // Logs a view event only once a detail reply has arrived; the duration is the milliseconds
        // since startTime.
        if (detail != null) {
            LogReporter.getInstance().logViewEvent(this, newItem.getAppid(), "" + detail.getContentid(),
                    newItem.getTitle(), System.currentTimeMillis() - startTime,
                    newItem.getSiteid(), newItem.getPageSource(), "", "0");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posting the notification on pause and removing it on resume means it shows only while
        // the screen is in the background.
        showNotification();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cancelNotification();
    }

    //取消通知
    private void cancelNotification() {
        if (notificationManager != null) {
            // Id 34 matches the id used in showNotification.
            notificationManager.cancel(34);
            notificationManager = null;
        }
    }

    //显示通知
    private void showNotification() {
        // Because audioType stays 4 here, this condition holds for every non-null item.
        if (newItem != null && (newItem.getAppid() == 5 || this.audioType == 4)) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(newItem.getTitle())
                    .setTicker(newItem.getTitle());
            Intent targetIntent = new Intent(this,
                    DetailNewsAudioFourActivity.class);
            // NEW_TASK with SINGLE_TOP reuses the existing instance when it is on top, and
            // FLAG_UPDATE_CURRENT replaces any earlier PendingIntent with request code 3.
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 3,
                    targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(contentIntent);
            Notification notification = mBuilder.build();
            // The assignment replaces every flag set by build() with the ongoing flag alone, so
            // the user cannot swipe the notification away.
            notification.flags = Notification.FLAG_ONGOING_EVENT;// 设置常驻 Flag
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(34, notification);
        }
    }

}
