/*
 * Shows the detail screen for one live broadcast. It loads the live record by the item's content
 * and site id, then shows a thumbnail, a live stream or a recorded video depending on the record's
 * status. It polls the server again 10 seconds after each success or failure to pick up status,
 * stream and count changes. requestLiveDetail hands each result to handleDetail, which stores it
 * in liveDetail and calls renderLive; only the first stored record builds the studio, chat and
 * related tabs. One Handler carries both the refresh poll and the 5-second auto-hide of the player
 * controls: onPause clears it and onResume starts polling again. Bottom-bar actions go to one of
 * two bottom views chosen by nav type, and share, digg and status changes travel over EventBus.
 */
package com.drabetro.cloud.activities;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabetro.cloud.statusbar.ShareHelper;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.base.WakeLockManager;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBLiveCountEntity;
import com.drabetro.cloud.entities.EBLiveShareEntity;
import com.drabetro.cloud.entities.EBLiveStateEntity;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.LiveDetailItem;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.fragments.LiveChatFragment;
import com.drabetro.cloud.fragments.LiveRelatedContent;
import com.drabetro.cloud.fragments.LiveStudioFragment;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.listener.SelectionListener;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsItemBottomView;
import com.drabetro.cloud.views.LivePlayerView;
import com.drabetro.cloud.views.LiveShotView;
import com.drabetro.cloud.views.LiveTabLayout;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.ViewUtil;
import com.zt.player.BaseIjkVideoView;
import com.zt.player.CTUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the player's full-screen transitions, the shot strip, the tab layout
 * and the selection callbacks passed to the tab fragments and bottom views, so those views call
 * back into this activity instead of holding their own state.
 */
public class DetailLiveActivity extends BaseFragmentActivity implements SelectionListener, LiveShotView.OnShotSelectedListener, LiveTabLayout.OnLiveTabListener, BaseIjkVideoView.FullScreenListener {

    /**
     * Pixel height of the collapsible top area, read from DIMEN_110DP in initDimensions.
     * animateTopLayout slides by this amount and the full-screen callbacks scale by it. It is
     * static, so every instance writes the same value.
     */
    public static int topLayoutHeight;
    /**
     * Read from the "newItem" intent extra; its content id and site id key the detail, share and
     * digg requests and the tab fragments' arguments.
     */
    NewItem newItem = null;
    //top views
    private LinearLayout videoOtherLayout;
    /**
     * Scaled in place by scaleVideoLayout while the top area collapses, and reset to scale 1 on
     * entering full screen.
     */
    private View videoLayout;
    /**
     * imageLayout shows the thumbnail whenever nothing is playing; imageTopLayout is the overlay
     * that taps slide in and out over it.
     */
    private View imageLayout, imageTopLayout;
    private ImageView liveImage, backButton, shareButton;
    private LivePlayerView playerView;
    private TextView titleView;
    private View statusBottomLayout;
    private TextView startTime, startInfo;
    private TextView pvCount;
    /**
     * Only one of these two shot lists is used per record: styleType 0 selects the vertical list
     * over the player, any other value selects the horizontal strip.
     */
    private ScrollView shotVerticalScroll;
    private HorizontalScrollView shotHorizontalScroll;
    private LoadingView loadingView;
    //data
    LiveDetailItem liveDetail;
    LiveTabLayout tabLayout;
    /**
     * Kept so onDestroy can cancel the detail request still in flight.
     */
    private OpenCmsClient requestClient;
    /**
     * The three tab fragments are assigned by LivePagerAdapter.createFragments and stay null when
     * the tab list has no tab of that type, which is why the lifecycle methods null-check them.
     */
    private BaseFragment studioFragment;
    private BaseFragment chatFragment;
    private BaseFragment relatedFragment;
    private OldNewsDetailBottomView oldBottomView;
    private FiveNewsDetailBottomView fiveBottomView;
    private View tinyLayout;
    private TextView tinyPvCount, tinyTitle, tinyLiveTag;
    private View tinyVideoStatus;
    private TextView tinyLiveDot;
    /**
     * Acquired in onResume and released in onPause, so the lock is held only while the screen is
     * in front.
     */
    private WakeLockManager wakeLockManager;
    /**
     * Used for the thumbnail size (full width by one third of it) and for the scale pivot in
     * scaleVideoLayout.
     */
    private int screenWidth;

    /**
     * Nav type 5 or higher selects FiveNewsDetailBottomView, anything lower selects
     * OldNewsDetailBottomView. Every bottom-view helper branches on this, so it must give the same
     * answer as it did in initBottomView, or the other view's null field is used.
     */
    private boolean isNewNavStyle() {
        return TemplateManager.getNavType(this) >= 5;
    }
    private boolean hasPendingStream = false;
    /**
     * URL handed to the player. It comes from the shot view's current shot or from onShotSelected,
     * and is cleared for statuses with nothing to play; isSameStream compares the fresh list
     * against it.
     */
    private String currentUrl = null;
    /**
     * Copied from each rendered record; diggCount is then bumped locally by a successful digg, so
     * the bottom view can run ahead of the server until the next poll.
     */
    private int shareCount = 0, diggCount = 0;
    /**
     * True until renderLive handles the first record. It decides between a full loading screen and
     * a silent refresh, and gates the start tracking, the audio service start, the overlay reveal
     * and the forced first playback.
     */
    private boolean firstLoad = true;
    /**
     * True only for the renderLive call made after a status change, so playback restarts even when
     * the stream URL is still in the list.
     */
    private boolean statusChanging = false;
    /**
     * Set in onPause so an in-flight failure callback that reaches scheduleRefresh cannot restart
     * polling: the resulting requestLiveDetail returns at once.
     */
    private boolean paused = false;
    /**
     * Captured in onPause before pausing, so onResume restarts only a player that was actually
     * running.
     */
    private boolean wasPlaying = false;

