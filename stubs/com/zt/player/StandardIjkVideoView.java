// Replacement for the ijkplayer-based video player library (com.zt.player), which is not served
// here: the standard player with its own controls, built in code: a top bar (back, title, share,
// program list, floating-window button), a bottom bar (play, time, seek bar, quality, full
// screen), a thumbnail, a loading spinner, a replay button, a thin progress line shown while the
// bars are hidden, a full-screen lock, and the controls of the floating (tiny) window that
// FloatVideoService shows.
package com.zt.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabetro.maoming.R;

public class StandardIjkVideoView extends BaseIjkVideoView {

    protected ImageView thumbView;
    protected TextView titleView;
    protected TextView shareBtn;
    protected View listBtn;
    protected View tinyWindowBtn;
    protected View tinyWindowBtnInFullScreen;
    protected View tinyLayout;
    protected View tinyStartBtn;
    protected View tinyCloseBtn;
    protected View tinyFullScreenBtn;
    protected View loadingView;
    protected ProgressBar videoProgressLayout;
    protected TextView currentTimeView;
    protected TextView totalTimeView;
    protected SeekBar seekBar;

    protected int tinyWidth;
    protected int tinyHeight;
    /** A live stream has no length: the time and seek bar stay hidden. */
    protected boolean isLive;
    private boolean trackingSeekBar;

    public StandardIjkVideoView(Context context) {
        super(context);
        initStandardView();
    }

