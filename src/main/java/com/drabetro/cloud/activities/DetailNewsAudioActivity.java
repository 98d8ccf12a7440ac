/*
 * Shows one audio item from a news list, either from a detail cached locally under "audiodata" or
 * from a network request, inside a player view added to the content layout. initData reads the
 * list entity and position from the intent and checks the cache; when the cache does not match, it
 * clears the player and erases the cache. afterViewInit starts AudioPlayerService, subscribes to
 * EventBus player events, then shows the cached detail or requests a fresh one. Moving to the
 * previous or next item, web-page links, the player and the bottom bar all lead either to
 * loadNewsItem or to starting another detail activity and finishing this one. Commands to the
 * player go out as EBAudioServiceEntity events.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioConModeEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.listener.ItemReadEvent;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.statusbar.CommentLoader;
import com.drabetro.cloud.helper.ContentActionHelper;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.views.AlbumsAudioView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.NewsDetailTopBar;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.webtrack.JsSdk;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.Objects;

import de.greenrobot.event.EventBus;

public class DetailNewsAudioActivity extends BaseActivity {
    private NewsDetailTopBar headerView;
    private OldNewsDetailBottomView bottomView;
    private RelativeLayout contentLayout;
    /**
     * Copied from the current list item and used as the prefix of the page path when a non-audio
     * item is handed off.
     */
    private String pageSource;
    /**
     * 位置
     */
    int position;
    /**
     * The item on screen; replaced when the list position changes or when the player or a web link
     * switches to another audio id.
     */
    NewItem currentItem;
    /**
     * 列表内容
     */
    NewsItemEntity newsItemEntity;
    /**
     * 音频播放器
     */
    private AlbumsAudioView audioView;
    /**
     * 正在加载
     */
    private boolean loading;
    /**
     * Handle of the latest detail request, cancelled in onDestroy.
     */
    private OpenCmsClient requestClient;
    private NewsDetailEntity detailEntity;
    /**
     * Set when a detail is shown; onDestroy reports the time since then as the view duration.
     */
    private long startTime;
    private LoadingView loadingView;
    /**
     * True when the item was reached through the player or a link rather than the list; the
     * detail's itemID is then stamped "-1", which equals no non-negative list position.
     */
    private boolean fromAlbum;
    /**
     * Reused only when its itemID equals the list position as a string and its contentid equals
     * the current item's.
     */
    private NewsDetailEntity cachedDetail;
    /**
     * Set true once a loaded detail has a previous or next item, and never set back to false in
     * this class.
     */
    private boolean hasNeighbors;
    private int appId;
    /**
     * 上次播放位置
     */
    private int seekPosition;

    /**
     * Overwritten from TemplateManager in initData; values 1 and 3 turn on automatic comment
     * loading.
     */
    private int navType = 2;
    private boolean cacheMatched = false;
    private JsSdk jsSdk;
    /**
     * Passed to bindData; it arrives true when this screen is relaunched by an
     * EBAudioConModeEntity event.
     */
    private boolean autoPlay=false;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        Bundle bundle = getIntent().getExtras();
        // Read before the intent is parsed, so it can be compared with the requested item.
        cachedDetail = (NewsDetailEntity) AppUtil.loadDataFromLocate(getApplicationContext(), "audiodata");
        ActivityUtils.initShareSDKData(this);

        if (bundle != null) {
            // A positive value makes onDetailLoaded seek the player to it after binding.
            seekPosition = getIntent().getExtras().getInt("currentPosition", 0);
            newsItemEntity = (NewsItemEntity) bundle.getSerializable("entity");
            autoPlay=bundle.getBoolean("isAutoPlay",false);

            if (newsItemEntity != null) {
                position = newsItemEntity.getPosition();
                // The stored position must index into the list, or get throws.
                currentItem = newsItemEntity.getLists().get(position);
                appId = currentItem.getAppid();
                pageSource = currentItem.getPageSource();
                if (cachedDetail != null) {
                    // Example: at list position 3, a cached itemID "3" with contentid 120 matches
                    // an item with contentid 120, so the cached detail is reused. Any mismatch
                    // stops the current player and erases the cache.
                    if (cachedDetail.getItemID().equals(position + "")
                            && (cachedDetail.getContentid() + "").equals(currentItem.getContentid() + ""))
                        cacheMatched = true;
                    else {
                        stopAudioService();
                        AppUtil.saveDataToLocate(getApplicationContext(), "audiodata", null);
                        cacheMatched = false;
                    }
                } else {
                    stopAudioService();
                    AppUtil.saveDataToLocate(getApplicationContext(), "audiodata", null);
                    cacheMatched = false;
                }
                navType = TemplateManager.getNavType(this);
            } else {
                // Without an entity there is nothing to show, so the screen closes with animation
                // 1.
                finishActi(this, 1);
            }
        } else {
            finishActi(this, 1);
        }
    }

    @Override
    protected void initView() {
        headerView = new NewsDetailTopBar(this, this, navType, currentItem);

        bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
        bottomView.setNavTypeAndItem(navType, currentItem);
        // The bottom-bar listener is attached before any content loads, so previous, next and
        // panel callbacks work from the first frame.
        setupBottomListener();

        contentLayout = (RelativeLayout) findView(R.id.newsdetail_content);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnTouchListener(this);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry is ignored while a load is running and reloads the item at the current
                // position.
                if (newsItemEntity != null && !loading) {
                    currentItem = newsItemEntity.getLists().get(position);
                    loadNewsItem(currentItem, false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void exitDetail(int animal) {

        int appid = currentItem.getAppid();
        // Exit goes ahead only when bottomView reports its bars hidden; otherwise the call returns
        // without closing the screen.
        if ((appid == 10 || appid == 11) && !bottomView.isBarsHidden()) {
            return;
        }
        if (!bottomView.isBarsHidden())
            return;

        // May stop the player and unregister from EventBus before finishing; see releaseAudioView.
        releaseAudioView(true);
        finishActi(this, animal);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.three_newsdetail_top_back:
            case R.id.newsdetail_top_back:
                exitDetail(1);
                break;
            case R.id.newsdetail_top_close:
                // Close skips the bars-hidden check that exitDetail applies.
                releaseAudioView(true);
                finishActi(this, 1);
                break;
            case R.id.newsdetail_top_commentnum:
                bottomView.openCommentFloor();
                break;
            case R.id.three_newsdetail_top_more:
                bottomView.share();
                break;
            default:
                break;
        }
    }


    /**
     * Runs only when bottomView.checkParams() passes. It requests page 1 of 15 comments for the
     * current topic and content id and writes the total into both the header and the bottom bar.
     */
    public void loadComments() {
        if (bottomView.checkParams()) {
            String content_id = currentItem.getContentid() + "";
            CommentLoader.load(this.activity, false, bottomView.getTopicId(), content_id,
                    1, 15, currentItem.getAppid(), new CommentLoader.CommentCallback() {
                        @Override
                        public void onLoaded(boolean isByPull, TopicLoadResp data) {
                            // Results are dropped when commenting is not allowed or no data came
                            // back; failures are ignored.
                            if (!ActivityUtils.isCanComment(DetailNewsAudioActivity.this.activity)) return;

                            if (data == null) return;

                            headerView.setCommentCount(data.cmt_sum);
                            bottomView.setCommentNums(data.cmt_sum);
                            if (navType == 3) {
                                bottomView.setCommentNums(data.cmt_sum);
                            }
                        }

                        @Override
                        public void onFailure(String str) {
                        }
                    });

        }
    }


    @Override
    protected void afterViewInit() {

        // The subscription exists before the service is started, so updates the service posts can
        // reach this screen.
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioUIEntity.class);
        Intent intent = new Intent(DetailNewsAudioActivity.this, AudioPlayerService.class);
        intent.putExtra("hasNotification", true);
        intent.putExtra("isUpdateProgress", true);
        intent.putExtra("isContinue", true);
        startService(intent);

        EventBus.getDefault().register(this, "onUpdateUI", EBAudioConModeEntity.class);

        // Cached path: showLoading removes any old player view, then onDetailLoaded hides the
        // loading view at once without a request.
        if (cacheMatched) {
            showLoading(currentItem, false);
            onDetailLoaded(cachedDetail);
        } else if (newsItemEntity != null) {
            loadNewsItem(currentItem, false);
        }
    }

    /*
   音频播放UI绑定方法
    */
    public void onUpdateUI(EBAudioUIEntity ebAudioUIEntity) {
        // Player updates that arrive before a detail is bound, or after the view is dropped, are
        // ignored.
        if (audioView != null) {
            audioView.updateUI(ebAudioUIEntity);
        }
    }

    /*
    音频播放UI绑定方法
     */
    public void onUpdateUI(EBAudioConModeEntity ebAudioConModeEntity) {
        // Closes this screen and opens a fresh one with the event's list entity and isAutoPlay set
        // to true. No currentPosition extra is passed, so the new screen starts with seekPosition
        // 0.
        finishActi(this, 1);
        NewsItemEntity newsItemEntity = ebAudioConModeEntity.newsItemEntity;
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", newsItemEntity);
        bundle.putBoolean("isAutoPlay",true);
        Intent intent = new Intent();
        intent.setClass(DetailNewsAudioActivity.this, DetailNewsAudioActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    final void loadNewsItem(NewItem clickedItem, boolean hasNeighbors) {
        // The topic id is reset so comment calls do not use the previous item's topic.
        bottomView.setTopicId(0L);
        showLoading(clickedItem, hasNeighbors);
        // The parameter shadows the field of the same name; here it only decides fromAlbum.
        fromAlbum = hasNeighbors;
        int appId = clickedItem.getAppid();
        // 内容详情
        switch (appId) {

            case 5:
                // Only appid 5 is fetched here; the response is cast to NewsDetailEntity and
                // passed to onDetailLoaded.
                requestClient = CTMediaCloudRequest.getInstance().requestAudioContentData(clickedItem.getContentid(), clickedItem.getSiteid(), LocationUtils.getInstance().getAreas(),
                        NewsDetailEntity.class, new CmsSubscriber(this) {
                            @Override
                            public void onSuccess(Object data) {
                                onDetailLoaded((NewsDetailEntity) data);
                            }

                            @Override
                            public void onFailure(String errStr) {
                                onLoadFailed(errStr);
                            }
                        });
                break;
            default:
                // Other appids go to the general detail activity, carrying the list and position.
                // Example: pageSource "home" and title "T" give the page source "home/T".
                if (newsItemEntity != null) {
                    Bundle bundle = new Bundle();
                    newsItemEntity.setPosition(position);
                    bundle.putSerializable("entity", newsItemEntity);
                    clickedItem.setPageSource(pageSource + "/" + clickedItem.getTitle());
                    ActivityUtils.startNewsDetailActivity(this, new Intent(), bundle, clickedItem, true);
                    finishActi(this, 1);
                }
                break;
        }
    }

    /**
     * Removes the old player view from the layout without clearing the player. It also sets
     * loading, so previous, next and retry are ignored until the load succeeds or fails.
     */
    private void showLoading(NewItem clickedItem, boolean hasNeighbors) {
        releaseAudioView(false);
        loading = true;
        loadingView.showLoading();
    }

    /**
     * Clearing loading lets the retry handler in initView run again.
     */
    public void onLoadFailed(String errorSr) {
        loading = false;
        loadingView.showLoadFail();
    }


    /**
     * A null detail shows the no-data view and leaves no player on screen.
     */
    public void onDetailLoaded(NewsDetailEntity detailObj) {
        loading = false;
        if (detailObj != null) {
            loadingView.hideLoading();
            // Example: at list position 2 the itemID becomes "2"; when reached through the player
            // or a link it becomes "-1".
            detailObj.setItemID(fromAlbum ? "-1" : position + "");
            detailEntity = detailObj;
            startTime = System.currentTimeMillis();
            int appId = currentItem.getAppid();
            // The statistics URL is requested only when the detail supplies one.
            if (!TextUtils.isEmpty(detailEntity.getStat_url()))
                CTMediaCloudRequest.getInstance().requestStartTJ(detailEntity.getStat_url());
            switch (appId) {
                case 5:
                    if (detailObj.getPrev() != null || detailObj.getNext() != null) {
                        this.hasNeighbors = true;
                    }
                    audioView = new AlbumsAudioView(this, this.hasNeighbors);
                    jsSdk = new JsSdk(this, audioView.getAudioDesWeb());
                    jsSdk.setNewItem(currentItem);

                    // The web client routes link taps to handleWebUrl and finished pages to
                    // onWebPageLoaded.
                    NewsWebViewClient newsWebViewClient = new NewsWebViewClient(activity, jsSdk, null);

                    audioView.setNewsWebViewClient(newsWebViewClient);

                    audioView.setnavType(navType);
                    audioView.getAudioDesWeb().setOnTouchListener(this);
                    // Switching tracks releases the current player, resets the seek position so
                    // the new audio starts from the beginning, and loads the id as an appid-5 item
                    // with fromAlbum set.
                    audioView.setIChangAudioListener(new AudioChangeListener() {
                        @Override
                        public void onAudioChanged(String strID) {
                            if (strID != null) {
                                EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                                seekPosition = 0;
                                currentItem = new NewItem(strID, 5);
                                loadNewsItem(currentItem, true);
                            }

                        }
                    });

                    // Inserted at index 0, so it is drawn before the other children of
                    // contentLayout.
                    contentLayout.addView(audioView.getParentView(), 0);
                    audioView.bindData(detailObj, newsItemEntity,autoPlay);
                    bottomView.setNewsDetail(audioView.getAudioDesWeb(), detailObj, findViewById(R.id.newdetail_main));
                    // Only a positive saved position triggers a seek: the view prepares playback,
                    // then the service is told to jump to that position.
                    if (this.seekPosition > 0) {
                        audioView.preparePlay();
                        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_SEEK_TO, seekPosition));
                    }
                    break;
                default:
                    break;
            }

            // Awards the read credit once per shown detail, including cached ones.
            ActivityUtils.getIntegarl(this.activity, "SYS_READ");
            if (navType == 1 || navType == 3) {
                // Only nav types 1 and 3 load comments automatically.
                bottomView.loadCommentsThenReply(false);
            }

        } else loadingView.showNoData();
    }

    private void setupBottomListener() {
        // The listener is an inner class of bottomView, so it needs that instance; a missing view
        // throws here.
        OldNewsDetailBottomView.NewsDetailBottomViewListener newsDetailBottomViewListener = Objects.requireNonNull(bottomView).new NewsDetailBottomViewListener() {

            @Override
            public void onZanBefore() {
                // The like button is marked selected before the base handler runs.
                findView(R.id.newsdetail_bottom_operation_zan).setSelected(true);
                super.onZanBefore();
            }

            @Override
            public void onPrevious() {
                playPrevious();
            }

            @Override
            public void onNext() {
                playNext();
            }

            @Override
            public void onPanelOpen() {
                // Opening the panel reloads the list item at the current position.
                if (newsItemEntity != null) {
                    currentItem = newsItemEntity.getLists().get(position);
                    loadNewsItem(currentItem, false);
                }
            }

            @Override
            public void onCommentsLoaded() {
                loadComments();
            }
        };
        bottomView.setNewsDetailBottomViewListener(newsDetailBottomViewListener);
    }


    final void playPrevious() {
        // Ignored without a list or while a load is running.
        if (newsItemEntity == null) return;
        if (loading) return;
        // Example: at position 4 it moves to 3, marks it read, stops playback and opens a new
        // detail screen for it before finishing this one. At position 0 it only shows a toast.
        if (position != 0) {
            position--;
            EventBus.getDefault().post(new ItemReadEvent(position));

            if (audioView != null)
                audioView.stop();
            currentItem = newsItemEntity.getLists().get(position);

            newsItemEntity.setPosition(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", newsItemEntity);
            bundle.putSerializable("newItem", currentItem);
            ActivityUtils.startNewsDetailActivity(this, new Intent(), bundle, currentItem, true);
            finishActi(DetailNewsAudioActivity.this, 1);

        } else {
            showToast(R.string.no_more_news);
        }
    }


    final void playNext() {
        if (newsItemEntity == null) return;
        if (loading) return;
        // With 5 items the positions run 0 to 4, so next works only while position is below 4.
        if (position < newsItemEntity.getLists().size() - 1) {
            position++;
            if (audioView != null)
                audioView.stop();
            EventBus.getDefault().post(new ItemReadEvent(position));

            currentItem = newsItemEntity.getLists().get(position);
            newsItemEntity.setPosition(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", newsItemEntity);
            bundle.putSerializable("newItem", currentItem);
            ActivityUtils.startNewsDetailActivity(this, new Intent(), bundle, currentItem, true);
            finishActi(DetailNewsAudioActivity.this, 1);
        } else {
            showToast(R.string.no_more_news);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are never consumed here.
        return false;
    }

    /**
     * Lets the activity react to link taps and page loads inside the player's description page.
     */
    public class NewsWebViewClient extends CmsWebViewClient
    {
        public NewsWebViewClient(Context context, JsSdk jsSdk, ProgressBar proBar_loading) {
            super(context, jsSdk, proBar_loading);
        }

        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView webView, String urlStr) {
            // The base handling runs first; the method then returns false whatever the base
            // returned.
            super.shouldOverrideUrlLoading(webView, urlStr);
            handleWebUrl(urlStr);
            return false;
        }

        @Override
        public void onPageFinished(CmsWebView webView, String s) {
            super.onPageFinished(webView, s);
            onWebPageLoaded(webView);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            // Code 500 restores the returned draft and then falls through to 501, so both codes
            // reload comments when navType is 1 or 3.
            case 500:
                applyDraft(data);
                // falls through
            case 501:
                if (navType == 1)
                    this.loadComments();
                else if (navType == 3)
                    this.loadComments();
                break;
        }
    }

    private void applyDraft(Intent data) {
        // A result without data leaves the draft as it is.
        if (data == null)
            return;
        String draft = data.getStringExtra("draft");
        bottomView.setDraft(draft);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the view is released here; whether the player keeps running depends on the earlier
        // releaseAudioView(true) calls.
        if (audioView != null) {
            audioView.release();
            audioView = null;
        }
        cancelApiRequest(requestClient);

        // A view event is logged only if a detail was shown. Example: shown at 10,000 ms and
        // destroyed at 25,000 ms logs a duration of 15,000 ms.
        if (detailEntity != null)
            LogReporter.getInstance().logViewEvent(this, currentItem.getAppid(), detailEntity.getContentid() + "", currentItem.getTitle(),
                    (System.currentTimeMillis() - startTime), currentItem.getSiteid(), currentItem.getPageSource(), "", "0");

    }

    // true: clear the player on exit; false: only remove the audio view
    private void releaseAudioView(boolean isOnDestroy) {
        if (audioView != null) {
            // On exit, the player is cleared only when the view's shouldRelease() agrees. All
            // EventBus subscriptions of this screen are then dropped and the cache is erased. The
            // view is not removed from the layout in this branch.
            if (isOnDestroy) {
                if (audioView.shouldRelease()) {
                    stopAudioService();
                    EventBus.getDefault().unregister(this);
                    AppUtil.saveDataToLocate(getApplicationContext(), "audiodata", null);
                }
            } else
                contentLayout.removeView(audioView.getParentView());
        }
    }

    private void stopAudioService() {
        // Posts a clear-player command on EventBus rather than stopping the Android service
        // directly.
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_CLEAR_PLAYER));
    }



    /**
     * Called by the player view with the id of the audio to switch to; a null id is ignored.
     */
    public interface AudioChangeListener {
        void onAudioChanged(String strID);
    }

    private void onWebPageLoaded(CmsWebView webView) {
        // Connects the finished page to the bottom bar for the current item.
        ContentActionHelper.bindWebView(this.activity, currentItem, webView, bottomView);
    }

    private void handleWebUrl(String urlStr) {

        // Maps link actions: 1 shares, 2 likes, 3 toggles the saved state, 4 opens comments.
        ContentActionHelper.handleUrl(this.activity, currentItem, urlStr, new ContentActionHelper.ContentActionListener() {
            @Override
            public void onAction(int action, String param) {
                switch (action) {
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
                    case 5:
                        // Action 5 builds an appid-4 item, which loadNewsItem hands to the general
                        // detail screen; currentItem stays unchanged.
                        seekPosition = 0;
                        loadNewsItem(new NewItem(param, 4), true);
                        break;
                    case 6:
                        // Action 6 loads the linked id as a new audio item from the start.
                        seekPosition = 0;
                        currentItem = new NewItem(param, 5);
                        loadNewsItem(currentItem, true);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
