package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.drabetro.cloud.statusbar.CommentLoader;
import com.drabetro.cloud.helper.ContentActionHelper;
import com.drabetro.cloud.statusbar.NewsDataManager;
import com.drabetro.cloud.adapters.NewsItemAdapter;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.DetailAdEntity;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.RecommendNewsItemEntity;
import com.drabetro.cloud.listener.ItemReadEvent;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.ListViewForScrollView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.NewsDetailTopBar;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.views.VideoPendantView;
import com.drabetro.cloud.views.VoiceReadPlayView;
import com.drabetro.cloud.webtrack.JsSdk;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.cloud.widget.CustomScrollView;
import com.drabetro.common.VoiceReadEvent;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CustomScrollView.ScrollListener to pass the scroll offset on to JsSdk. It also
 * overrides click and gesture callbacks from BaseActivity, and is registered as a click and touch
 * listener on several views.
 */
public class DetailNewsItemActivity extends BaseActivity implements CustomScrollView.ScrollListener {

    /**
     * Holds the list and the current position from the "entity" extra; showNextItem and
     * showPreviousItem change its position and pass the same object to the next activity.
     */
    NewsItemEntity newsItemEntity;
    private LinearLayout contentLayout;
    private ArticleWebView webView;
    private LoadingView loadingView;
    /**
     * True from resetViews until the detail request succeeds or fails; retry, next and previous do
     * nothing while it is set.
     */
    private boolean loading;
    private CustomScrollView scrollView;
    private NewsDetailTopBar detailHeader;
    private OldNewsDetailBottomView bottomView;
    private RelativeLayout topToolbar;
    private View topTaskbar;
    private View topLayout;
    private ImageView backButton;
    private ImageView shareButton;
    private VideoPendantView videoPendant;
    private VoiceReadPlayView voiceReadPlayView;
    private View adView;
    private View divider;
    private View recommendView;
    private ListViewForScrollView recommendList;
    private NewsItemAdapter recommendAdapter;
    /**
     * Copied from the launching item and stamped onto every item this activity loads or opens.
     */
    private int rootMenuId;
    /**
     * Replaced in initData by the template's value. Value 4 hides the top layout, loads
     * content_url and skips video, ads and recommendations. Values 1, 3 and 4 load comments.
     */
    private int navType = 2;
    private List<String> loadedUrls = new ArrayList<String>();
    private JsSdk jsSdk;
    /**
     * Last vertical offset reported by the scroll view, passed to jsSdk.
     */
    private int scrollY;
    /**
     * Set on each successful load; onDestroy reports the milliseconds since then as the view
     * duration.
     */
    private long loadStartTime;
    /**
     * Decides whether toggleVoiceRead stops reading or starts it; set by startVoiceService and
     * checkVoiceRead, cleared on state 3.
     */
    private boolean voiceReading = false;
    /**
     * Becomes true the first time the page reports 100% progress; it gates the visibility of the
     * pendant, ad and recommendation views.
     */
    private boolean pageFinished = false;
    /**
     * Navigation path of this page; pages opened from here get it plus "/" and a title, e.g.
     * "home" and title "Flood" give "home/Flood".
     */
    private String pageSource;
    private NewsDetailEntity newsDetail;
    /**
     * Scroll offset saved on entering full-screen video and restored on leaving it.
     */
    private int savedScrollY;
    /**
     * Last non-empty recommendation response; the click listener indexes its list by the tapped
     * row position.
     */
    private RecommendNewsItemEntity recommendEntity;
    NewItem newItem;
    private int appId;
    int position;
    /**
     * Opens a tapped recommendation as a one-item list at position 0, so next and previous in that
     * page find no neighbours. It then finishes this activity, so the new page replaces it.
     * Without network it only shows a toast.
     */
    private AdapterView.OnItemClickListener recommendClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (AppUtil.isNetworkAvailable(activity)) {
                NewItem item2 = recommendEntity.getList().get(position);
                item2.setRootMenuId(rootMenuId);
                NewsItemEntity entity2 = new NewsItemEntity();
                List<NewItem> list2 = new ArrayList<NewItem>();
                list2.add(item2);
                entity2.setPosition(0);
                entity2.setLists(list2);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("entity", entity2);
                // The suffix is the current article's title, not the tapped item's title as in
                // startAdDetail.
                item2.setPageSource(pageSource + "/" + newsDetail.getTitle());
                ActivityUtils.startNewsDetailActivity(activity, new Intent(), bundle2, item2, true);
                finish();
            } else {
                ToastUtils.show(activity, getResources().getString(R.string.nonet));
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail_article;
    }