    public StandardIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStandardView();
    }

    public StandardIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStandardView();
    }

    private void initStandardView() {
        thumbView = (ImageView) findViewWithTag("thumb");
        titleView = (TextView) findView(R.id.title);
        shareBtn = (TextView) findView(R.id.share);
        listBtn = findView(R.id.list);
        tinyWindowBtn = findViewWithTag("tinyWindow");
        tinyWindowBtnInFullScreen = findViewWithTag("tinyWindowInFullScreen");
        tinyLayout = findViewWithTag("tinyLayout");
        tinyStartBtn = findViewWithTag("tinyStart");
        tinyCloseBtn = findViewWithTag("tinyClose");
        tinyFullScreenBtn = findViewWithTag("tinyFullScreen");
        loadingView = findViewWithTag("loading");
        videoProgressLayout = (ProgressBar) findViewWithTag("progressLine");
        currentTimeView = (TextView) findViewWithTag("currentTime");
        totalTimeView = (TextView) findViewWithTag("totalTime");
        seekBar = (SeekBar) findView(R.id.seekbar);

        View[] clickable = {listBtn, tinyWindowBtn, tinyWindowBtnInFullScreen, tinyStartBtn, tinyCloseBtn, tinyFullScreenBtn};
        for (View v : clickable) {
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekBarListener);
        }
        if (tinyWindowBtn != null) {
            tinyWindowBtn.setVisibility(isSupportTinyWindow() ? VISIBLE : GONE);
        }
        if (tinyStartBtn != null) {
            setTinyPausedIcon();
        }
        resetProgressAndTime();
    }

    // ---- layout -------------------------------------------------------------------------------

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void inflateLayout() {
        if (getLayoutId() != 0) {
            super.inflateLayout();
        } else {
            buildLayout();
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private ImageView iconButton(int id, String tag, int drawable) {
        ImageView button = new ImageView(getContext());
        if (id != 0) {
            button.setId(id);
        }
        if (tag != null) {
            button.setTag(tag);
        }
        button.setImageResource(drawable);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.setPadding(dp(8), dp(8), dp(8), dp(8));
        return button;
    }

    private TextView label(int id, String tag) {
        TextView text = new TextView(getContext());
        if (id != 0) {
            text.setId(id);
        }
        if (tag != null) {
            text.setTag(tag);
        }
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setSingleLine(true);
        return text;
    }

    /** The default controls, built in code. */
    private void buildLayout() {
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        int match = ViewGroup.LayoutParams.MATCH_PARENT;

        RelativeLayout content = new RelativeLayout(getContext());
        content.setBackgroundColor(Color.BLACK);
        addView(content, new FrameLayout.LayoutParams(match, match));

        FrameLayout surface = new FrameLayout(getContext());
        surface.setId(R.id.surface_container);
        content.addView(surface, new RelativeLayout.LayoutParams(match, match));

        ImageView thumb = new ImageView(getContext());
        thumb.setTag("thumb");
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        content.addView(thumb, new RelativeLayout.LayoutParams(match, match));

        ProgressBar loading = new ProgressBar(getContext());
        loading.setTag("loading");
        loading.setVisibility(GONE);
        RelativeLayout.LayoutParams centered = new RelativeLayout.LayoutParams(dp(40), dp(40));
        centered.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(loading, centered);

        LinearLayout replayLayout = new LinearLayout(getContext());
        replayLayout.setId(R.id.video_replay_layout);
        replayLayout.setGravity(Gravity.CENTER);
        replayLayout.addView(iconButton(R.id.video_replay, null, android.R.drawable.ic_menu_rotate), new LinearLayout.LayoutParams(dp(48), dp(48)));
        RelativeLayout.LayoutParams replayParams = new RelativeLayout.LayoutParams(wrap, wrap);
        replayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(replayLayout, replayParams);

        // top bar
        LinearLayout top = new LinearLayout(getContext());
        top.setId(R.id.top_layout);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x99000000, 0x00000000}));
        top.addView(iconButton(R.id.back, null, android.R.drawable.ic_menu_revert), new LinearLayout.LayoutParams(dp(40), dp(40)));
        TextView title = label(R.id.title, null);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        top.addView(title, new LinearLayout.LayoutParams(0, wrap, 1));
        TextView share = label(R.id.share, null);
        share.setPadding(dp(8), 0, dp(8), 0);
        share.setVisibility(GONE);
        top.addView(share, new LinearLayout.LayoutParams(wrap, dp(40)));
        View list = iconButton(R.id.list, null, android.R.drawable.ic_menu_sort_by_size);
        list.setVisibility(GONE);
        top.addView(list, new LinearLayout.LayoutParams(dp(40), dp(40)));
        View tinyInFull = iconButton(0, "tinyWindowInFullScreen", android.R.drawable.ic_menu_crop);
        tinyInFull.setVisibility(GONE);
        top.addView(tinyInFull, new LinearLayout.LayoutParams(dp(40), dp(40)));
        top.addView(iconButton(0, "tinyWindow", android.R.drawable.ic_menu_crop), new LinearLayout.LayoutParams(dp(40), dp(40)));
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(match, wrap);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        content.addView(top, topParams);

        // bottom bar
        LinearLayout bottom = new LinearLayout(getContext());
        bottom.setId(R.id.bottom_layout);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackground(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0x99000000, 0x00000000}));
        bottom.addView(iconButton(R.id.play_btn, null, android.R.drawable.ic_media_play), new LinearLayout.LayoutParams(dp(40), dp(40)));
        bottom.addView(label(0, "currentTime"), new LinearLayout.LayoutParams(wrap, wrap));
        SeekBar seek = new SeekBar(getContext());
        seek.setId(R.id.seekbar);
        seek.setMax(100);
        bottom.addView(seek, new LinearLayout.LayoutParams(0, wrap, 1));
        bottom.addView(label(0, "totalTime"), new LinearLayout.LayoutParams(wrap, wrap));
        TextView quality = label(0, "hd");
        quality.setPadding(dp(8), 0, dp(8), 0);
        bottom.addView(quality, new LinearLayout.LayoutParams(wrap, dp(40)));
        bottom.addView(iconButton(R.id.viewzoom, null, android.R.drawable.ic_menu_zoom), new LinearLayout.LayoutParams(dp(40), dp(40)));
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(match, wrap);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        content.addView(bottom, bottomParams);

        ProgressBar line = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        line.setTag("progressLine");
        line.setMax(100);
        line.setVisibility(GONE);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(match, dp(2));
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        content.addView(line, lineParams);

        View lock = iconButton(0, "lock", android.R.drawable.ic_lock_idle_lock);
        RelativeLayout.LayoutParams lockParams = new RelativeLayout.LayoutParams(dp(40), dp(40));
        lockParams.addRule(RelativeLayout.CENTER_VERTICAL);
        lockParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lockParams.leftMargin = dp(12);
        content.addView(lock, lockParams);

        // floating window controls
        LinearLayout tiny = new LinearLayout(getContext());
        tiny.setTag("tinyLayout");
        tiny.setGravity(Gravity.CENTER);
        tiny.setBackgroundColor(0x66000000);
        tiny.setVisibility(GONE);
        tiny.addView(iconButton(0, "tinyStart", android.R.drawable.ic_media_play), new LinearLayout.LayoutParams(dp(36), dp(36)));
        tiny.addView(iconButton(0, "tinyFullScreen", android.R.drawable.ic_menu_zoom), new LinearLayout.LayoutParams(dp(36), dp(36)));
        tiny.addView(iconButton(0, "tinyClose", android.R.drawable.ic_menu_close_clear_cancel), new LinearLayout.LayoutParams(dp(36), dp(36)));
        content.addView(tiny, new RelativeLayout.LayoutParams(match, match));
    }

    @Override
    protected int getSurfaceContainerId() {
        return R.id.surface_container;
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
    protected int getReplayViewLayoutId() {
        return R.id.video_replay_layout;
    }

    @Override
    protected int getReplayViewId() {
        return R.id.video_replay;
    }

    @Override
    public int getTopLayoutId() {
        return R.id.top_layout;
    }

    @Override
    protected int getBottomLayoutId() {
        return R.id.bottom_layout;
    }

    /** The quality and lock buttons have no resource id; they are found by tag. */
    @Override
    protected int getHdBtnId() {
        return 0;
    }

    @Override
    protected int getVideoLockedBtnId() {
        return 0;
    }

    @Override
    protected void initHDPopupWindow() {
        if (hd == null) {
            hd = findViewWithTag("hd");
            if (hd != null) {
                hd.setOnClickListener(this);
                hd.setVisibility(GONE);
            }
        }
        if (videoLockBtn == null) {
            videoLockBtn = findViewWithTag("lock");
            if (videoLockBtn != null) {
                videoLockBtn.setOnClickListener(this);
                videoLockBtn.setVisibility(GONE);
                setVideoUnlockIcon();
            }
        }
        super.initHDPopupWindow();
    }

    // ---- options for subclasses ---------------------------------------------------------------

    /** Whether the program-list button shows in full screen. */
    protected boolean isSupportListBtn() {
        return true;
    }

    /** Whether the player can move to a floating window. */
    protected boolean isSupportTinyWindow() {
        return true;
    }

    /** Whether the thumbnail stays over the video while it plays. */
    protected boolean isKeepThumbShow() {
        return false;
    }

    /** Starts the service that shows the floating window. */
    protected void startFloatVideoService() {
        getContext().startService(new android.content.Intent(getContext(), FloatVideoService.class));
    }

    public void setTinyVideoWidthHeight(int width, int height) {
        this.tinyWidth = width;
        this.tinyHeight = height;
    }

    // ---- state --------------------------------------------------------------------------------

    @Override
    protected void changeUIWithState(int playerState) {
        super.changeUIWithState(playerState);
        if (loadingView != null) {
            loadingView.setVisibility(playerState == STATE_PREPARING || playerState == STATE_BUFFERING ? VISIBLE : GONE);
        }
        switch (playerState) {
            case STATE_IDLE:
                if (thumbView != null) {
                    thumbView.setVisibility(VISIBLE);
                }
                resetProgressAndTime();
                break;
            case STATE_PREPARED:
                if (totalTimeView != null) {
                    totalTimeView.setText(CTUtils.stringForTime(getDuration()));
                }
                break;
            case STATE_PLAYING:
                if (thumbView != null) {
                    thumbView.setVisibility(isKeepThumbShow() ? VISIBLE : GONE);
                }
                break;
            case STATE_PAUSED:
            case STATE_ERROR:
                showNormalControlView();
                break;
            case STATE_PLAYBACK_COMPLETED:
                showNormalControlView();
                setProgressAndTime(getDuration(), getDuration());
                break;
            default:
                break;
        }
        if (tinyStartBtn != null) {
            if (playerState == STATE_PLAYING) {
                setTinyPlayingIcon();
            } else if (playerState != STATE_BUFFERING && playerState != STATE_PREPARED) {
                setTinyPausedIcon();
            }
        }
        updateProgressLine();
    }

    protected void setTinyPlayingIcon() {
        if (tinyStartBtn instanceof ImageView) {
            ((ImageView) tinyStartBtn).setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    protected void setTinyPausedIcon() {
        if (tinyStartBtn instanceof ImageView) {
            ((ImageView) tinyStartBtn).setImageResource(android.R.drawable.ic_media_play);
        }
    }

    /** The thin progress line shows while a started video has its bars hidden. */
    private void updateProgressLine() {
        if (videoProgressLayout == null) {
            return;
        }
        boolean started = mCurrentState == STATE_PLAYING || mCurrentState == STATE_PAUSED || mCurrentState == STATE_BUFFERING;
        boolean barsHidden = bottomLayout == null || bottomLayout.getVisibility() != VISIBLE;
        videoProgressLayout.setVisibility(started && barsHidden && !isLive && !isTinyWindow ? VISIBLE : GONE);
    }

    // ---- progress -----------------------------------------------------------------------------

    @Override
    protected void setProgressAndTime(int position, int duration) {
        if (isLive) {
            return;
        }
        int percent = duration > 0 ? (int) ((long) position * 100 / duration) : 0;
        if (currentTimeView != null) {
            currentTimeView.setText(CTUtils.stringForTime(position));
        }
        if (totalTimeView != null && duration > 0) {
            totalTimeView.setText(CTUtils.stringForTime(duration));
        }
        if (seekBar != null && !trackingSeekBar) {
            seekBar.setProgress(percent);
        }
        if (videoProgressLayout != null) {
            videoProgressLayout.setProgress(percent);
        }
    }

    @Override
    public void resetProgressAndTime() {
        if (currentTimeView != null) {
            currentTimeView.setText(CTUtils.stringForTime(0));
        }
        if (totalTimeView != null) {
            totalTimeView.setText(CTUtils.stringForTime(0));
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }
        if (videoProgressLayout != null) {
            videoProgressLayout.setProgress(0);
            videoProgressLayout.setSecondaryProgress(0);
        }
    }

    @Override
    protected void setBufferProgress(int percent) {
        if (seekBar != null) {
            seekBar.setSecondaryProgress(percent);
        }
        if (videoProgressLayout != null) {
            videoProgressLayout.setSecondaryProgress(percent);
        }
    }

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (fromUser && currentTimeView != null) {
                currentTimeView.setText(CTUtils.stringForTime(getDuration() * progress / 100));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            trackingSeekBar = true;
            cancelDismissControlTimer();
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            trackingSeekBar = false;
            seekTo(getDuration() * bar.getProgress() / 100);
            if (isPlaying()) {
                startDismissControlTimer();
            }
        }
    };

    /** Live streams hide the time and seek bar, since they have no length. */
    void setLive(boolean live) {
        this.isLive = live;
        int visibility = live ? INVISIBLE : VISIBLE;
        if (seekBar != null) {
            seekBar.setVisibility(visibility);
        }
        if (currentTimeView != null) {
            currentTimeView.setVisibility(visibility);
        }
        if (totalTimeView != null) {
            totalTimeView.setVisibility(visibility);
        }
        updateProgressLine();
    }

    // ---- controls -----------------------------------------------------------------------------

    @Override
    protected void showNormalControlView() {
        super.showNormalControlView();
        updateProgressLine();
    }

    @Override
    protected void hideNormalControlView() {
        super.hideNormalControlView();
        updateProgressLine();
    }

    @Override
    protected void hideTinyControlView() {
        if (tinyLayout != null) {
            tinyLayout.setVisibility(GONE);
        }
    }

    @Override
    protected void toggleControlView() {
        if (isTinyWindow && !isFullScreen) {
            if (tinyLayout != null) {
                boolean show = tinyLayout.getVisibility() != VISIBLE;
                tinyLayout.setVisibility(show ? VISIBLE : GONE);
                if (show && isPlaying()) {
                    startDismissControlTimer();
                }
            }
            return;
        }
        super.toggleControlView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tinyWindowBtn) {
            startTinyWindow();
        } else if (v == tinyWindowBtnInFullScreen) {
            exitWindowFullscreen(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            startTinyWindow();
        } else if (v == tinyStartBtn) {
            handleStartBtnClick();
        } else if (v == tinyCloseBtn) {
            if (FloatVideoService.instance != null) {
                FloatVideoService.instance.closeFloatWindow();
            }
        } else if (v == tinyFullScreenBtn) {
            if (FloatVideoService.instance != null) {
                FloatVideoService.instance.openFullScreen();
            }
        }
    }

    // ---- full screen and floating window ------------------------------------------------------

    @Override
    public void startWindowFullscreen() {
        super.startWindowFullscreen();
        updateFullScreenButtons();
    }

    @Override
    public void exitWindowFullscreen(int layoutOrientationCurrent) {
        boolean wasFullScreen = isFullScreen;
        super.exitWindowFullscreen(layoutOrientationCurrent);
        updateFullScreenButtons();
        // A player that came from the floating window goes back to it.
        if (wasFullScreen && isTinyWindow && FloatVideoService.instance != null) {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            FloatVideoService.instance.showFloatWindow(this);
        }
    }

    private void updateFullScreenButtons() {
        if (listBtn != null) {
            listBtn.setVisibility(isFullScreen && isSupportListBtn() ? VISIBLE : GONE);
        }
        if (tinyWindowBtnInFullScreen != null) {
            tinyWindowBtnInFullScreen.setVisibility(isFullScreen && isSupportTinyWindow() && !isTinyWindow ? VISIBLE : GONE);
        }
        if (tinyLayout != null && isFullScreen) {
            tinyLayout.setVisibility(GONE);
        }
    }

    /**
     * Moves the player out of its page into the floating window of FloatVideoService, which must
     * be running (startFloatVideoService starts it). Without the right to draw over other apps
     * it opens the system's setting for it instead.
     */
    protected void startTinyWindow() {
        if (!isSupportTinyWindow() || isTinyWindow) {
            return;
        }
        if (FloatVideoService.instance == null) {
            startFloatVideoService();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {
            getContext().startActivity(new android.content.Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    android.net.Uri.parse("package:" + getContext().getPackageName())));
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        isTinyWindow = true;
        FloatVideoService.instance.showFloatWindow(this);
    }

    /** Called by FloatVideoService when the player is shown in or taken out of its window. */
    void onFloatWindowChanged(boolean shown) {
        if (shown) {
            hideNormalControlView();
            if (tinyLayout != null) {
                tinyLayout.setVisibility(VISIBLE);
            }
            if (isPlaying()) {
                startDismissControlTimer();
            }
        } else {
            if (tinyLayout != null) {
                tinyLayout.setVisibility(GONE);
            }
            showNormalControlView();
        }
        updateProgressLine();
    }

    void leaveTinyWindow() {
        isTinyWindow = false;
    }
}
