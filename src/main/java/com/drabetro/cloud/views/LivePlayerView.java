/*
 * Video player view on top of BaseIjkVideoView for live streams and on-demand video, with a
 * danmaku overlay, a seek bar and top and bottom control bars. The base class reports player
 * states through changeUIWithState, which shows loading, replay or fail layouts, works out from
 * the duration whether the stream is live, and counts state-6 events. Danmaku are prepared in
 * playLiveVideo, follow pause and start, and are added only while danmakuOn is true and before
 * releaseDanmaku. While attached, the view listens for VoiceReadEvent and pauses on state 1.
 * Progress is polled once per second, only for non-live content.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.common.VoiceReadEvent;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ViewUtil;
import com.zt.player.BaseIjkVideoView;
import com.zt.player.CTUtils;
import com.zt.player.ijk.widget.media.IjkPlayerSettings;

import java.util.HashMap;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * <p>Description: 直播视频播放控件</p>
 */
public class LivePlayerView extends BaseIjkVideoView {

    /**
     * Starts true; playLiveVideo sets it from the caller, and state 2 then overwrites it from the
     * duration. It gates the seek bar, total time and the progress timer.
     */
    private boolean isLive = true;
    /**
     * Allows adding, pausing and resuming danmaku; the switch tag only controls whether the
     * overlay is visible.
     */
    private boolean danmakuOn = false;
    private LinearLayout loadingLayout;
    private RelativeLayout failLayout, topLayout;
    private LinearLayout bottomLayout;
    private LinearLayout seekBarLayout;
    private TextView videoTitle, playTime, totalTime;
    private SeekBar seekBar;
    private int screenWidth;
    /**
     * Set to 0 by playLiveVideo for each new stream and incremented on every state-6 report; read
     * through getBufferCount.
     */
    private int bufferCount;

    private Handler handler = new Handler();
    private DanmakuView danmakuView;
    private DanmakuContext danmakuContext;
    private TextView danmakuSwitch;

    /**
     * Returned by playWithNoUI and set together with the audio cover image in setLiveAudio.
     */
    private boolean liveAudio = false;
    private FrameLayout rootLayout;
    private FrameLayout surfaceFrame;

    private ImageView audioImage;

    public LivePlayerView(Context context) {
        super(context);
        initView(context);
    }

    public LivePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LivePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means events reach the view only while
        // it is in a window.
        de.greenrobot.event.EventBus.getDefault().register(this, "onVoiceReadStateChanged", VoiceReadEvent.class);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Only state 1 pauses; other states are ignored, and playback is never resumed from here.
     */
    public void onVoiceReadStateChanged(VoiceReadEvent entity) {
        if (entity.state == 1) {
            pausePlayback();
        }
    }


    /**
     * Every lookup expects its id in the inflated layout; a missing id returns null and the next
     * call on that view throws.
     */
    private void initView(Context context) {
        orientationHelper.setOrientationEnable(false);
        setIsTouchWiget(false);
        setIsTouchWigetFull(false);
        rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        audioImage = (ImageView) findViewById(R.id.audio_image);
        screenWidth = ScreenUtils.getScreenWidth(context);
        surfaceFrame = (FrameLayout) findViewById(R.id.surface_container);
        surfaceFrame.setOnTouchListener(touchListener);
        failLayout = (RelativeLayout) findViewById(R.id.fail_layout);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_progress_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        seekBarLayout = (LinearLayout) findViewById(R.id.ll_seekbar);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        videoTitle = (TextView) findViewById(R.id.videotitle);

        playTime = (TextView) findViewById(R.id.play_time);
        totalTime = (TextView) findViewById(R.id.total_time);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(seekListener);
        seekBar.setPressed(true);
        initDanmaku();
        // Sets a 16:9 frame from the screen width with integer division, e.g. width 1080 gives
        // height 1080*9/16 = 607.
        setSize(screenWidth, screenWidth * 9 / 16);
    }