    /**
     * getExtras() must be non-null, since the "entity" extra is read from it directly. The item at
     * the stored position becomes the item this activity shows.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Get itemlist , position and newItem
        newsItemEntity = (NewsItemEntity) getIntent().getExtras().getSerializable("entity");
        if (newsItemEntity != null) {
            position = newsItemEntity.getPosition();
            newItem = newsItemEntity.getLists().get(position);
            appId = newItem.getAppid();
        } else {
            finishActi(this, 1);
        }

        if (newItem == null) {
            finishActi(this, 1);
        }

        rootMenuId = newItem.getRootMenuId();
        // Initialize navigation type
        navType = TemplateManager.getNavType(this);

        // An entity whose error equals "-10086" forces navType 3, whatever the template says.
        if (newsItemEntity != null && newsItemEntity.getError() != null && newsItemEntity.getError().equals("-10086")) {
            navType = 3;
        }

        pageSource = newItem.getPageSource();

        // Full-screen with a transparent status bar applies to navType 4, except for items whose
        // appid is 4.
        if (navType == 4 && newItem.getAppid() != 4) {
            // Hide statusbar
            ActivityUtils.setStatusBarTransparent(activity);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // Each next or previous move starts a new activity, so these start false per instance.
        voiceReading = false;
        pageFinished = false;
    }

    @Override
    protected void initView() {

        topTaskbar = findView(R.id.top_taskbar);
        topToolbar = (RelativeLayout) findView(R.id.top_toolbar);
        backButton = (ImageView) findView(R.id.head_back_iv);
        shareButton = (ImageView) findView(R.id.head_share_iv);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        topLayout = findView(R.id.newsdetail_top_layout);
        bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);

        // The header built here receives the comment count in loadComments.
        detailHeader = new NewsDetailTopBar(this, this, navType, newItem);

        contentLayout = (LinearLayout) findView(R.id.newsdetail_content);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnTouchListener(this);
        // Retry reloads the item at the current position, and only when no load is in flight.
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                if (newsItemEntity != null && !loading) {
                    newItem = newsItemEntity.getLists().get(position);
                    loadNewsDetail(newItem, false);
                }
            }
        });

        // Set ScrollView
        scrollView = (CustomScrollView) findView(R.id.scroll);
        scrollView.setOnScrollChangeListener(this);
        // With navType 4 the top layout is removed. On API 19+ the topTaskbar spacer is sized to
        // the status bar height, so content starts below the transparent bar; on older versions
        // the spacer is hidden.
        if (navType == 4) {
            topLayout.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= 19) {
                int width = ScreenUtils.getScreenWidth(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ActivityUtils.getStatusBarHeight(this));
                topTaskbar.setLayoutParams(params);
            } else {
                topTaskbar.setVisibility(View.GONE);
            }
        }
        voiceReadPlayView = (VoiceReadPlayView) findView(R.id.voice_read_play_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // webView is null before the first successful load and after a release.
        if (webView != null) {
            webView.resume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it first leaves full-screen video, otherwise it goes through
        // tryFinish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoPendant != null && videoPendant.isFullScreen()) {
                videoPendant.toggleFullScreen();
            } else {
                tryFinish(1);
            }
            return true;
        }
        // Keys other than back go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes only when bottomView reports its bars hidden; otherwise the request is ignored. The
     * int is passed unchanged to finishActi.
     */
    private void tryFinish(int animal) {
        if (bottomView.isBarsHidden()) {
            finishWithResult(animal);
        }
    }

    /**
     * Sets RESULT_OK with an empty intent, so the caller sees a successful return.
     */
    private void finishWithResult(int animal) {
        Intent i = new Intent();
        this.setResult(Activity.RESULT_OK, i);
        finishActi(this, animal);
    }