    /**
     * Runs first in initData because the view setup and every later animation read screenWidth and
     * topLayoutHeight.
     */
    private void initDimensions() {
        keepPlayingOnPause = false;
        screenWidth = ScreenUtils.getScreenWidth(this);
        topLayoutHeight = getResources().getDimensionPixelSize(R.dimen.DIMEN_110DP);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_detaillive;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initDimensions();
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        // No item, or an item without a content id, leaves nothing to request, so the screen is
        // closed.
        if (newItem == null || StringUtils.isEmpty(newItem.getContentid())) {
            finishActi(this, 1);
        }
        // Subscribes by method name; onDestroy's unregister is the matching teardown.
        registerEvents();
        wakeLockManager = new WakeLockManager(this);
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.loading_view);
        // Retry goes through requestLiveDetail, which does nothing while a load is already running
        // or the screen is paused.
        loadingView.setOnTouchListener(this);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                requestLiveDetail();
            }
        });

        playerView = (LivePlayerView) findView(R.id.live_player);
        // The player's top controls start visible and are hidden later by hideControlsRunnable.
        playerView.setTopLayoutVisible();
        playerView.setFullScreenListener(this);
        shotVerticalScroll = (ScrollView) findView(R.id.live_shot_vertical_scroll);
        shotHorizontalScroll = (HorizontalScrollView) findView(R.id.live_shot_horizontal_scroll);
        tabLayout = (LiveTabLayout) findView(R.id.live_tab_layout);
        videoOtherLayout = (LinearLayout) findView(R.id.live_video_other);
        videoLayout = findView(R.id.live_video_layout);
        // The bottom view setup reads newItem, so it relies on initData having run before
        // initView.
        initBottomView();
        initTopViews();
        initTinyViews();

        // Applied after all views are bound so the top overlay draws under the transparent status
        // bar.
        ActivityUtils.setStatusBarTransparent(this);
    }

    private void initBottomView() {
        if (isNewNavStyle()) {
            initFiveBottomView();
        } else {
            initOldBottomView();
        }
    }

    private void initOldBottomView() {
        oldBottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
        oldBottomView.setVisibility(View.VISIBLE);
        // The old bottom view always gets nav type 4 here, whatever the template's nav type is.
        oldBottomView.setNavTypeAndItem(4, newItem);
        oldBottomView.setLiveStyle(this);
        setBottomListener();
    }

    private void initFiveBottomView() {
        fiveBottomView = (FiveNewsDetailBottomView) findView(R.id.five_detail_news_bottom_view);
        fiveBottomView.setVisibility(View.VISIBLE);
        fiveBottomView.setNewsItemWithCallback(newItem, this);
        // The intercept switches to the comment page once a record is loaded, and returns true in
        // all cases so the view's own comment action never runs.
        fiveBottomView.setOnBottomActionListener(new FiveNewsDetailBottomView.BottomActionListener() {
            @Override
            protected boolean isIntercepted() {
                if (liveDetail != null) {
                    tabLayout.setCurrentItem(commentTabPosition);
                }
                return true;
            }
        });
    }

    private View getBottomView() {
        // Returns whichever bottom view initBottomView made visible; the full-screen callbacks
        // hide and show it through this.
        return isNewNavStyle() ? fiveBottomView : oldBottomView;
    }

    private void updateBottomDetail() {
        // With no record loaded, buildNewsDetail returns null and that null is what the bottom
        // view receives.
        NewsDetailEntity newsDetailEntity = buildNewsDetail(liveDetail == null ? "" : liveDetail.getDesc());
        if (isNewNavStyle()) {
            fiveBottomView.updateNewsDetail(newsDetailEntity);
        } else {
            // The old view also gets the parent of videoOtherLayout as its container.
            oldBottomView.setNewsDetail(null, newsDetailEntity, (View) videoOtherLayout.getParent());
        }
    }

    private void shareLive(String summary) {
        // Shares only when a record with a non-empty share URL is loaded; a null or empty summary
        // falls back to the live description.
        if(liveDetail != null && !TextUtils.isEmpty(liveDetail.getShareurl())) {
            if (TextUtils.isEmpty(summary)){
                summary = liveDetail.getDesc();
            }
            NewsDetailEntity newsDetailEntity = this.buildNewsDetail(summary);
            if (isNewNavStyle()) {
                // The new style shares with appId 11 through ShareHelper, while the old style
                // passes the item's own app id to its bottom view.
                newsDetailEntity.appId = 11;
                ShareHelper.share(this, newsDetailEntity, fiveBottomView);
            } else {
                oldBottomView.setEntityAndAppId(newsDetailEntity, newItem.getAppid());
                oldBottomView.share();
            }
            // The share report is sent as soon as the share UI is opened, not after the user
            // completes the share.
            reportShare();
        }
    }

    /**
     * Marks the like in the bottom view before the server answers submitDigg.
     */
    private void markLiked() {
        if (isNewNavStyle()) {
            fiveBottomView.setLiveIsZan(true);
        } else {
            oldBottomView.setLiveIsZan(true);
        }
    }

    private void updateDiggCount(int count) {
        if (isNewNavStyle()) {
            fiveBottomView.setDiggCount(count);
        } else {
            oldBottomView.setDiggCount(count);
        }
    }

    private void setDraft(CharSequence draft) {
        if (isNewNavStyle()) {
            fiveBottomView.setDraft(draft);
        } else {
            oldBottomView.setDraft(draft);
        }
    }

    /**
     * Also read by the write intercept so the reply screen opens with the same draft.
     */
    public CharSequence getDraft() {
        return isNewNavStyle() ? fiveBottomView.getDraft() : oldBottomView.getDraft();
    }

    private void initTopViews() {
        liveImage = (ImageView) findView(R.id.live_image);
        imageTopLayout = findView(R.id.live_image_top_layout);
        titleView = (TextView) findView(R.id.live_title);
        titleView.setOnClickListener(this);
        shareButton = (ImageView) findView(R.id.live_share);
        shareButton.setOnClickListener(this);
        // The share button starts hidden.
        shareButton.setVisibility(View.GONE);
        backButton = (ImageView) findView(R.id.live_back);
        backButton.setOnClickListener(this);
        statusBottomLayout = findView(R.id.live_status_bottom);
        startTime = (TextView) findView(R.id.live_start_time);
        startInfo = (TextView) findView(R.id.live_start_info);
        imageLayout = findView(R.id.live_image_layout);
        TextView live_image_pv_icon = (TextView) imageLayout.findViewById(R.id.pv_icon);
        // Gives the view-count label in the thumbnail area its person icon in white.
        BgTool.setTextColorAndIcon(this, live_image_pv_icon, R.string.text_icon_percon, R.color.color_ffffff, true);
        pvCount = (TextView) imageLayout.findViewById(R.id.pv_count);
    }

    private void initTinyViews() {
        tinyTitle = (TextView) findView(R.id.live_tiny_title);
        tinyVideoStatus = findViewById(R.id.tiny_video_status);
        tinyLiveDot = (TextView) findViewById(R.id.tiny_live_dot);
        tinyLayout = findViewById(R.id.tiny_layout);
        tinyPvCount = (TextView) findViewById(R.id.tiny_pv_count);
        tinyLiveTag = (TextView) findViewById(R.id.tiny_live_tag);
    }

    /**
     * Starts from a grey badge. Status 3 turns it red, shows the dot and starts the dot's frame
     * animation. Status 5 keeps it grey, hides the dot and shows the watch-back label. Any other
     * status keeps grey and leaves the dot and label text as they were.
     */
    private void updateStatusBadge(int status) {
        tinyVideoStatus.setVisibility(View.VISIBLE);
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        int bgColor = getResources().getColor(R.color.color_dedede);
        switch (status) {
            // 直播中
            case 3:
                bgColor = getResources().getColor(R.color.color_c80404);
                tinyLiveDot.setVisibility(View.VISIBLE);
                // The cast needs the dot's background to be an animation drawable; any other
                // background type throws ClassCastException here.
                AnimationDrawable animationDrawable = (AnimationDrawable) tinyLiveDot.getBackground();
                animationDrawable.start();
                tinyLiveTag.setText(R.string.live);
                break;
            // 回看
            case 5:
                bgColor = getResources().getColor(R.color.color_dedede);
                tinyLiveDot.setVisibility(View.GONE);
                tinyLiveTag.setText(R.string.watch_back);
                break;
        }
        // The badge background is rebuilt on every call with the 2dp corner radius and the chosen
        // colour.
        tinyVideoStatus.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, bgColor));
    }

    /**
     * A page index, not a tab type: the comment buttons and the reply result always switch to page
     * 1, whatever type sits there.
     */
    int commentTabPosition = 1;

    private void setBottomListener() {
        // The listener is an inner class of OldNewsDetailBottomView, so it is created through
        // oldBottomView and only exists in the old nav style.
        OldNewsDetailBottomView.NewsDetailBottomViewListener newsDetailBottomViewListener = oldBottomView.new NewsDetailBottomViewListener() {

            @Override
            public boolean onCommentIntercept() {
                if (liveDetail != null) {
                    tabLayout.setCurrentItem(commentTabPosition);
                }
                return true;
            }

            @Override
            public boolean onWriteIntercept() {
                if (liveDetail != null) {
                    // Keeps the player running while the reply screen covers this one; onResume
                    // clears the flag again.
                    keepPlayingOnPause = true;
                    Intent intent = new Intent(DetailLiveActivity.this, LiveReplyCommentActivity.class);
                    intent.putExtra("liveid", liveDetail.getLiveid());
                    intent.putExtra("shareSiteId", newItem.getSiteid());
                    intent.putExtra("draft", getDraft());
                    // Request code 500 is the one onActivityResult matches to take back the draft
                    // and switch to comments.
                    startActivityForResult(intent, 500);
                }
                return true;
            }
        };
        oldBottomView.setNewsDetailBottomViewListener(newsDetailBottomViewListener);
    }

    @Override
    protected void afterViewInit() {
    }

    /**
     * Both start true so the first onItemChecked for the studio or chat tab is swallowed rather
     * than marking the tab updated; selecting that tab clears its flag as well.
     */
    private boolean chatUnread = true, studioUnread = true;

    /**
     * The first call comes from onResume, so the initial load and each later poll share this path
     * and its loading and paused guards.
     */
    private void requestLiveDetail() {
        if (!loadingView.isLoading() && !paused) {
            // The first load covers the screen with the loading view; later polls only set the
            // loading flag so the content stays visible.
            if (firstLoad) {
                loadingView.showLoading();
            } else {
                loadingView.setIsLoading(true);
            }
            requestClient = CTMediaCloudRequest.getInstance().requestLiveVideoDetail(newItem.getContentid(), newItem.getSiteid(), LiveDetailItem.class,
                    new CmsSubscriber<LiveDetailItem>(this) {

                        @Override
                        public void onSuccess(LiveDetailItem result) {
                            handleDetail(result);
                        }

                        @Override
                        public void onFailure(String message) {
                            // On failure the loading flag is cleared and another attempt is
                            // scheduled, so polling keeps going through network errors.
                            if (firstLoad) {
                            }
                            loadingView.setIsLoading(false);
                            scheduleRefresh();
                        }

                        public void handleDetail(LiveDetailItem entity) {
                            // A null result on the first load shows the no-data state and
                            // schedules no refresh, which ends polling. A null result later hides
                            // loading and keeps the old record.
                            if (entity == null && firstLoad) {
                                loadingView.showNoData();
                            } else {
                                if (firstLoad) {
                                }
                                loadingView.hideLoading();

                                // Only the first stored record builds the tabs; later records
                                // never rebuild the pager.
                                if (liveDetail == null) {
                                    liveDetail = entity;
                                    renderLive();
                                    setupTabs();
                                } else if (entity != null && liveDetail.getStatus() != entity.getStatus()) {
                                    liveDetail = entity;
                                    statusChanging = true;
                                    renderLive();
                                    statusChanging = false;
                                } else if (entity != null && entity.getStatus() == 2) {
                                    liveDetail = entity;
                                    renderLive();
                                } else if (entity != null && (entity.getStatus() == 3 || entity.getStatus() == 5 || entity.getStatus() == 6)) {
                                    liveDetail = entity;
                                    renderLive();
                                }

                                // Runs after every non-null-first result, then the next poll is
                                // scheduled 10 seconds out.
                                updateBottomDetail();
                                scheduleRefresh();
                            }
                        }
                    });
        }
    }

    /**
     * Returns null when no record is loaded; share and bottom views are given the title, share
     * URL, thumbnail and the summary passed in.
     */
    private NewsDetailEntity buildNewsDetail(String summary) {
        NewsDetailEntity entity = null;
        if (liveDetail != null) {
            entity = new NewsDetailEntity();
            entity.setTitle(liveDetail.getTitle());
            entity.setContentid(newItem.getContentid());
            entity.setShare_url(liveDetail.getShareurl());
            entity.setSummary(summary);
            entity.setShare_image(liveDetail.getThumb());
        }
        return entity;
    }

    private void setupTabs() {
        if (liveDetail != null) {
            // A limit of 3 keeps all three tab fragments alive while the user switches pages.
            tabLayout.setOffscreenPageLimit(3);
            // The adapter builds its fragments from the record's tag list at construction, so the
            // tabs reflect the first loaded record only.
            tabLayout.setViewPagerAdapter(new LivePagerAdapter(getSupportFragmentManager(), liveDetail.tag));
            tabLayout.setLiveTabCallback(this);
            tabLayout.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Showing the chat or studio page clears its unread flag, so later
                    // onItemChecked calls for that type mark the tab updated instead of being
                    // swallowed.
                    if (getTabType(position) == 2) {
                        chatUnread = false;
                    }
                    if (getTabType(position) == 1) {
                        studioUnread = false;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            postCountEvent(liveDetail.getShare(), liveDetail.getDigg());
        }
    }

    @Override
    public void onSpreadToggled(boolean isUp) {
        // The spread button toggles the collapsible top area through the same animation.
        animateTopLayout(isUp);
    }

    @Override
    public void onTabReselected(int position) {
        // Reselecting the studio or chat page scrolls it to the top; other tab types ignore
        // reselection.
        switch (getTabType(position)) {
            case 1:
                ((LiveStudioFragment) studioFragment).scrollToTop();
                break;
            case 2:
                ((LiveChatFragment) chatFragment).scrollToTop();
                break;
        }
    }

    @Override
    public void onTabSelected(int position) {
        // The related page is refreshed when selected and released when any other page is
        // selected, as long as it exists.
        if (getTabType(position) == 3) {
            ((LiveRelatedContent) relatedFragment).refreshNewsSpecial();
        } else {
            if (relatedFragment != null)
                ((LiveRelatedContent) relatedFragment).releaseNewsSpecial();
        }
    }

    @Override
    public void beforeExitFullWindow() {
        // Restores what beforeStartFullWindow hid. When the tabs are collapsed, the video goes
        // back to its collapsed scale and the horizontal strip to the visibility saved in its tag.
        getBottomView().setVisibility(View.VISIBLE);
        tinyLayout.setVisibility(View.VISIBLE);
        if (!tabLayout.isExpanded()) {
            scaleVideoLayout(-topLayoutHeight);
            // Reads the Integer visibility stored by beforeStartFullWindow, so that call must come
            // first.
            shotHorizontalScroll.setVisibility((Integer) shotHorizontalScroll.getTag());
        }
        videoOtherLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterExitFullWindow() {

    }

    @Override
    public void beforeStartFullWindow() {
        getBottomView().setVisibility(View.GONE);
        tinyLayout.setVisibility(View.GONE);
        if (!tabLayout.isExpanded()) {
            // Scale value 0 gives scale factor 1, so the video is full size before going full
            // screen; the strip's visibility is saved in its tag for the way back.
            scaleVideoLayout(0);
            shotHorizontalScroll.setTag(shotHorizontalScroll.getVisibility());
            shotHorizontalScroll.setVisibility(View.GONE);
        }
        videoOtherLayout.setVisibility(View.GONE);
    }

    @Override
    public void afterStartFullWindow() {

    }

    /**
     * Type 1 builds the studio fragment and any other type builds the chat fragment. Both get the
     * same argument bundle, so liveDetail must already be loaded.
     */
    private BaseFragment createTabFragment(int type) {
        BaseFragment fragment;
        if (type == 1) {
            fragment = new LiveStudioFragment();
        } else {
            fragment = new LiveChatFragment();
        }
        Bundle arg = new Bundle();
        arg.putInt("type", type);
        arg.putInt("liveId", liveDetail.getLiveid());
        arg.putString("title", liveDetail.getTitle());
        arg.putString("contentid", liveDetail.getContentid());
        arg.putString("shareSiteId", newItem.getSiteid());
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Copied from the record on each render; 0 selects the vertical shot list, other values the
     * horizontal strip.
     */
    private int styleType = 0;

    /**
     * Reset shared widgets first, then each status case shows what it needs. The not-started,
     * status 2 and ended cases show the thumbnail and stop the player; the video and live cases
     * start or keep playback.
     */
    private void renderLive() {
        if (liveDetail != null) {
            if (firstLoad) {
                // The record's stat URL is requested once per screen, on the first render.
                trackLiveStart(liveDetail.getStaturl());
                // For statuses 3, 5 and 6 the audio service is told to release its player before
                // this screen starts playing; the service itself is started on the first render
                // for every status.
                if (liveDetail.getStatus() == 3 || liveDetail.getStatus() == 6 || liveDetail.getStatus() == 5) {
                    EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
                }
                Intent intent = new Intent(this, AudioPlayerService.class);
                startService(intent);
            }
            // Counts are broadcast to the tab fragments and copied locally on every render, so a
            // poll overwrites any local digg increment.
            postCountEvent(liveDetail.getShare(), liveDetail.getDigg());
            shareCount = liveDetail.getShare();
            diggCount = liveDetail.getDigg();
            updateDiggCount(diggCount);
            tinyPvCount.setText(FiveNewsItemBottomView.formatPv(this, liveDetail.getPv())+getString(R.string.take_part_in));

            pvCount.setText("" + liveDetail.getPv());
            titleView.setText(liveDetail.getTitle());
            tinyTitle.setText(liveDetail.getTitle());
            // These views are hidden on every render; only the live and video cases below show
            // them again.
            tinyVideoStatus.setVisibility(View.GONE);
            tabLayout.setSpreadButtonVisi(View.GONE);
            playerView.setVideoStatusVisi(View.GONE);
            playerView.setPvCount(liveDetail.getPv());
            tinyLayout.setVisibility(View.GONE);
            styleType = liveDetail.style_type;
            int status = liveDetail.getStatus();
            // Holds the thumbnail URL last loaded into liveImage, so an unchanged thumbnail is not
            // reloaded on each poll.
            String tag = (String) imageLayout.getTag(R.id.live_image_layout);
            switch (status) {
                // 未开始
                case 0:
                case 1:
                    hasPendingStream = false;
                    currentUrl = null;
                    // Not started: leaves full screen, shows the start time, stops the player and
                    // shows the thumbnail instead.
                    if (playerView.isFullScreen()) {
                        playerView.handleFullScreenBtnClick();
                    }
                    shotVerticalScroll.setVisibility(View.GONE);
                    shotHorizontalScroll.setVisibility(View.GONE);
                    statusBottomLayout.setVisibility(View.VISIBLE);
                    startInfo.setText(R.string.live_not_start);
                    startTime.setText(liveDetail.getStarttimeformat() + getResources().getString(R.string.start));
                    if (firstLoad) {
                        // Only the first render reveals the title overlay and arms the auto-hide;
                        // later polls leave the overlay as the user set it.
                        imageTopLayout.setVisibility(View.VISIBLE);
                        scheduleHideControls();
                    }
                    playerView.onDestroy();
                    playerView.setVisibility(View.GONE);
                    imageLayout.setVisibility(View.VISIBLE);
                    imageLayout.setOnTouchListener(playerTouchListener);
                    // The thumbnail is sized to screen width by one third of it; for example, a
                    // 1080 px wide screen gives a 1080 by 360 area.
                    ViewUtil.setLayoutParams(imageLayout, screenWidth, screenWidth/3);
                    if (tag == null || !tag.equals(liveDetail.getThumb())) {
                        ImageLoaderUtils.displayImage(this, liveDetail.getThumb(), liveImage, R.drawable.loadfail_big_default_bg, ImageOptionsUtils.getListOptions(2));
                        imageLayout.setTag(R.id.live_image_layout, liveDetail.getThumb());
                    }
                    firstLoad = false;
                    break;
                // Status 2 follows the not-started path, but the start-time bar stays hidden.
                case 2:
                    hasPendingStream = false;
                    currentUrl = null;
                    if (playerView.isFullScreen()) {
                        playerView.handleFullScreenBtnClick();
                    }
                    shotVerticalScroll.setVisibility(View.GONE);
                    shotHorizontalScroll.setVisibility(View.GONE);
                    statusBottomLayout.setVisibility(View.GONE);
                    if (firstLoad) {
                        imageTopLayout.setVisibility(View.VISIBLE);
                        scheduleHideControls();
                    }
                    playerView.onDestroy();
                    playerView.setVisibility(View.GONE);
                    imageLayout.setOnTouchListener(playerTouchListener);
                    imageLayout.setVisibility(View.VISIBLE);
                    ViewUtil.setLayoutParams(imageLayout, screenWidth, screenWidth/3);
                    if (tag == null || !tag.equals(liveDetail.getThumb())) {
                        ImageLoaderUtils.displayImage(this, liveDetail.getThumb(), liveImage, R.drawable.loadfail_big_default_bg, ImageOptionsUtils.getListOptions(2));
                        imageLayout.setTag(R.id.live_image_layout, liveDetail.getThumb());
                    }
                    firstLoad = false;
                    break;
                // 已结束
                case 4:
                    // Ended: turns off live audio and hides the start-time row, leaving only the
                    // ended message over the thumbnail.
                    hasPendingStream = false;
                    currentUrl = null;
                    playerView.setLiveAudio(false, null);
                    if (playerView.isFullScreen()) {
                        playerView.handleFullScreenBtnClick();
                    }
                    shotVerticalScroll.setVisibility(View.GONE);
                    shotHorizontalScroll.setVisibility(View.GONE);
                    statusBottomLayout.setVisibility(View.VISIBLE);
                    startInfo.setText(R.string.live_already_end);
                    ((View) startTime.getParent()).setVisibility(View.GONE);
                    if (firstLoad) {
                        imageTopLayout.setVisibility(View.VISIBLE);
                        scheduleHideControls();
                    }
                    imageLayout.setOnTouchListener(playerTouchListener);
                    playerView.onDestroy();
                    playerView.setVisibility(View.GONE);
                    imageLayout.setVisibility(View.VISIBLE);
                    ViewUtil.setLayoutParams(imageLayout, screenWidth, screenWidth/3);

                    if (tag == null || !tag.equals(liveDetail.getThumb())) {
                        ImageLoaderUtils.displayImage(this, liveDetail.getThumb(), liveImage, R.drawable.loadfail_big_default_bg, ImageOptionsUtils.getListOptions(2));
                        imageLayout.setTag(R.id.live_image_layout, liveDetail.getThumb());
                    }
                    firstLoad = false;
                    break;
                // 视频
                case 5:
                    // Recorded video: the badge shows watch-back and playback uses the video URLs
                    // of the entries.
                    updateStatusBadge(status);
                    playerView.setLiveAudio(false, null);
                    List<LiveCommonEntity> videos = liveDetail.getVideo();
                    // 确定当前播放地址
                    String url = null;
                    if (videos != null && videos.size() != 0) {
                        url = videos.get(0).getVideo();
                    }
                    tabLayout.setSpreadButtonVisi(View.VISIBLE);
                    if (!playerView.isFullScreen()) {
                        tinyLayout.setVisibility(View.VISIBLE);
                    }
                    // initShotViews runs before isSameStream and sets currentUrl from the shot
                    // view, so the comparison uses the URL the shot view now reports as current.
                    initShotViews();

                    // 判断是否是相同地址的流
                    boolean sameStream = isSameStream(videos, currentUrl);
                    // The vertical shot list is shown over the player only on the first render in
                    // style 0; later its visibility follows taps and the auto-hide.
                    if (firstLoad && styleType == 0) {
                        shotVerticalScroll.setVisibility(View.VISIBLE);
                    }
                    // 强制重载或不是相同流直接播放
                    if (!sameStream || firstLoad || statusChanging) {
                        firstLoad = false;
                        if (hasPendingStream) {
                            currentUrl = url;
                            break;
                        }
                        statusBottomLayout.setVisibility(View.GONE);
                        imageLayout.setVisibility(View.GONE);
                        imageTopLayout.setVisibility(View.GONE);
                        playerView.setVisibility(View.VISIBLE);
                        // Only the video case resets progress and time; the live case below skips
                        // this.
                        playerView.resetProgressAndTime();
                        playerView.setSurfaceViewListener(playerTouchListener);
                        playerView.setBottomLayoutVisible();
                        playCurrentStream();
                        scheduleHideControls();
                    } else {
                        if (playerView.getCurrentState() == -1) {
                            playCurrentStream();
                        }
                    }
                    break;
                // 直播中
                case 3:
                case 6:
                    // Live (3) and status 6 play the m3u8 URLs. The first stream's thumbnail is
                    // passed to the player only for status 6, which plays as live audio and hides
                    // the spread button.
                    List<LiveCommonEntity> streams = liveDetail.getStream();
                    String thumb = null;
                    if (streams != null && streams.size() > 0 && streams.get(0) != null) {
                        thumb = streams.get(0).getThumb();
                    }
                    if (status == 6) {
                        playerView.setLiveAudio(true, thumb);
                        tabLayout.setSpreadButtonVisi(View.GONE);
                    } else {
                        playerView.setLiveAudio(false, null);
                        tabLayout.setSpreadButtonVisi(View.VISIBLE);
                    }
                    // Danmaku is on only when the record's barrage field is 1.
                    playerView.setDanmakuOn(liveDetail.getBarrage() == 1);
                    playerView.setVideoStatusVisi(View.VISIBLE);
                    updateStatusBadge(status);
                    if (!playerView.isFullScreen()) {
                        tinyLayout.setVisibility(View.VISIBLE);
                    }
                    // 确定播放地址
                    String streamUrl = null;
                    if (streams != null && streams.size() != 0) {
                        streamUrl = streams.get(0).getM3u8();
                    }
                    initShotViews();

                    // 判断是否是相同地址的流
                    sameStream = isSameStream(streams, currentUrl);
                    if (firstLoad && styleType == 0) {
                        shotVerticalScroll.setVisibility(View.VISIBLE);
                    }
                    // 强制重载或不是相同流直接播放
                    if (!sameStream || firstLoad || statusChanging) {
                        firstLoad = false;
                        if (hasPendingStream) {
                            currentUrl = streamUrl;
                            break;
                        }
                        statusBottomLayout.setVisibility(View.GONE);
                        imageLayout.setVisibility(View.GONE);
                        imageTopLayout.setVisibility(View.GONE);
                        playerView.setVisibility(View.VISIBLE);
                        playerView.setSurfaceViewListener(playerTouchListener);
                        playerView.setBottomLayoutVisible();
                        playCurrentStream();
                        scheduleHideControls();
                    } else {
                        if (playerView.getCurrentState() == -1) {
                            playCurrentStream();
                        }
                    }
                    break;
                // Any other status just ends the first load and clears the URL, leaving the views
                // as reset above.
                default:
                    firstLoad = false;
                    hasPendingStream = false;
                    currentUrl = null;
                    break;
            }
        }
    }

    /**
     * For live statuses 3 and 6 each entry's m3u8 is compared, otherwise its video URL. The result
     * is true if any entry equals refUrl; a null list or a null refUrl gives false. Example:
     * entries [a, b] and refUrl b give true.
     */
    private boolean isSameStream(List<LiveCommonEntity> streams, String refUrl) {
        boolean sameStream = false;
        int status = liveDetail.getStatus();
        for (int i = 0; streams != null && i < streams.size(); i++) {
            String url;
            if (status == 3 || status == 6) {
                url = streams.get(i).getM3u8();
            } else {
                url = streams.get(i).getVideo();
            }
            if (url != null && url.equals(refUrl)) {
                sameStream = true;
                break;
            }
        }
        return sameStream;
    }

    /**
     * Removing the pending hide before posting it again means each call restarts the full 5-second
     * countdown.
     */
    private void scheduleHideControls() {
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, 5000);
    }

    /**
     * Created with the activity on the main thread, so both runnables run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Hides the bottom controls and the vertical shot list. It hides the top controls only while
     * the player state is not -1, then slides the thumbnail overlay out.
     */
    private Runnable hideControlsRunnable = new Runnable() {

        @Override
        public void run() {
            if (playerView != null) {
                playerView.setBottomLayoutGone();
                if (playerView.getCurrentState() != -1) {
                    playerView.setTopLayoutGone();
                }
                shotVerticalScroll.setVisibility(View.GONE);
            }
            ViewUtil.LeaveFromTop(DetailLiveActivity.this, imageTopLayout);
        }
    };

    /**
     * The live flag is true for statuses 3 and 6; danmaku is requested only when the stream is
     * live and barrage is 1.
     */
    private void playCurrentStream() {
        playerView.playLiveVideo(currentUrl, liveDetail.getTitle(), liveDetail.getStatus() == 3 || liveDetail.getStatus() == 6, liveDetail.getBarrage() == 1 && (liveDetail.getStatus() == 3 || liveDetail.getStatus() == 6));
        playerView.handleStartBtnClick();
    }

    /**
     * Removing before posting keeps at most one pending poll, even when a retry and a scheduled
     * refresh overlap.
     */
    private void scheduleRefresh() {
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 10000);
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            requestLiveDetail();
        }
    };

    /**
     * Acts on ACTION_UP with a loaded record. Statuses 1, 2 and 4 toggle the thumbnail overlay and
     * keep the status bar in step with it. Statuses 3, 5 and 6 show the player controls and match
     * the shot list and status bar to them; a tap on the fail layout only toggles the shot list.
     * All events are consumed.
     */
    private View.OnTouchListener playerTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (liveDetail != null && event.getAction() == MotionEvent.ACTION_UP) {
                switch (liveDetail.getStatus()) {
                    case 1:
                    case 2:
                    case 4:
                        if (imageTopLayout.getVisibility() == View.GONE) {
                            ViewUtil.setMarqueeText(titleView);
                            ViewUtil.EntryFromTop(DetailLiveActivity.this, imageTopLayout);
                        } else {
                            ViewUtil.LeaveFromTop(DetailLiveActivity.this, imageTopLayout);
                        }
                        if (imageTopLayout.getVisibility() == View.VISIBLE) {
                            CTUtils.showStatusBar(DetailLiveActivity.this);
                        } else {
                            CTUtils.hideStatusBar(DetailLiveActivity.this);
                        }
                        break;
                    case 3:
                    case 5:
                    case 6:
                        if (v.getId() == R.id.fail_layout) {
                            if (styleType == 0) {
                                shotVerticalScroll.setVisibility(shotVerticalScroll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            }
                            return true;
                        }
                        // After the controls change, the vertical shot list takes the same
                        // visibility as the player's top layout in style 0.
                        playerView.updateControlsVisibility(true, true);
                        if (styleType == 0) {
                            shotVerticalScroll.setVisibility(playerView.getTopLayoutVisible());
                        }
                        if (playerView.getTopLayoutVisible() == View.VISIBLE) {
                            CTUtils.showStatusBar(DetailLiveActivity.this);
                        } else {
                            CTUtils.hideStatusBar(DetailLiveActivity.this);
                        }
                        break;
                }
                // Each handled tap restarts the 5-second auto-hide; the fail-layout path returns
                // before this.
                scheduleHideControls();
            }
            return true;
        }
    };

    private void initShotViews() {
        // Live statuses 3 and 6 take the stream list, all others the video list; a null list
        // leaves the shot views and currentUrl unchanged.
        int status = liveDetail.getStatus();
        List<LiveCommonEntity> entityList;
        if (status == 3 || status == 6) {
            entityList = liveDetail.getStream();
        } else {
            entityList = liveDetail.getVideo();
        }
        if (entityList != null) {
            if (styleType == 0) {
                showVerticalShots(entityList);
            } else {
                showHorizontalShots(entityList);
            }
        }
    }

    private void showHorizontalShots(List<LiveCommonEntity> dataList) {
        // The horizontal strip is shown only with two or more entries while not in full screen.
        // The vertical list is always hidden in this style, and currentUrl becomes the strip's
        // current shot.
        if (dataList != null && dataList.size() >= 2 && !playerView.isFullScreen()) {
            shotHorizontalScroll.setVisibility(View.VISIBLE);
        } else {
            shotHorizontalScroll.setVisibility(View.GONE);
        }
        shotVerticalScroll.setVisibility(View.GONE);
        LiveShotView horShotView = (LiveShotView) shotHorizontalScroll.findViewById(R.id.live_shot_views);
        horShotView.setCallback(this);
        horShotView.setItems(liveDetail);
        currentUrl = horShotView.getCurrentShotUrl();
    }

    private void showVerticalShots(List<LiveCommonEntity> datalist) {
        // Fewer than two entries hides the vertical list. With more, its visibility is left to
        // renderLive, the tap listener and the auto-hide.
        if (datalist == null || datalist.size() < 2) {
            shotVerticalScroll.setVisibility(View.GONE);
        }
        shotHorizontalScroll.setVisibility(View.GONE);
        LiveShotView shotView = (LiveShotView) shotVerticalScroll.findViewById(R.id.live_shot_views);
        shotView.setCallback(this);
        shotView.setItems(liveDetail);
        currentUrl = shotView.getCurrentShotUrl();
    }

    @Override
    public void onShotSelected(String shot) {
        currentUrl = shot;
        playerView.onDestroy();
        playCurrentStream();
    }

    private void postCountEvent(int shareCount, int diggCount) {
        // Callers pass -1 for the count they are not updating.
        EventBus.getDefault().post(new EBLiveCountEntity(shareCount, diggCount, -1));
    }

    private void registerEvents() {
        // greenrobot EventBus finds the handlers by these method names, so renaming
        // updateLiveStatus or getShareInfo breaks the subscription.
        EventBus.getDefault().register(this, "updateLiveStatus", EBLiveStateEntity.class);
        EventBus.getDefault().register(this, "getShareInfo", EBLiveShareEntity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_share:
                // The share button shares with no summary, so shareLive falls back to the live
                // description.
                shareLive(null);
                break;
            case R.id.live_back:
                finishActi(this, 1);
                break;
        }
    }

    private void animateTopLayout(boolean isUp) {
        // Animates from 0 to -topLayoutHeight when collapsing and back when expanding, over 300
        // ms. Each frame sets the top margin of the lower area and the video scale from the same
        // value; with a 330 px height, the margin ends at -330.
        ValueAnimator animator = ValueAnimator.ofInt(isUp ? 0 : -topLayoutHeight, isUp ? -topLayoutHeight : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatorValue = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoOtherLayout.getLayoutParams();
                lp.setMargins(0, animatorValue, 0, 0);
                videoOtherLayout.setLayoutParams(lp);
                scaleVideoLayout(animatorValue);

            }

        });

        animator.setDuration(300);
        animator.setTarget(videoOtherLayout);
        animator.start();
    }

    /**
     * Scale is 1 + value / 180dp, pivoted near the top-right corner. A value of 0 gives 1, and
     * collapsing by the 110dp top height gives about 1 - 110/180 = 0.39.
     */
    private void scaleVideoLayout(int animatorValue) {
        videoLayout.setPivotX(screenWidth - getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        videoLayout.setPivotY(getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        videoLayout.setScaleY(1 + (float) animatorValue / getResources().getDimensionPixelSize(R.dimen.DIMEN_180DP));
        videoLayout.setScaleX(videoLayout.getScaleY());
    }

    // ----------- api -----------
    public void trackLiveStart(String url) {
        CTMediaCloudRequest.getInstance().requestStartTJ(url);
    }

    public void reportShare() {
        // A success with a stat URL broadcasts the share count as the record's count plus one; a
        // failure changes nothing.
        CTMediaCloudRequest.getInstance().liveShare(newItem.getContentid(), liveDetail.getLiveid() + "", newItem.getSiteid(), LiveCommonEntity.class,
                new CmsSubscriber<LiveCommonEntity>(this) {
                    @Override
                    public void onSuccess(LiveCommonEntity result) {
                        handleShareResult(result);
                    }

                    @Override
                    public void onFailure(String message) {

                    }

                    public void handleShareResult(LiveCommonEntity entity) {
                        if (entity != null && entity.getStaturl() != null) {
                            postCountEvent(liveDetail.getShare() + 1, -1);
                        }
                    }
                });
    }

    public void submitDigg() {
        // Sends the like with the signed-in member id. A success with a stat URL requests that
        // URL, bumps the local digg count, updates the bottom view and shows a toast.
        CTMediaCloudRequest.getInstance().liveDigg(newItem.getSiteid(), newItem.getContentid(), liveDetail.getLiveid(),
                AccountUtils.getMemberId(this), "", true, LiveCommonEntity.class, new CmsSubscriber<LiveCommonEntity>(this){
                    @Override
                    public void onSuccess(LiveCommonEntity result) {
                        handleDiggResult(result);
                    }

                    @Override
                    public void onFailure(String message) {

                    }

                    public void handleDiggResult(LiveCommonEntity entity){
                        if (entity != null && !StringUtils.isEmpty(entity.getStaturl())) {
                            trackLiveStart(entity.getStaturl());
                            updateDiggCount(++diggCount);
                            ToastUtils.show(DetailLiveActivity.this, R.string.zan_success);
                        }
                    }
                });
    }

    /**
     * Event status 1 pauses the player. Status 3 broadcasts the record's digg count plus one and
     * leaves the share count at -1.
     */
    public void updateLiveStatus(EBLiveStateEntity entity) {
        switch (entity.liveStatus) {
            case 1:
                if (playerView != null) {
                    playerView.pausePlayback();
                }
                break;
            case 3:
                postCountEvent(-1, liveDetail.getDigg() + 1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the audio service to clear its player before the service is stopped below.
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_CLEAR_PLAYER));
        if (playerView != null) {
            playerView.onDestroy(true);
            playerView.releaseDanmaku();
        }

        cancelApiRequest(requestClient);
        // Drops pending polls and auto-hides so neither runs against a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopService(new Intent(this, AudioPlayerService.class));
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and routed to the player.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            playerView.onBackPressed();
            return true;
        }
        // Back is consumed and handled only by the player's own onBackPressed. Other keys go to the system.
        return super.onKeyDown(keyCode, event);
    }

    // set while the reply screen is open so playback keeps running in onPause
    boolean keepPlayingOnPause = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is handled. For request 500 a toast shows when the reply screen
        // reports isState, then the comment page is shown and its draft is taken back.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 500:
                    if (data != null && data.getBooleanExtra("isState", false)) {
                        ToastUtils.show(this, getResources().getString(R.string.broke_comment_commit));
                    }
                    tabLayout.setCurrentItem(commentTabPosition);
                    applyDraft(data);
                    break;
            }
        }
    }

    private void applyDraft(Intent data) {
        // A result without a draft extra passes null to the bottom view.
        if (data != null) {
            CharSequence draft = data.getStringExtra("draft");
            setDraft(draft);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        wakeLockManager.releaseWakeLock();
        if (playerView != null) {
            // Read before pausing, so the flag reflects playback as the user left it.
            wasPlaying = playerView.isPlaying();
            // While the reply screen is open the player keeps running.
            if (!keepPlayingOnPause)
                playerView.pausePlayback();
        }
        // The audio service is asked to pause too, so nothing keeps playing in the background.
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
        if (studioFragment != null) {
            studioFragment.onTabPauseFragment();
        }
        if (chatFragment != null) {
            chatFragment.onTabPauseFragment();
        }
        if (relatedFragment != null) {
            relatedFragment.onFragmentPause();
        }
        if (handler != null) {
            // Clears both the poll and the auto-hide; paused stops any in-flight callback from
            // polling again.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        wakeLockManager.acquireWakeLock();
        // Cleared on return, so a later pause from anywhere else pauses the player again.
        this.keepPlayingOnPause = false;
        if (playerView != null) {
            if (wasPlaying)
                playerView.start();
        }
        if (playerView != null) {
            playerView.resumeDanmaku();
        }
        // Restarts polling after a pause; on the very first resume this is the initial load.
        requestLiveDetail();
        if (studioFragment != null) {
            studioFragment.onTabResumeFragment();
        }
        if (chatFragment != null) {
            chatFragment.onTabResumeFragment();
        }
        if (relatedFragment != null) {
            relatedFragment.onFragmentResume();
        }
    }

    @Override
    public void onItemsSelected(String[] contents) {
        if (playerView != null && contents != null) {
            // A null list is ignored; otherwise the lines go onto the player as danmaku one at a
            // time.
            playerView.post(new LiveTextTicker(contents));
        }
    }

    /**
     * Adds one line as danmaku per run and reposts itself on playerView every 2 seconds until the
     * index reaches the array length. Because it is queued on the view, not on the activity's
     * handler, onPause's clearing does not stop it.
     */
    class LiveTextTicker implements Runnable {
        private String[] lines;
        private int lineIndex = 0;

        public LiveTextTicker(String[] contents) {
            lines = contents;
            lineIndex = 0;
        }

        @Override
        public void run() {
            if (lines != null && playerView != null && lineIndex != lines.length) {
                playerView.addDanmaku(lines[lineIndex++], false);
                playerView.postDelayed(this, 2000);
            }
        }
    }

    public class LivePagerAdapter extends FragmentPagerAdapter {
        /**
         * Shares the record's tag list, so title changes made in createFragments show up in
         * getPageTitle.
         */
        private List<LiveDetailItem.LiveTab> tabs;
        private List<BaseFragment> fragments;

        public LivePagerAdapter(FragmentManager fm, List<LiveDetailItem.LiveTab> tabs) {
            super(fm);
            this.tabs = tabs;
            fragments = new ArrayList<>();
            createFragments();
        }

        /**
         * Builds one fragment per known tab type, 1 to 3, and stores each in the activity's
         * matching field. Unknown types add no page, and a null tab list gives none.
         */
        private void createFragments() {
            fragments.clear();
            int length = tabs == null ? 0 : tabs.size();
            for (int i = 0; i < length; i++) {
                BaseFragment fragment = null;
                switch (tabs.get(i).type) {
                    // 主持人直播室
                    case 1:
                        fragment = createTabFragment(1);
                        ((LiveStudioFragment) fragment).setCallback(DetailLiveActivity.this);
                        studioFragment = fragment;
                        break;
                    // 评论
                    case 2:
                        fragment = createTabFragment(2);
                        ((LiveChatFragment) fragment).setCallback(DetailLiveActivity.this);
                        chatFragment = fragment;
                        break;
                    // 相关内容
                    case 3:
                        Bundle bundle = new Bundle();
                        fragment = new LiveRelatedContent();
                        bundle.putString("shareSiteId", newItem.getSiteid());
                        bundle.putInt("liveId", liveDetail.getLiveid());
                        fragment.setArguments(bundle);
                        relatedFragment = fragment;
                        // A non-empty related title from the record replaces the tab's own title
                        // in the shared tag list.
                        if (!StringUtils.isEmpty(liveDetail.getRelated())) {
                            liveDetail.tag.get(i).title = liveDetail.getRelated();
                        }
                        break;
                }
                if (fragment != null) {
                    fragments.add(fragment);
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Page count follows the built fragments, not the tag list.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).title;
        }
    }

    /**
     * The first callback for type 1 or 2 only clears that tab's unread flag. Later callbacks, and
     * every callback for other types, mark the tab at that type's index as updated or not.
     */
    @Override
    public void onItemChecked(int type, boolean hasUpdate) {
        if (type == 1 && studioUnread) {
            studioUnread = false;
        } else if (type == 2 && chatUnread) {
            chatUnread = false;
        } else {
            int tabIndex = findTabIndex(type);
            tabLayout.setTabUpdated(tabIndex, hasUpdate);
        }
    }

    /**
     * Returns the first tab index of the given type, or 0 when no tab has it.
     */
    private int findTabIndex(int type) {
        for (int i = 0; liveDetail.tag != null && i < liveDetail.tag.size(); i++) {
            if (liveDetail.tag.get(i).type == type) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns 0 when the record has no tag list.
     */
    private int getTabType(int tabIndex) {
        return liveDetail.tag != null ? liveDetail.tag.get(tabIndex).type : 0;
    }

    private float touchDownX, touchDownY;
    /**
     * Minimum rightward travel, in pixels, for a swipe to close the screen.
     */
    private int swipeThreshold = 200;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        switch (ev.getAction()) {
            // ACTION_DOWN records the start point and then falls through to default dispatch.
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
            default:
                handled = super.dispatchTouchEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
                handled = super.dispatchTouchEvent(ev);
                // Only when no child handled the UP event does the gesture count. It must be
                // mostly horizontal and travel right more than the threshold: dx 250 with dy 40
                // closes the screen, while dx -300 does nothing.
                if (!handled) {
                    float dx = ev.getX() - touchDownX;
                    float dy = ev.getY() - touchDownY;
                    if (Math.abs(dx) > Math.abs(dy)) {
                        if (dx > swipeThreshold) {
                            finishActi(this, 1);
                            AnimationUtil.setActivityAnimation(this, 1);
                        }
                    }
                }
                break;
        }
        return handled;
    }

    public void getShareInfo(EBLiveShareEntity entity) {
        // A share requested through EventBus uses the event's summary, or the description when
        // that is empty.
        shareLive(entity.summary);
    }

    @Override
    public void onSelectionCleared() {
        // With a record and item present, the like is sent and shown as liked at once, without
        // waiting for the server.
        if (liveDetail != null && newItem != null) {
            submitDigg();
            markLiked();
        }
    }
}
