/*
 * Shows a video news item: it reads a NewItem from the launching Intent, fetches its detail
 * through NewsDataManager, then hands the result to FiveNewsDetailVideoView for playback and the
 * description web view, and to FiveNewsDetailBottomView for comments, praise and collecting. Links
 * tapped in the description page pass through VideoNewsWebViewClient into handleUrlAction, which
 * maps each action code to a bottom-bar operation or reloads this screen with another item. Two
 * flags coordinate pausing: bottomActionPending keeps playback running while a bottom-bar action
 * is under way, and wasPlayingOnPause decides whether onResume restarts the player. On destroy the
 * viewing time measured from startTime is reported to the tracking services.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.helper.ContentActionHelper;
import com.drabetro.cloud.statusbar.NewsDataManager;
import com.drabetro.cloud.statusbar.ShareHelper;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsDetailVideoView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.webtrack.JsSdk;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.common.VoiceReadEvent;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.netease.youliao.newsfeeds.report.NNFTracker;
import com.zt.player.BaseIjkVideoView;
import com.zt.player.CTUtils;

import de.greenrobot.event.EventBus;

public class DetailNewsVideoFiveActivity extends BaseActivity implements BaseIjkVideoView.FullScreenListener {

	/**
	 * Set by the bottom bar's action listener so that the next onPause leaves playback running;
	 * onResume clears it again.
	 */
	private boolean bottomActionPending = false;
	/**
	 * Holds the value of videoView.isAdPlaying() captured in onPause; onResume calls resumeAll
	 * only when it was true.
	 */
	private boolean wasPlayingOnPause = false;

	private FiveNewsDetailBottomView bottomView;
	private NewItem newItem;
    private LoadingView loadingView;
    private NewsDetailEntity newsDetail;
    /**
     * Millisecond timestamp taken when a detail is shown; onDestroy subtracts it from the current
     * time to get the viewing duration for both trackers.
     */
    private long startTime;
    private FiveNewsDetailVideoView videoView;
    /**
     * Playback position from the Intent, 0 when absent, later forwarded to every loadVideoWithAd
     * call on the video view.
     */
    private int currentPosition;
    private JsSdk jsSdk;

    @Override
	protected int getLayoutId() {
		return R.layout.aty_newsitemdetail_video_five;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// A missing newItem makes initData end the activity through finishActi instead of
		// preparing the window and flags.
		newItem = (NewItem) getIntent().getSerializableExtra("newItem");
		currentPosition = getIntent().getIntExtra("currentPosition", 0);
        if (newItem == null) {
            finishActi(this, 1);
        } else {
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            bottomActionPending = false;
            wasPlayingOnPause = false;
        }
	}

    @Override
    protected void initView() {
        loadingView = findView(R.id.loading_view);
        // A retry after a failed load repeats the whole detail request.
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadNewsDetail();
            }
        });

        // 初始化底部评论栏
        bottomView = findView(R.id.five_detail_news_bottom_view);
        bottomView.setOnBottomActionListener(new FiveNewsDetailBottomView.BottomActionListener() {
            @Override
            public void onAction() {
                bottomActionPending = true;
            }
        });
        // 初始化视频播放容器
        videoView = findView(R.id.five_detail_news_video);
        videoView.bindNewItem(newItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any pending bottom-bar action is over once the activity is visible again, so the flag is
        // reset before deciding whether to resume.
        bottomActionPending = false;
        if (wasPlayingOnPause && videoView != null) {
            videoView.resumeAll();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handed to the player. Other keys go to the default handling in super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            videoView.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void afterViewInit() {
        // Posts two EBAudioVoiceActionEntity events to the default EventBus, then subscribes this
        // activity to VoiceReadEvent through onVoiceReadStateChanged; that registration is undone
        // in onDestroy.
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(4, 101));
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(4, 102));
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", VoiceReadEvent.class);
        loadNewsDetail();
    }

    /**
     * Called by EventBus for each VoiceReadEvent; state 1 pauses the player with pauseAll, any
     * other state leaves it alone.
     */
    public void onVoiceReadStateChanged(VoiceReadEvent entity) {
        if (entity.state == 1 && videoView != null) videoView.pauseAll();
    }

    /**
     * Shows the loading view, then asks NewsDataManager for the detail of the current newItem;
     * success binds the item to the bottom bar and renders the detail, failure switches the
     * loading view to its retry state. Also used by the retry button and by handleUrlAction after
     * it replaces newItem.
     */
    private void loadNewsDetail() {
        loadingView.showLoading();
        NewsDataManager.getInstance().requestDetail(this, newItem, new NewsDataManager.NewsDetailCallback() {
            @Override
            public void onSuccess(NewsDetailEntity entity) {
                bottomView.setNewsItem(newItem);
                showNewsDetail(entity);
            }

            @Override
            public void onFailure(String msg) {
                loadingView.showLoadFail();
            }
        });
    }

    /**
     * A null detail shows the empty state and returns before startTime and newsDetail are set, so
     * onDestroy then skips the view log.
     */
    private void showNewsDetail(NewsDetailEntity entity) {
        if (entity == null) {
            loadingView.showNoData();
            return;
        }
        EventBus.getDefault().post(new EBVideoPlayStatusEntity(this));
        // startTime is taken only after the detail arrives, so the reported duration excludes
        // loading time.
        startTime = System.currentTimeMillis();
        newsDetail = entity;

        // The start-statistics request goes out only when the detail carries a non-empty stat URL.
        if (!TextUtils.isEmpty(newsDetail.getStat_url()))
            CTMediaCloudRequest.getInstance().requestStartTJ(newsDetail.getStat_url());
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));

        // WebView 事件监听
        videoView.getVideoDescribe().setOnTouchListener(this);

        // 全屏监听
        videoView.setFullScreenListener(this);

        // JsSdk 初始化
        jsSdk = new JsSdk(this, videoView.getVideoDescribe());
        jsSdk.setNewItem(newItem);

        VideoNewsWebViewClient newsWebViewClient = new VideoNewsWebViewClient(activity, jsSdk, null);
        videoView.setNewsWebViewClient(newsWebViewClient);
        bottomView.setWebView(videoView.getVideoDescribe());
        bottomView.setNewsDetail(entity);

        // 开始播放
        videoView.loadVideo(entity);
        // Only items of type upload go through the ad path, which hides the loading view itself
        // once the ad question is settled; other types hide it right away.
        if ("upload".equals(entity.getType()))
            loadVideoWithAd(entity);
        else loadingView.hideLoading();

        // Requests the SYS_READ integral, and fetches a poster only when the item carries a
        // nonzero poster id.
        ActivityUtils.getIntegarl(activity, "SYS_READ");
        if (newItem.getPoster_id() != 0) {
            ActivityUtils.getPoster(this, newItem.getPoster_id(), false);
        }
    }

    /**
     * Answers true to page script when this object is exposed as a JavaScript interface.
     */
    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 500 refreshes the comment count and then, by falling through, also restores the
        // returned draft; 501 restores the draft only. A missing result Intent gives an empty
        // draft.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case 500:
                    if (bottomView != null) {
                        bottomView.refreshCommentCount();
                    }
                    // falls through to restore the draft as well
                case 501:
                    if (bottomView != null){
                        bottomView.setDraft(data != null ? data.getStringExtra("draft") : "");
                    }
                    break;
            }
        }
        // Every result, including cancelled ones and unknown request codes, is also forwarded to
        // the description web view when it exists.
        if (videoView != null && videoView.getVideoDescribe() != null)
            videoView.getVideoDescribe().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.destroyAll();

        // Browse tracking applies only to items with NNF news info whose loaded detail is of type
        // upload, reporting the time since startTime and the player's progress read after
        // destroyAll.
        if (newItem != null && newItem.getNnfNewsInfo() != null && newsDetail!=null && "upload".equals(newsDetail.getType()) && videoView != null) {
            int progress = videoView.getProgress();
            NNFTracker.getInstance().trackNewsBrowse(newItem.getNnfNewsInfo(), System.currentTimeMillis() - startTime, progress);
        }
        EventBus.getDefault().unregister(this);
        NewsDataManager.getInstance().release();
        // The view event is logged only when a detail was shown, since newsDetail stays null
        // otherwise.
        if (newsDetail != null)
            LogReporter.getInstance().logViewEvent(this, newItem.getAppid(), "" + newsDetail.getContentid(), newItem.getTitle(), System.currentTimeMillis() - startTime, newItem.getSiteid(), newItem.getPageSource(), "", "0");
    }

    @Override
    public void beforeExitFullWindow() {
        videoView.getVideoDescribe().setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterExitFullWindow() {
        videoView.resetTopView();
    }

    @Override
    public void beforeStartFullWindow() {
        // Entering full screen hides the description and the bottom bar; beforeExitFullWindow
        // shows both again.
        videoView.getVideoDescribe().setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
    }

    @Override
    public void afterStartFullWindow() {
        // In full screen the status bar is shown and the player gets a collect button styled from
        // the bottom bar's current collect state.
        CTUtils.showStatusBar(this);
        videoView.setCollectStyle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // this is the anonymous listener itself, passed on so that after collecting the
                // button is restyled with the same listener and the new state.
                setCollectClickListener(this);
            }
        }, bottomView.isCollectedState());
    }

    /**
     * Collecting is done by the bottom bar; its callback mirrors the resulting state onto the
     * full-screen button, keeping both in step.
     */
    private void setCollectClickListener(final View.OnClickListener onClickListener) {
        bottomView.performCollect(new FiveNewsDetailBottomView.CollectActionListener() {
            @Override
            public void onCollectChanged(boolean collected) {
                videoView.setCollectStyle(onClickListener, collected);
            }
        });
    }

    /**
     * Runs after each description page load: applies the font size, pushes the collect and praise
     * states into the page and injects the bottom bar's scripts.
     */
    public void onPageLoadFinished() {
        videoView.updateFontSize();
        bottomView.syncCollectToWeb();
        bottomView.syncPraiseToWeb();
        bottomView.injectWebScripts();
    }

    /**
     * Maps codes from ContentActionHelper: 1 shares with appId set to 4, 2 praises, 3 collects, 4
     * opens the comment floor, and 5 and 6 replace newItem with an item built from the value (type
     * 4 or 5) and reload this screen; other codes do nothing.
     */
    private void handleUrlAction(String actioningcode) {
        ContentActionHelper.handleUrl(this, newItem, actioningcode, new ContentActionHelper.ContentActionListener() {
            @Override
            public void onAction(int action, String value) {
                switch (action) {
                    case 1:
                        newsDetail.appId = 4;
                        ShareHelper.share(DetailNewsVideoFiveActivity.this, newsDetail, bottomView);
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
                        newItem = new NewItem(value, 4);
                        loadNewsDetail();
                        break;
                    case 6:
                        newItem = new NewItem(value, 5);
                        loadNewsDetail();
                        break;
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            // The ad-playing state is recorded before pausing so onResume can restart playback;
            // while a bottom-bar action is pending the player is not paused.
            wasPlayingOnPause = videoView.isAdPlaying();
            if (!bottomActionPending) {
                videoView.pauseAll();
            }
        }
    }

    private void loadVideoWithAd(NewsDetailEntity entity) {
        // Items without NNF news info request an ad first and start the video with it, or with
        // null when the request fails; items with NNF news info skip the request. Every path hides
        // the loading view and passes currentPosition.
        if (newItem == null || newItem.getNnfNewsInfo() == null || videoView == null) {
            CTMediaCloudRequest.getInstance().requestAd(AdEntity.class, new CmsSubscriber<AdEntity>(DetailNewsVideoFiveActivity.this) {
                @Override
                public void onSuccess(AdEntity data) {
                    onAdLoaded(data);
                }

                public void onAdLoaded(AdEntity data) {
                    loadingView.hideLoading();
                    if (videoView != null)
                        videoView.loadVideoWithAd(entity, data, currentPosition);
                }

                @Override
                public void onFailure(String e) {
                    loadingView.hideLoading();
                    if (videoView != null)
                        videoView.loadVideoWithAd(entity, null, currentPosition);
                }
            });
        } else {
            loadingView.hideLoading();
            videoView.loadVideoWithAd(entity, null, currentPosition);
        }
    }

    /**
     * Web view client for the description page: every URL load is handed to handleUrlAction and
     * true is returned, so the web view never navigates on its own.
     */
    public class VideoNewsWebViewClient extends CmsWebViewClient {
        public VideoNewsWebViewClient(Context context, JsSdk jsSdk, ProgressBar progressBar) {
            super(context, jsSdk, progressBar);
        }

        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            handleUrlAction(url);
            return true;
        }

        @Override
        public void onPageFinished(CmsWebView webView, String url) {
            super.onPageFinished(webView, url);
            onPageLoadFinished();
        }
    }
}