    @Override
    public void onClick(View v) {
        // The three back ids all go through tryFinish. The close id calls finishActi directly,
        // skipping the bars check and setting no result.
        switch (v.getId()) {
            case R.id.head_back_iv:
            case R.id.newsdetail_top_back:
            case R.id.three_newsdetail_top_back:
                tryFinish(1);
                break;
            case R.id.head_share_iv:
            case R.id.three_newsdetail_top_more:
                bottomView.share();
                break;
            case R.id.newsdetail_top_close:
                finishActi(this, 1);
                break;
            // Falls into default, whose break ends the switch.
            case R.id.newsdetail_top_commentnum:
                bottomView.openCommentFloor();
            default:
                break;
        }
    }

    /**
     * Moves to the next index and posts ItemReadEvent with it. It writes the index back into the
     * shared entity, relaunches the detail page with the same list and finishes this one. With 5
     * items at position 4, 4 < 4 fails and only the toast appears.
     */
    final void showNextItem() {
        if (newsItemEntity != null && !loading) {
            if (position < newsItemEntity.getLists().size() - 1) {
                position += 1;
                EventBus.getDefault().post(new ItemReadEvent(position));
                newItem = newsItemEntity.getLists().get(position);
                newsItemEntity.setPosition(position);
                Bundle b = new Bundle();
                b.putSerializable("entity", newsItemEntity);
                b.putSerializable("newItem", newItem);
                ActivityUtils.startNewsDetailActivity(this, new Intent(), b, newItem, true);
                finishActi(this, 1);
            } else {
                showToast(R.string.no_more_news);
            }
        }
    }

    /**
     * The same relaunch as showNextItem but one index back; at position 0 it shows the same toast.
     */
    final void showPreviousItem() {
        if (newsItemEntity != null && !loading) {
            if (position != 0) {
                position -= 1;
                EventBus.getDefault().post(new ItemReadEvent(position));
                newItem = newsItemEntity.getLists().get(position);
                newsItemEntity.setPosition(position);
                Bundle b = new Bundle();
                b.putSerializable("entity", newsItemEntity);
                b.putSerializable("newItem", newItem);
                ActivityUtils.startNewsDetailActivity(this, new Intent(), b, newItem, true);
                finishActi(this, 1);
            } else {
                showToast(R.string.no_more_news);
            }
        }
    }

