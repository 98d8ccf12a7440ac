/*
 * Shows a fifth-style audio news item in a web view, and posts an ongoing notification while the
 * screen is in the background. initData reads the NewItem and a resume position from the intent,
 * initView binds the top and bottom bars, and afterViewInit starts loadDetail. The reply callback
 * stores detail and calls showContent, which sets up the web clients and loads the page. When the
 * page finishes or reaches full progress, resumePlayback pushes font size, collect and praise
 * state and the resume position into the page. Links tapped in the page go to handleUrl instead of
 * opening.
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
import android.widget.ProgressBar;

import com.drabetro.cloud.helper.ContentActionHelper;
import com.drabetro.cloud.statusbar.ShareHelper;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.webtrack.JsSdk;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;

/**
 * The activity registers itself with the page as the JavaScript object MediaClient, so page
 * scripts can call isClient.
 */
public class DetailNewsAudioFiveActivity extends BaseActivity {

    private NewItem newItem;
    private NewsDetailEntity detail;
    /**
     * Set when showContent runs; onDestroy subtracts it from the current time to get the view
     * duration it reports.
     */
    private long startTime;
    private ArticleWebView webView;
    private LoadingView loadingView;
    private FiveNewsDetailTopView topView;
    private FiveNewsDetailBottomView bottomView;
    /**
     * Resume point read from the intent; 0 means start from the beginning, and resumePlayback
     * divides it by 1000 before sending it to the page.
     */
    private int currentPosition;
    /**
     * Never reassigned in this class.
     */
    private int audioType = 5;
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
        return R.layout.aty_detail_audio_five;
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
            }
        }
    }

    @Override
    protected void initView() {
        loadingView = findView(R.id.loading_view);
        // Retry after a failed load repeats the same request.
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadDetail();
            }
        });
        webView = findView(R.id.audio_webview);
        topView = findView(R.id.five_detail_news_top_view);
        topView.bindNewItem(newItem);
        bottomView = findView(R.id.five_detail_news_bottom_view);
        bottomView.setNewsItem(newItem);
        // The bottom bar gets the web view so its actions can reach the page.
        bottomView.setWebView(webView);
    }

    @Override
    protected void afterViewInit() {
        loadDetail();
    }

    /**
     * 加载详情新闻
     */
    private void loadDetail() {
        // Skips the request while the loading view is showing, so two requests cannot overlap.
        // showContent shows that view again until the page reaches 100 progress, so reloads asked
        // for during that time are ignored too.
        if (!loadingView.isLoading()) {
            loadingView.showLoading();
            // Requests the audio content by the item's content id and site id plus the current
            // areas, and parses the reply into NewsDetailEntity.
            cmsClient = CTMediaCloudRequest.getInstance().requestAudioContentData(newItem.getContentid(), newItem.getSiteid(), LocationUtils.getInstance().getAreas(),
                    NewsDetailEntity.class, new CmsSubscriber(this) {
                        @Override
                        public void onSuccess(Object data) {
                            handleDetail((NewsDetailEntity) data);
                        }

                        public void handleDetail(NewsDetailEntity data) {
                            detail = data;
                            // A reply counts only if it has inline content or a content URL;
                            // otherwise the no-data state shows and showContent is never reached.
                            if (detail != null && (StringUtils.isEmpty(data.getContent()) == false || StringUtils.isEmpty(data.getContent_url()) == false)) {
                                loadingView.hideLoading();
                                showContent();
                            } else {
                                loadingView.showNoData();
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
        // Reports the statistics URL only when the detail provides one.
        if (!TextUtils.isEmpty(detail.getStat_url())) {
            CTMediaCloudRequest.getInstance().requestStartTJ(detail.getStat_url());
        }
        topView.setDetailAndWebView(detail, webView);
        startTime = System.currentTimeMillis();

        JsSdk jsSdk = new JsSdk(this, webView);
        jsSdk.setNewItem(newItem);
        // Both web clients are attached before any load, so their callbacks see the first page.
        FiveWebViewClient newsWebViewClient = new FiveWebViewClient(this, jsSdk, null);
        webView.setWebViewClient(newsWebViewClient);
        webView.setWebChromeClient(new FiveWebChromeClient(this, null, webView));
        webView.setOnTouchListener(this);
        // From API 17 on, the page can see only methods marked JavascriptInterface, here isClient,
        // under the name MediaClient.
        if (Build.VERSION.SDK_INT >= 17) {
            webView.addJavascriptInterface(this, "MediaClient");
        }

        // A content URL takes priority; otherwise the inline HTML is loaded against resource_url.
        if (!StringUtils.isEmpty(detail.getContent_url())) {
            webView.loadUrl(detail.getContent_url());
        } else {
            webView.loadContent(detail.getResource_url(), detail.getContent());
        }
        // The loading view stays up until FiveWebChromeClient sees progress reach 100.
        loadingView.showLoading();

        ActivityUtils.getIntegarl(this, "SYS_READ");
        // A poster id of 0 means there is no poster to fetch.
        if (newItem.getPoster_id() != 0) {
            ActivityUtils.getPoster(this, newItem.getPoster_id(), false);
        }

        bottomView.setNewsDetail(detail);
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
            // back), then falls into 501 to refresh the comment count.
            switch (requestCode) {
                case 500:
                    if (bottomView != null) {
                        bottomView.setDraft(data != null ? data.getStringExtra("draft") : "");
                    }
                case 501:
                    if (bottomView != null) {
                        bottomView.refreshCommentCount();
                    }
                    break;
            }
        }
        // Every result, including cancelled ones, is also passed to the web view.
        if (webView != null) {
            webView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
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
        // Because audioType stays 5 here, the notification is posted only for items whose appid is
        // 5.
        if (newItem != null && (newItem.getAppid() == 5 || this.audioType == 4)) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(newItem.getTitle())
                    .setTicker(newItem.getTitle());
            Intent targetIntent = new Intent(this,
                    DetailNewsAudioFiveActivity.class);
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

    /**
     * Every link the page tries to open is routed to handleUrl.
     */
    public class FiveWebViewClient extends CmsWebViewClient {

        public FiveWebViewClient(Context context, JsSdk jsSdk, ProgressBar proBar_loading) {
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
            // The chrome client also calls resumePlayback at 100 progress, so it can run twice for
            // one load.
            resumePlayback();
        }
    }

    /**
     * Maps ContentActionHelper codes to bottom-bar actions. Codes 5 and 6 replace newItem with a
     * new item (second argument 4 or 5) and reload the detail, which loadDetail skips while the
     * loading view is up.
     */
    private void handleUrl(String url) {
        ContentActionHelper.handleUrl(this, newItem, url, new ContentActionHelper.ContentActionListener() {
            @Override
            public void onAction(int code, String contentId) {
                switch (code) {
                    case 1:
                        detail.appId = 5;
                        ShareHelper.share(DetailNewsAudioFiveActivity.this, detail, bottomView);
                        break;
                    case 2:
                        bottomView.praise();
                        break;
                    case 3:
                        bottomView.onCollectClick();
                        break;
                    case 4:
                        bottomView.openCommentFloor();
                        break;
                    case 5:
                        newItem = new NewItem(contentId, 4);
                        loadDetail();
                        break;
                    case 6:
                        newItem = new NewItem(contentId, 5);
                        loadDetail();
                        break;
                }
            }
        });
    }

    public class FiveWebChromeClient extends CmsWebChromeClient {

        public FiveWebChromeClient(Activity mActivity, ProgressBar proBar_loading, CmsWebView webView) {
            super(mActivity, proBar_loading, webView);
        }

        @Override
        public void onProgressChanged(CmsWebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress of 100 counts as loaded: the page state is restored and the loading view
            // hidden.
            if (newProgress >= 100) {
                resumePlayback();
                loadingView.hideLoading();
            }
        }
    }

    /**
     * Called only from the page-finished and full-progress callbacks, since each step pushes state
     * or scripts into the loaded document.
     */
    public void resumePlayback() {
        // 设置文字大小
        topView.applyWebViewFontSize();
        bottomView.syncCollectToWeb();
        bottomView.syncPraiseToWeb();
        bottomView.injectWebScripts();
        // Integer division truncates, so 95500 becomes continuePlay(95); a position of 0 sends
        // nothing.
        if (currentPosition > 0) {
            webView.loadUrl("javascript:continuePlay(" + currentPosition / 1000
                    + ")");
        }
    }

}