    /**
     * Records the size as origin width and height, which changeToNormalScreen later restores to
     * rootLayout.
     */
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        rootLayout.setLayoutParams(layoutParams);
        setOriginWidth(width);
        setOriginHeight(height);
    }

    private void initDanmaku() {
        danmakuSwitch = (TextView) findViewById(R.id.danmaku_switch);
        // The tag holds the switch state as a Boolean, starting true. It must be set before
        // updateDanmakuSwitchIcon, because that method unboxes the tag and a null tag would throw.
        danmakuSwitch.setTag(true);
        updateDanmakuSwitchIcon();
        danmakuSwitch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips only the tag and the overlay visibility; danmakuOn is unchanged, so
                // danmaku are still added while hidden.
                boolean switchState = !(Boolean) danmakuSwitch.getTag();
                danmakuSwitch.setTag(switchState);
                danmakuView.setVisibility(switchState ? VISIBLE : GONE);
                updateDanmakuSwitchIcon();
            }
        });

        danmakuView = (DanmakuView) findViewById(R.id.danmuku_view);
        danmakuView.enableDanmakuDrawingCache(true);
        // Both maps are keyed by danmaku type code, the same code that addDanmaku passes to
        // createDanmaku(1).
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 5);// 最大显示5行
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);
        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(2, 3f)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(2.0f)
                .setScaleTextSize(1.2f)
                .setMaximumLines(maxLinesPair)
                // 设置最大显示行数/入参是一个Map
                .preventOverlapping(overlappingEnablePair)
                // 防弹幕重叠，入参是一个Map。根据弹幕类型设置是否防重叠
                .setDanmakuMargin(40);

        // prepared() fires after prepare in playLiveVideo. Drawing starts and is paused at once
        // when allowPlayState is 3, matching startVideo, which skips resumeDanmaku in that state.
        danmakuView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {
            @Override
            public void prepared() {
                danmakuView.start();
                if (allowPlayState == 3) {
                    danmakuView.pause();
                }
            }

            @Override
            public void drawingFinished() {

            }

            @Override
            public void danmakuShown(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {

            }

            @Override
            public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer timer) {

            }
        });
    }

    private void updateDanmakuSwitchIcon() {
        BgTool.setTextColorAndIcon(getContext(), danmakuSwitch,
                (Boolean) danmakuSwitch.getTag() ? R.string.text_icon_danmaku_on : R.string.text_icon_danmaku_off);
    }

    /**
     * The parser returns an empty collection, so the overlay starts with no items and every
     * danmaku comes from addDanmaku.
     */
    private master.flame.danmaku.danmaku.parser.BaseDanmakuParser danmakuParser = new master.flame.danmaku.danmaku.parser.BaseDanmakuParser() {

        @Override
        protected master.flame.danmaku.danmaku.model.IDanmakus parse() {
            return new master.flame.danmaku.danmaku.model.android.Danmakus();
        }
    };

    /**
     * Null or empty text, danmakuOn false, or a released view makes this a no-op. The item is
     * timed at the view's current time so it shows now, and the caller's own items get a green
     * border.
     */
    public void addDanmaku(String text, boolean self) {
        if (danmakuOn && danmakuView != null && danmakuContext != null && !TextUtils.isEmpty(text)) {
            master.flame.danmaku.danmaku.model.BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(1);
            if (danmaku != null) {
                danmaku.text = text;
                danmaku.padding = 5;
                danmaku.textSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_14DP);
                danmaku.textColor = Color.WHITE;
                danmaku.setTime(danmakuView.getCurrentTime());
                if (self) {
                    danmaku.borderColor = Color.GREEN;
                }
                danmakuView.addDanmaku(danmaku);
            }
        }
    }

    /**
     * Pausing requires the view to be prepared, so calls before prepared() does nothing.
     */
    public void pauseDanmaku() {
        if (danmakuOn && danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    /**
     * Resumes only a prepared view that is actually paused, so repeated start() calls do not
     * resume twice.
     */
    public void resumeDanmaku() {
        if (danmakuOn && danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
    }

    /**
     * Runs whether or not danmakuOn; afterwards danmakuView is null, so addDanmaku, pauseDanmaku
     * and resumeDanmaku do nothing.
     */
    public void releaseDanmaku() {
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }

    }

    /**
     * Acts on ACTION_UP only but returns true for every event, so the whole gesture is consumed
     * here.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    //重试布局显示时不切换控制栏
                    if (replayView.getVisibility() != View.VISIBLE) {
                        toggleControls();
                    }
                    break;

                default:
                    break;
            }
            return true;
        }
    };

    /**
     * The bottom bar's visibility alone decides the direction; the top bar simply follows.
     */
    private void toggleControls() {
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            showControls();
        }
    }

    private void showControls() {
        ViewUtil.setMarqueeText(videoTitle);
        ViewUtil.EntryFromButtom(getContext(), bottomLayout);
        ViewUtil.EntryFromTop(getContext(), topLayout);
    }

    private void hideControls() {
        ViewUtil.LeaveFromButtom(getContext(), bottomLayout);
        ViewUtil.LeaveFromTop(getContext(), topLayout);
    }

    private void showTopLayout() {
        ViewUtil.setMarqueeText(videoTitle);
        ViewUtil.EntryFromTop(getContext(), topLayout);
    }

    private void showBottomLayout() {
        ViewUtil.EntryFromButtom(getContext(), bottomLayout);
    }

    private void hideTopLayout() {
        ViewUtil.LeaveFromTop(getContext(), topLayout);
    }

    private void hideBottomLayout() {
        ViewUtil.LeaveFromButtom(getContext(), bottomLayout);
    }

    /**
     * 播放直播视频
     */
    public void playVideo(String strUrl, String title, boolean isLive) {
        // Same as playLiveVideo with danmaku turned off.
        playLiveVideo(strUrl, title, isLive, false);
    }

    /**
     * 播放视频
     */
    public void playLiveVideo(String strUrl, String title, boolean isLive, boolean isDanmakuOn) {
        // The isLive argument holds only until state 2 recomputes it from the duration.
        // danmakuView must not be null here, so this must not run after releaseDanmaku. The
        // overlay is prepared once and reused for later streams.
        setVideoPath(strUrl);
        setPlayingIcon();
        videoTitle.setText(title);
        this.isLive = isLive;
        this.danmakuOn = isDanmakuOn;
        setDanmakuVisi(isDanmakuOn);
        if (!danmakuView.isPrepared()) {
            danmakuView.prepare(danmakuParser, danmakuContext);
        }
        bufferCount = 0;
    }

    /**
     * 弹幕图标可见性
     */
    private void setDanmakuVisi(boolean isVisi) {
        // The switch shows when isVisi is true; the overlay also needs the tag to be true. For
        // example, isVisi true with tag false shows the switch but hides the overlay.
        danmakuSwitch.setVisibility(isVisi ? VISIBLE : GONE);
        danmakuView.setVisibility((isVisi && (Boolean) danmakuSwitch.getTag()) ? VISIBLE : GONE);
    }

    /**
     * Changes the danmaku gate and visibility without touching playback or the prepared state.
     */
    public void setDanmakuOn(boolean isDanmakuOn) {
        this.danmakuOn = isDanmakuOn;
        setDanmakuVisi(isDanmakuOn);
    }

    private void onPlayButtonClick() {
        triggerPlay();
    }

    private void triggerPlay() {
        handleStartBtnClick();
    }

    @Override
    protected void setBackBtnIcon() {
        BgTool.setTextColorAndIcon(getContext(), (TextView) backBtn, R.string.text_icon_contribution_back);
    }

    @Override
    protected void handleHDBtnClick() {
        //直播没有清晰度切换按钮
    }

    @Override
    protected void initHDPopupWindow() {
        //直播没有清晰度切换按钮
    }

    @Override
    protected void hideNormalControlView() {
        //不支持该控件隐藏
    }

    @Override
    protected void hideTinyControlView() {
        //不支持该控件隐藏
    }

    public void pausePlayback() {
        pause();
    }

    /**
     * Every pause path, including pausePlayback and the voice-read event, also pauses the danmaku
     * here.
     */
    @Override
    public void pause() {
        super.pause();
        pauseDanmaku();
    }

    @Override
    public void start() {
        // Goes through startVideo so the danmaku resume alongside playback, except when
        // allowPlayState is 3.
        startVideo();
    }

    private void startVideo() {
        super.start();
        if (allowPlayState != 3) {
            resumeDanmaku();
        }
    }


    private void showControlsAndTime() {
        topLayout.setVisibility(VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        // Total time is shown only for on-demand content, where the duration is known.
        if (!isLive) {
            totalTime.setText(CTUtils.stringForTime(getDuration()));
        }
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * Intentionally empty; buffer progress is shown as the seek bar's secondary progress in
     * updateProgress instead.
     */
    @Override
    protected void setBufferProgress(int percent) {
    }

    @Override
    protected void startProgressTimer() {
        if (!isLive) {
            // Removing the callback before posting keeps a single one-second chain running when
            // this is called more than once.
            handler.removeCallbacks(progressRunnable);
            handler.post(progressRunnable);
        }

    }

    @Override
    protected void cancelProgressTimer() {
        if (!isLive) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Reposts itself every 1000 ms until cancelProgressTimer removes it.
            handler.postDelayed(this, 1000);
        }
    };

    private void updateProgress() {
        if (!isLive) {
            if (getCurrentPosition() > 0) {
                playTime.setText(CTUtils.stringForTime(getCurrentPosition()));
                // Position as a percentage of the duration, e.g. 30000 of 120000 ms gives 25.
                int progress = getCurrentPosition() * 100 / getDuration();
                seekBar.setProgress(progress);
                seekBar.setSecondaryProgress(getBufferedPercentage());
            } else {
                playTime.setText("00:00");
                seekBar.setProgress(0);
            }
        }
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Maps the 0–100 bar value to milliseconds, e.g. duration 200000 at progress 40
                // seeks to 80000.
                int jumpPosition = getDuration() * progress / 100;
                seekBar.setProgress(progress);
                seekTo(jumpPosition);

                // Shows loading when the target lies past the buffered percentage, e.g. 30%
                // buffered and a seek to 40. Progress set by code, not by the user, always hides
                // loading.
                if (getBufferedPercentage() < progress) {
                    showLoading();
                } else {
                    hideLoading();
                }
            } else {
                hideLoading();
            }
        }
    };


    private void hideFailLayout() {
        failLayout.setVisibility(GONE);
    }

    private void hideReplayView() {
        replayView.setVisibility(View.GONE);
    }

    private void updateSeekBarVisibility() {
        // INVISIBLE rather than GONE keeps the seek bar's space in the bottom bar for live
        // streams.
        seekBarLayout.setVisibility(isLive ? INVISIBLE : VISIBLE);
    }

    @Override
    protected boolean playWithNoUI() {
        return liveAudio;
    }

    public void playOrPause() {
        onPlayButtonClick();
    }

    public void setVideoBackVisibility(int visibility) {
        backBtn.setVisibility(visibility);
    }

    public void setTopLayoutGone() {
        topLayout.setVisibility(View.GONE);
    }

    public void setTopLayoutVisible() {
        topLayout.setVisibility(View.VISIBLE);
    }

    public void setBottomLayoutVisible() {
        bottomLayout.setVisibility(View.VISIBLE);
    }

    public void setBottomLayoutGone() {
        bottomLayout.setVisibility(View.GONE);
    }

    public void setLoadingGone() {
        loadingLayout.setVisibility(View.GONE);
    }

    public void setSurfaceViewListener(OnTouchListener listener) {
        // Also attaches the listener to the danmaku overlay and the fail layout so touches there
        // reach it. danmakuView is dereferenced, so this must run before releaseDanmaku.
        surfaceContainer.setOnTouchListener(listener);
        danmakuView.setOnTouchListener(listener);
        failLayout.setOnTouchListener(listener);
    }

    public void updateControlsVisibility(boolean isTopVisi, boolean isBottomVisi) {
        // Does nothing while the replay or fail layout is shown. The top bar's visibility picks
        // show or hide, and the flags pick the bars: with the top bar GONE, (true, false) shows
        // only the top bar.
        if (replayView.getVisibility() == View.VISIBLE || failLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (topLayout.getVisibility() == View.GONE) {
            if (isTopVisi) {
                showTopLayout();
            }
            if (isBottomVisi) {
                showBottomLayout();
            }
        } else {
            if (isTopVisi) {
                hideTopLayout();
            }
            if (isBottomVisi) {
                hideBottomLayout();
            }
        }
    }

    public View getTopLayout() {
        return topLayout;
    }

    public int getTopLayoutVisible() {
        return topLayout.getVisibility();
    }

    @Override
    public void resetProgressAndTime() {
        seekBar.setProgress(0);
        playTime.setText("00:00");
    }

    @Override
    protected int getBackBtnId() {
        return R.id.back;
    }

    @Override
    protected int getPlayBtnId() {
        return R.id.play_btn;
    }

    @Override
    public int getFullScreenBtnId() {
        return R.id.viewzoom;
    }

    @Override
    protected int getHdBtnId() {
        return 0;
    }

    @Override
    protected int getVideoLockedBtnId() {
        return 0;
    }

    @Override
    protected int getReplayViewLayoutId() {
        return R.id.video_replay_layout;
    }

    @Override
    protected int getReplayViewId() {
        return R.id.video_replay;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_player_view_layout;
    }

    @Override
    protected int getSurfaceContainerId() {
        return R.id.surface_container;
    }

    @Override
    protected void surfaceContainerClick() {

    }

    @Override
    protected void showDisallowDialog() {
        // The flag stops a second dialog while one is open; both buttons clear it. Confirming sets
        // allowPlayState to 1 and starts playback; declining sets it to 2, clears loading and
        // pauses.
        if (!isWifiTipDialogShowed) {
            isWifiTipDialogShowed = true;
            DialogUtils.showIsWifi(getContext(), getContext().getString(R.string.ts),
                    getContext().getString(R.string.ts_wifi), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            isWifiTipDialogShowed = false;
                            allowPlayState = 1;
                            start();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            isWifiTipDialogShowed = false;
                            allowPlayState = 2;
                            setLoadingGone();
                            setPausedIcon();
                            pause();
                        }
                    });
        }
    }

    @Override
    protected IjkPlayerSettings getSettings() {
        // Renders through a TextureView instead of a SurfaceView.
        IjkPlayerSettings ijkPlayerSettings = new IjkPlayerSettings();
        ijkPlayerSettings.setEnableSurfaceView(false);
        ijkPlayerSettings.setEnableTextureView(true);
        return ijkPlayerSettings;
    }

    /**
     * Rebuilds the red rounded background and starts the dot animation on every call, whatever the
     * visibility. live_dot's background must be an AnimationDrawable or the cast throws.
     */
    public void setVideoStatusVisi(int visibility) {
        View videoStatus = findViewById(R.id.video_status);
        videoStatus.setVisibility(visibility);

        int corner = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        int color = getResources().getColor(R.color.color_c80404);
        videoStatus.setBackground(ShapeUtils.createRectangleGradientDrawable(corner, color));
        TextView liveDot = (TextView) findViewById(R.id.live_dot);
        AnimationDrawable dot_bottom = (AnimationDrawable) liveDot.getBackground();
        dot_bottom.start();
    }

    public void setPvCount(int pvCount) {

        int corner = getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        int color = getResources().getColor(R.color.color_66000000);
        TextView pv_count = (TextView) findViewById(R.id.pv_count);
        pv_count.setBackground(ShapeUtils.createRectangleGradientDrawable(corner, color));
        // The formatted view count is followed directly by the take_part_in text.
        pv_count.setText(FiveNewsItemBottomView.formatPv(getContext(), pvCount) +
                getResources().getString(R.string.take_part_in));
    }

    /**
     * Audio mode swaps the video surface for a cover image and hides the full-screen button; the
     * image is loaded only when audio mode is on.
     */
    public void setLiveAudio(boolean liveAudio, String imageUrl) {
        this.liveAudio = liveAudio;
        surfaceFrame.setVisibility(liveAudio ? GONE : VISIBLE);
        audioImage.setVisibility(liveAudio ? VISIBLE : GONE);
        fullScreenBtn.setVisibility(liveAudio ? GONE : VISIBLE);
        if (liveAudio) {
            ImageLoaderUtils.displayImage(getContext(), imageUrl, audioImage, R.drawable.loadfail_big_default_bg, ImageOptionsUtils.getListOptions(2));
        }
    }

    @Override
    protected void setFullScreenBtnZoomOutIcon() {
        BgTool.setTextColorAndIcon(getContext(), (TextView) fullScreenBtn, R.string.text_icon_video_zoom_out);
    }

    @Override
    protected void setFullScreenBtnZoomInIcon() {
        BgTool.setTextColorAndIcon(getContext(), (TextView) fullScreenBtn, R.string.text_icon_video_zoom_in);
    }

    /**
     * Both the inner rootLayout and this view fill their parent in full screen.
     */
    @Override
    public void changeToFullScreen() {
        ViewGroup.LayoutParams rootParams = rootLayout.getLayoutParams();
        rootParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rootParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rootLayout.setLayoutParams(rootParams);

        rootParams = getLayoutParams();
        rootParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rootParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(rootParams);
    }

    @Override
    public void changeToNormalScreen() {
        // Restores rootLayout to the origin size recorded by setSize and lets this view wrap it.
        ViewGroup.LayoutParams rootParams = rootLayout.getLayoutParams();
        rootParams.width = originWidth;
        rootParams.height = originHeight;
        rootLayout.setLayoutParams(rootParams);

        rootParams = getLayoutParams();
        rootParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        rootParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(rootParams);
    }

    @Override
    protected void changeUIWithState(int state) {
        // The base class handles the state first; the cases below only adjust this view's layouts
        // and counters.
        super.changeUIWithState(state);
        switch (state) {
            case 6:
                bufferCount++;
                break;
            case 1:
                //加载中
                handlePreparingState();
                break;
            case 2:
                surfaceContainer.setVisibility(View.VISIBLE);
                // A positive duration marks on-demand content and 0 marks a live stream; this
                // decides the seek bar, total time and progress polling.
                isLive = getDuration() > 0 ? false : true;
                updateSeekBarVisibility();
                showControlsAndTime();
                break;
            case 5://播放完毕
                handleCompletedState();
                break;
            case -1://播放错误
                handleErrorState();
                break;
            case 3:
                hideLoading();
                hideReplayView();
                break;
            default:
                break;

        }
    }

    /**
     * Shows the replay layout and top bar, switches to the paused icon, and resets progress to 0
     * and 00:00.
     */
    private void handleCompletedState() {
        ActivityUtils.getIntegarl(getContext(), "SYS_READ");
        replayView.setVisibility(View.VISIBLE);
        setTopLayoutVisible();
        setPausedIcon();
        resetProgressAndTime();
    }

    private void handlePreparingState() {
        showLoading();
        hideReplayView();
        hideFailLayout();
    }

    /**
     * Pauses playback and danmaku before onDestroy, then hides the surface and bottom bar so only
     * the fail layout and top bar remain.
     */
    private void handleErrorState() {
        failLayout.setVisibility(VISIBLE);
        pausePlayback();
        onDestroy();
        setTopLayoutVisible();
        setBottomLayoutGone();
        hideLoading();
        surfaceContainer.setVisibility(View.GONE);
    }

    @Override
    protected void setPlayingIcon() {
        BgTool.setTextColorAndIcon(getContext(), (TextView) playBtn, R.string.text_icon_play2);
    }

    @Override
    protected void setPausedIcon() {
        BgTool.setTextColorAndIcon(getContext(), (TextView) playBtn, R.string.text_icon_pause2);
    }

    /**
     * Number of state-6 reports since the last playLiveVideo.
     */
    public int getBufferCount() {
        return bufferCount;
    }

    /**
     * Played fraction as a string, e.g. 30000 of 120000 ms gives "0.25"; a zero duration returns
     * "0" instead of dividing by zero.
     */
    public String getVideoPlayRation() {
        return getDuration() == 0 ? "0" : ((float) getCurrentPosition() / getDuration()) + "";
    }
}