    /**
     * Needs bottomView.checkParams to pass. Comments load when ChangYan is enabled, or when system
     * comments are enabled and the loaded article allows comments. The content id is sent as the
     * title string, with 1 and 15 as the paging arguments.
     */
    public void loadComments() {
        if (!bottomView.checkParams()) {
            return;
        }

        if (ActivityUtils.isOpenChangYan(activity) ||
                (ActivityUtils.isOpenSysComment(activity) && newsDetail != null && newsDetail.isComment_on())) {
            String title = "" + newItem.getContentid();
            CommentLoader.load(activity, false, bottomView.getTopicId(),
                    title, 1, 15, newItem.getAppid(), new CommentLoader.CommentCallback() {

                        @Override
                        public void onLoaded(boolean fromCache, TopicLoadResp data) {
                            // The header always gets the count when commenting is allowed; the
                            // bottom bar gets it only for navType 3 and 4.
                            if (ActivityUtils.isCanComment(activity) && data != null) {
                                detailHeader.setCommentCount(data.cmt_sum);
                                if (navType == 3 || navType == 4) {
                                    bottomView.setCommentNums(data.cmt_sum);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String errStr) {
                        }
                    });
        }
    }

    /**
     * bottomView needs the nav type and item before its listener is bound. EventBus calls the
     * method named onVoiceReadStateChanged for each VoiceReadEvent until onDestroy unregisters.
     * Only then does the first load run.
     */
    @Override
    protected void afterViewInit() {
        bottomView.setNavTypeAndItem(navType, newItem);
        bindBottomViewListener();
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", VoiceReadEvent.class);
        if (newsItemEntity != null) {
            loadNewsDetail(newItem, false);
        }
    }

    private void bindBottomViewListener() {
        // The listener is an inner instance of bottomView; methods not overridden here keep its
        // own behavior.
        OldNewsDetailBottomView.NewsDetailBottomViewListener newsDetailBottomViewListener = bottomView.new NewsDetailBottomViewListener() {
            @Override
            public void onZanBefore() {
                // Marks the zan button selected before the base handling runs.
                findView(R.id.newsdetail_bottom_operation_zan).setSelected(true);
                super.onZanBefore();
            }

            @Override
            public void onPrevious() {
                showPreviousItem();
            }

            @Override
            public void onNext() {
                showNextItem();
            }

            // Opening the panel reloads the item at the current position.
            @Override
            public void onPanelOpen() {
                if (newsItemEntity != null) {
                    newItem = newsItemEntity.getLists().get(position);
                    loadNewsDetail(newItem, false);
                }
            }

            @Override
            public void onCommentsLoaded() {
                loadComments();
            }
        };
        bottomView.setNewsDetailBottomViewListener(newsDetailBottomViewListener);
    }

    /**
     * Clears bottomView's topic id before the new request, then hands the result to
     * onNewsDetailLoaded or onLoadFailed. isAblum is passed to resetViews, whose body does not
     * read it.
     */
    final void loadNewsDetail(NewItem newItem, final boolean isAblum) {
        if (newItem != null) {
            newItem.setRootMenuId(rootMenuId);
            bottomView.setTopicId(0);

            resetViews(isAblum);

            NewsDataManager.getInstance().requestDetail(this, newItem, new NewsDataManager.NewsDetailCallback() {
                @Override
                public void onSuccess(NewsDetailEntity entity) {
                    onNewsDetailLoaded(entity);
                }

                @Override
                public void onFailure(String errStr) {
                    onLoadFailed(errStr);
                }
            });
        }
    }

    /**
     * Drops the old web view, every child of contentLayout and the video pendant. Nulling the ad,
     * divider and recommendation fields stops layoutRecommendViews from re-adding views from the
     * previous article.
     */
    private void resetViews(boolean isAblum) {
        releaseWebView();
        contentLayout.removeAllViews();
        if (videoPendant != null) {
            videoPendant.release();
            videoPendant = null;
        }
        adView = null;
        divider = null;
        recommendView = null;
        loading = true;
        loadingView.showLoading();
    }

    /**
     * Clearing loading lets the retry listener run again.
     */
    public void onLoadFailed(String errorSr) {
        loading = false;
        loadingView.showLoadFail();
    }

    /**
     * A null entity shows the no-data state. Otherwise a new web view is built with its own JsSdk
     * and clients, and the article is rendered.
     */
    public void onNewsDetailLoaded(NewsDetailEntity entity) {
        loading = false;
        if (entity != null) {
            loadStartTime = System.currentTimeMillis();
            loadedUrls.clear();

            newsDetail = entity;
            // The server's content id overwrites the item's own. The ad, recommendation, comment
            // and voice calls that follow use this id.
            newItem.setContentid(String.valueOf(entity.getContentid()));
            // The stat URL is requested only when it is non-empty.
            if (!StringUtils.isEmpty(newsDetail.getStat_url())) {
                CTMediaCloudRequest.getInstance().requestStartTJ(newsDetail.getStat_url());
            }
            // Show news
            scrollView.setVisibility(View.VISIBLE);
            webView = new ArticleWebView(this);
            webView.setLayoutParams(new RelativeLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            jsSdk = new JsSdk(this, webView);
            jsSdk.setNewItem(newItem);
            NewsWebViewClient pageClient = new NewsWebViewClient(activity, jsSdk, null);
            webView.setWebViewClient(pageClient);
            NewsWebChromeClient webChromeClient = new NewsWebChromeClient(activity, null, webView);
            webChromeClient.setScrollView(scrollView);
            webView.setWebChromeClient(webChromeClient);
            webView.setOnTouchListener(this);
            // Page scripts reach getContent and isClient, the methods marked @JavascriptInterface,
            // under the name MediaClient.
            webView.addJavascriptInterface(this, "MediaClient");
            scrollView.setOnTouchListener(this);

            voiceReadPlayView.bind(newItem, webView);

            // navType 4 with a non-empty content_url loads that URL. Otherwise the content string
            // is rendered with resource_url through loadContent. Adding the web view at index 0
            // keeps it above the views appended later.
            if (navType == 4 && newsDetail.getContent_url() != null && newsDetail.getContent_url().length() > 0) {
                webView.loadUrl(newsDetail.getContent_url());
                contentLayout.addView(webView, 0);
                bottomView.setNewsDetail(webView, newsDetail, findViewById(R.id.newdetail_main));
            } else {
                webView.loadContent(entity.getResource_url(), newsDetail.getContent());
                contentLayout.addView(webView, 0);
                bottomView.setNewsDetail(webView, newsDetail, findViewById(R.id.newdetail_main));
            }

            // Load comments
            if (navType == 1 || navType == 3 || navType == 4) {
                bottomView.loadCommentsThenReply(false);
            }

            // Add videoPendant
            if (navType < 4 && !StringUtils.isEmpty(entity.getVideourl())) {
                setupVideoPendant(entity);
            }

            ActivityUtils.getIntegarl(activity, "SYS_READ");// reading
            if(newItem.getPoster_id() != 0) {
                ActivityUtils.getPoster(this,newItem.getPoster_id(), false);
            }

            // The ad request starts the chain that ends in layoutRecommendViews, so for navType 4
            // none of the extras are laid out.
            if (navType != 4) {
                loadAdNews();
            }
        } else {
            loadingView.showNoData();
        }
    }

    /**
     * Builds the player with 10dp margins; it is not added to contentLayout here.
     */
    private void setupVideoPendant(NewsDetailEntity entity) {
        videoPendant = new VideoPendantView(DetailNewsItemActivity.this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int DIMEN_10DP = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        lp.setMargins(DIMEN_10DP, DIMEN_10DP, DIMEN_10DP, DIMEN_10DP);
        videoPendant.setLayoutParams(lp);
        videoPendant.setLandViewCallback(new VideoPendantView.FullScreenCallback() {
            // Saves the scroll offset and hides every other view. It then swaps the screen
            // dimensions, so on a 1080x1920 screen the player becomes 1920 wide and 1080 high.
            @Override
            public void onStartFullWindow() {
                // to full
                savedScrollY = scrollView.getScrollY();
                topLayout.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
                if (recommendView != null) {
                    recommendView.setVisibility(View.GONE);
                }
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoPendant.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                layoutParams.width = ScreenUtils.getScreenHeight(activity);
                layoutParams.height = ScreenUtils.getScreenWidth(activity);
                videoPendant.setLayoutParams(layoutParams);
                voiceReadPlayView.setVisibility(View.GONE);
            }

            // Restores the views and the 10dp margins. The scroll back is posted, so it runs after
            // the layout with the restored sizes.
            @Override
            public void onExitFullWindow() {
                // to normal
                voiceReadPlayView.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                if (adView != null) {
                    adView.setVisibility(View.VISIBLE);
                }
                if (recommendView != null) {
                    recommendView.setVisibility(View.VISIBLE);
                }
                if (divider != null) {
                    divider.setVisibility(View.VISIBLE);
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoPendant.getLayoutParams();
                int DIMEN_10DP = getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
                layoutParams.setMargins(DIMEN_10DP, DIMEN_10DP, DIMEN_10DP, DIMEN_10DP);
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                videoPendant.setLayoutParams(layoutParams);
                videoPendant.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, savedScrollY);
                    }
                });
            }
        });
        videoPendant.setVideoData(entity.getVideotitle(), entity.getVideourl(), entity.getVideothumb());
        videoPendant.setShareInfo(entity.getContentid(), entity.getTitle(), entity.getSharesiteId());
    }

    /**
     * Sends the current content id, appid and the location areas. Success and failure both go on
     * to loadRecommendNews, so the chain continues when there is no ad.
     */
    private void loadAdNews() {
        CTMediaCloudRequest.getInstance().requestADNews(newItem.getContentid(), newItem.getAppid(),
                LocationUtils.getInstance().getAreas(), DetailAdEntity.class, new CmsSubscriber(this) {
                    @Override
                    public void onSuccess(Object o) {
                        handleAd((DetailAdEntity) o);
                    }

                    // A null entity adds no ad; the entity holds a single item, and showAdView
                    // ignores null.
                    public void handleAd(DetailAdEntity entity) {
                        if (entity != null) {
                            NewItem adItem = entity.getList();
                            showAdView(adItem);
                        }
                        loadRecommendNews();
                    }

                    @Override
                    public void onFailure(String errStr) {
                        loadRecommendNews();
                    }
                });
    }

    /**
     * Opens the ad as a one-item list. Unlike a recommendation click it does not finish this
     * activity, so back returns here. Without network it only shows a toast.
     */
    private void startAdDetail(NewItem item) {
        if (AppUtil.isNetworkAvailable(this)) {

            NewsItemEntity itemEntity = new NewsItemEntity();
            List<NewItem> itemList = new ArrayList<>();
            itemList.add(item);
            itemEntity.setPosition(0);
            itemEntity.setLists(itemList);
            NewItem item2 = itemList.get(0);
            item2.setRootMenuId(rootMenuId);
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", itemEntity);
            item2.setPageSource(pageSource + "/" + item2.getTitle());
            ActivityUtils.startNewsDetailActivity(this, new Intent(), bundle, item2, true);
        } else {
            ToastUtils.show(this, getString(R.string.nonet));
        }
    }

    /**
     * A null or empty list leaves recommendView null; layoutRecommendViews runs on every path,
     * including failure.
     */
    private void loadRecommendNews() {
        CTMediaCloudRequest.getInstance().requestRecommendNews(newItem.getContentid(), newItem.getAppid(),
                RecommendNewsItemEntity.class, new CmsSubscriber(this) {
                    @Override
                    public void onSuccess(Object o) {
                        handleRecommend((RecommendNewsItemEntity) o);
                    }

                    public void handleRecommend(RecommendNewsItemEntity entity) {
                        if (entity != null && entity.getList() != null && entity.getList().size() != 0) {
                            recommendEntity = entity;
                            showRecommendNews(entity);
                        }
                        layoutRecommendViews();
                    }

                    @Override
                    public void onFailure(String errStr) {
                        layoutRecommendViews();
                    }
                });
    }

    /**
     * Builds a list-row view for the ad with a throwaway View as the convert view. It is attached
     * later, by layoutRecommendViews.
     */
    private void showAdView(final NewItem item) {
        if (item != null) {
            adView = NewsItemUtils.getNewsItemView(activity, item, 0, new View(activity), null, null);
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startAdDetail(item);
                }
            });
            adView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Inflates with no parent and builds a 5dp divider; both are attached later, by
     * layoutRecommendViews, as a pair.
     */
    private void showRecommendNews(RecommendNewsItemEntity entity) {
        recommendView = LayoutInflater.from(activity).inflate(R.layout.recommendnews_layout, null);
        recommendView.findViewById(R.id.line_theme).setBackgroundColor(ActivityUtils.getThemeColor(activity));
        recommendList = (ListViewForScrollView) recommendView.findViewById(R.id.listview_recommendnews);
        recommendAdapter = new NewsItemAdapter(activity, entity.getList(), recommendList);
        recommendList.setAdapter(recommendAdapter);
        recommendList.setBackgroundColor(Color.WHITE);
        // An empty BitmapDrawable as selector removes the pressed highlight on rows.
        recommendList.setSelector(new BitmapDrawable());
        recommendList.setOnItemClickListener(recommendClickListener);

        divider = new View(activity);
        divider.setBackgroundColor(activity.getResources().getColor(R.color.color_e8e8e8));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP));
        divider.setLayoutParams(params);
    }

    /**
     * Before the page finishes, the extras are hidden and the loading view stays up; after that,
     * the extras show and the loading view is hidden.
     */
    private void updateViewVisibility() {
        if (videoPendant != null) {
            videoPendant.setVisibility(pageFinished ? View.VISIBLE : View.GONE);
        }
        if (adView != null) {
            adView.setVisibility(pageFinished ? View.VISIBLE : View.GONE);
        }
        if (recommendView != null) {
            recommendView.setVisibility(pageFinished ? View.VISIBLE : View.GONE);
        }
        if (pageFinished) {
            loadingView.hideLoading();
        }
    }

    /**
     * Each view is removed, then added, which moves it to the end. The resulting order is web
     * view, pendant, ad, divider, recommendations. Without the remove, adding a view that already
     * has a parent would throw IllegalStateException. Afterwards the scroll view is returned to
     * the top.
     */
    private void layoutRecommendViews() {
        if (contentLayout != null) {
            if (videoPendant != null) {
                contentLayout.removeView(videoPendant);
                contentLayout.addView(videoPendant);
            }
            if (adView != null) {
                contentLayout.removeView(adView);
                contentLayout.addView(adView);
            }
            if (recommendView != null && divider != null) {
                contentLayout.removeView(divider);
                contentLayout.removeView(recommendView);
                contentLayout.addView(divider);
                contentLayout.addView(recommendView);
            }
        }
        updateViewVisibility();
        handler.post(scrollToTopTask);
    }

    /**
     * Created with the activity on the main thread, so posted tasks run on the UI thread.
     */
    private final Handler handler = new Handler();
    Runnable scrollToTopTask = new Runnable() {

        @Override
        public void run() {
            scrollView.smoothScrollTo(0, 0);
        }
    };

    /**
     * Code 500 stores the returned draft, then falls into 501 to reload comments for navType 1, 3
     * and 4. The web view is passed every result, whatever its code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 500:
                    bottomView.setDraft(data != null ? data.getStringExtra("draft") : "");
                case 501:
                    if (navType == 1 || navType == 3 || navType == 4) {
                        loadComments();
                    }
                    break;
                default:
                    break;
            }
        }
        if (webView != null) {
            webView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Releases the web view, event bus registration, player and data manager. The view event with
     * its duration is reported only if a detail was loaded.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
        EventBus.getDefault().unregister(this);
        if (videoPendant != null) {
            videoPendant.release();
        }

        NewsDataManager.getInstance().release();
        if (newsDetail != null) {
            LogReporter.getInstance().logViewEvent(this, newItem.getAppid(), newsDetail.getContentid()+"",
                    newItem.getTitle(), System.currentTimeMillis() - loadStartTime,
                    newItem.getSiteid(), newItem.getPageSource(), "", "0");
        }
    }

    private void releaseWebView() {
        destroyWebView();
    }

    /**
     * Destroys the delegate, then the drawing cache; nulling the field lets later calls skip it.
     */
    private void destroyWebView() {
        if (webView != null) {
            webView.destroyDelegate();
            webView.destroyDrawingCache();
            webView = null;
        }
    }

    /**
     * shouldOverrideUrlLoading always returns true, so the web view never follows links itself.
     * Read commands are tried first; any other URL goes to ContentActionHelper.
     */
    public class NewsWebViewClient extends CmsWebViewClient {

        public NewsWebViewClient(Context context, JsSdk jsSdk, ProgressBar proBar_loading) {
            super(context, jsSdk, proBar_loading);
        }


        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            if (!handleReadCommand(url)) {
                handleLinkAction(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(CmsWebView view, String url) {
            // Hides the loading view. ContentActionHelper.bindWebView also runs from
            // onProgressChanged at 100%.
            super.onPageFinished(view, url);
            loadingView.hideLoading();
            ContentActionHelper.bindWebView(activity, newItem, view, bottomView);
        }
    }

    /**
     * Action codes: 1 share, 2 praise, 3 collect, 4 comments. Codes 5 and 6 replace newItem with
     * one built from the content id and 4 or 5, and reload it in this same activity. Other codes
     * do nothing.
     */
    private void handleLinkAction(String url) {
        ContentActionHelper.handleUrl(activity, newItem, url, new ContentActionHelper.ContentActionListener() {
            @Override
            public void onAction(int action, String contentId) {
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
                        newItem = new NewItem(contentId, 4);
                        loadNewsDetail(newItem, true);
                        break;
                    case 6:
                        newItem = new NewItem(contentId, 5);
                        loadNewsDetail(newItem, true);
                        break;
                }
            }
        });
    }

    /**
     * Any URL with the readContentController prefix returns true, even when malformed, so it never
     * reaches handleLinkAction. After decoding, the text after "params=" is parsed as JSON:
     * {"op":0} stops reading, and any other op toggles it. A URL holding "params=" twice splits
     * into 3 parts and is ignored.
     */
    private boolean handleReadCommand(String url) {
        if (url.startsWith("cloudjs://readContentController")) {
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String[] command = url.split("params=");
            if (command.length == 2) {
                String param = command[1];
                try {
                    JSONObject object = new JSONObject(param);
                    int op = object.getInt("op");
                    if (op == 0) {
                        stopVoiceRead();
                    } else {
                        toggleVoiceRead();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Runs script that passes the inner HTML of the content_size element to the bridge method
     * getContent.
     */
    private void requestContent() {
        webView.loadUrl("javascript:MediaClient.getContent(document.getElementById(\"content_size\").innerHTML)");
    }

    /**
     * Pauses the video and stops page loading while the activity is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoPendant != null) {
            videoPendant.pausePlayer();
        }
        if (webView != null) {
            webView.stopLoading();
        }
    }

    /**
     * pageFinished is cleared only in initData, so this block runs once per activity instance. It
     * shows the extras, binds content actions, and matches the reading UI to the voice service.
     */
    public class NewsWebChromeClient extends CmsWebChromeClient {

        public NewsWebChromeClient(Activity mActivity, ProgressBar proBar_loading, CmsWebView webView) {
            super(mActivity, proBar_loading, webView);
        }

        @Override
        public void onProgressChanged(CmsWebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress >= 100 && !pageFinished) {
                pageFinished = true;
                updateViewVisibility();
                ContentActionHelper.bindWebView(activity, newItem, view, bottomView);
                checkVoiceRead();
                voiceReadPlayView.syncPlayState();
            }
        }
    }

    /**
     * Pauses any video first. While reading it posts the same event as stopVoiceRead; otherwise it
     * fetches the page text, which starts the service.
     */
    public void toggleVoiceRead() {
        pauseVideoPendant();

        if (voiceReading) {
            EventBus.getDefault().post(new EBAudioVoiceActionEntity(2, 102));
        } else {
            requestContent();
        }
    }

    public void stopVoiceRead() {
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(2, 102));
    }

    /**
     * Runs on the WebView's bridge thread. filterHtml is applied three times, in order: tags,
     * lowercase named entities such as &nbsp;, then whitespace characters.
     */
    @JavascriptInterface
    public void getContent(String content) {
        String filterContent = content;
        // Replace all HTML tags
        filterContent = ActivityUtils.filterHtml(filterContent, "<[^>]*>");
        // Replace &xxx;
        filterContent = ActivityUtils.filterHtml(filterContent, "&[a-z]*;");
        // Replace char
        filterContent = ActivityUtils.filterHtml(filterContent, "\\s");
        startVoiceService(filterContent);
    }

    /**
     * When the service's current item equals this item, the page is marked as reading. If the
     * service is playing, state 1 is replayed so the page shows its reading UI.
     */
    private void checkVoiceRead() {
        if (newItem.equals(VoiceReadService.currentItem)) {
            voiceReading = true;
            if (VoiceReadService.playing) {// Currently playing
                onVoiceReadStateChanged(new VoiceReadEvent(1, 102));
            }
        }
    }

    /**
     * voiceReading is set as soon as the service is started, before any state event arrives.
     */
    private void startVoiceService(String text) {
        Intent intent = new Intent(this, VoiceReadService.class);
        intent.putExtra("content", text);
        intent.putExtra("newItem", newItem);
        startService(intent);
        voiceReading = true;
    }

    /**
     * State 1 calls the page's reading() script. States 2 and 3 call stopReading().
     */
    public void onVoiceReadStateChanged(VoiceReadEvent entity) {
        switch (entity.state) {
            case 1:
                if (webView != null) {
                    webView.loadUrl("javascript:reading()");
                }
                break;
            case 2:
            case 3:
                // State 3 means the service was closed, so the next toggle starts reading again.
                if (entity.state == 3) {
                    voiceReading = false;
                }
                if (webView != null) {
                    webView.loadUrl("javascript:stopReading()");
                }
                break;
        }
    }

    /**
     * Always true, so page scripts can detect that they run inside this app.
     */
    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    private void pauseVideoPendant() {
        if (videoPendant != null) {
            videoPendant.pausePlayer();
        }
    }

    /**
     * Applies only to appid 1 or 5 under navType 4. When the finger moves up (distanceY > 0) the
     * toolbar and status bar show; otherwise they hide and full-screen returns.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (newItem != null && (newItem.getAppid() == 1 || newItem.getAppid() == 5)) {
            if (distanceY > 0 && navType == 4) {
                topToolbar.setVisibility(View.VISIBLE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                topTaskbar.setVisibility(View.INVISIBLE);
            } else if (distanceY <= 0 && navType == 4) {
                topToolbar.setVisibility(View.GONE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                topTaskbar.setVisibility(View.GONE);
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    /**
     * jsSdk is assigned in onNewsDetailLoaded.
     */
    @Override
    public void onScrollChanged(CustomScrollView customScrollView, int x, int y, int oldx, int oldY) {
        scrollY = y;
        jsSdk.setScrollY(scrollY);
    }
}
