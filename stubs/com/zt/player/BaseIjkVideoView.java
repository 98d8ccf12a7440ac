// Replacement for the ijkplayer-based video player library (com.zt.player), which is not served
// here: the base video view. It owns one IMediaPlayer (android.media.MediaPlayer underneath) and
// its state machine (-1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed,
// 6 buffering), draws on a SurfaceView or TextureView in the surface container, and drives the
// controls a subclass lays out: the subclass names its layout and the ids of its controls through
// the get...Id() hooks, and may override the icon, control and state hooks.
package com.zt.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zt.player.ijk.widget.media.IjkPlayerSettings;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * mTargetState holds the requested state, so setVideoPath starts the new source at once when the
 * target was playing, and the prepared callback starts playback only if the target is playing.
 * start() builds a new player when none exists or after an error, but first asks by dialog when an
 * http or rtmp source would play on a non-Wi-Fi network. The prepared, completion, error, info and
 * buffering callbacks drop events from any player but the current one, so a released player's late
 * events change nothing. Each state change runs changeUIWithState, which swaps icons and starts or
 * cancels the one-second progress ticker and the control-hiding timer.
 */
public abstract class BaseIjkVideoView extends FrameLayout implements View.OnClickListener {

    protected static final int STATE_ERROR = -1;
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_PREPARING = 1;
    protected static final int STATE_PREPARED = 2;
    protected static final int STATE_PLAYING = 3;
    protected static final int STATE_PAUSED = 4;
    protected static final int STATE_PLAYBACK_COMPLETED = 5;
    protected static final int STATE_BUFFERING = 6;

    /** Controls hide themselves this long after they were shown while playing. */
    private static final int CONTROL_HIDE_DELAY = 4000;

    protected int mCurrentState = STATE_IDLE;
    /** The state the user asked for; 3 means play as soon as the video is prepared. */
    protected int mTargetState = STATE_IDLE;
    /**
     * Playback over a mobile network: 0 not asked yet, 1 allowed, 2 refused, 3 waiting for the
     * answer to the dialog.
     */
    protected int allowPlayState = 0;
    protected boolean isWifiTipDialogShowed = false;

    protected boolean isFullScreen = false;
    protected boolean isTinyWindow = false;
    protected boolean isLocked = false;
    protected int originWidth;
    protected int originHeight;

    protected OrientationHelper orientationHelper;

    protected ViewGroup surfaceContainer;
    protected View backBtn;
    protected View playBtn;
    protected View fullScreenBtn;
    protected View hd;
    protected View videoLockBtn;
    protected View replayViewLayout;
    protected View replayView;
    protected View topLayout;
    protected View bottomLayout;

    protected PopupWindow hdPopupWindow;
    protected LinearLayout hd_layout;
    protected List<VideoQuality> videoQualities = new ArrayList<>();
    protected int currentQualityIndex;

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    private IMediaPlayer mediaPlayer;
    private String videoPath;
    private int seekWhenPrepared;
    private int bufferPercentage;
    private int videoWidth;
    private int videoHeight;
    private View renderView;
    private SurfaceHolder surfaceHolder;
    private Surface surface;

    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private FullScreenListener fullScreenListener;

    private boolean touchWidget = true;
    private boolean touchWidgetFull = true;
    private int normalWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int normalHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean topFitsStatusBar;

    public BaseIjkVideoView(Context context) {
        super(context);
        init();
    }

    public BaseIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflateLayout();
        surfaceContainer = (ViewGroup) findView(getSurfaceContainerId());
        backBtn = findView(getBackBtnId());
        playBtn = findView(getPlayBtnId());
        fullScreenBtn = findView(getFullScreenBtnId());
        hd = findView(getHdBtnId());
        videoLockBtn = findView(getVideoLockedBtnId());
        replayViewLayout = findView(getReplayViewLayoutId());
        replayView = findView(getReplayViewId());
        topLayout = findView(getTopLayoutId());
        bottomLayout = findView(getBottomLayoutId());
        View[] clickable = {backBtn, playBtn, fullScreenBtn, hd, videoLockBtn, replayViewLayout, replayView, surfaceContainer};
        for (View v : clickable) {
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
        if (surfaceContainer != null) {
            surfaceContainer.setOnTouchListener(gestureListener);
        }
        if (replayViewLayout != null) {
            replayViewLayout.setVisibility(GONE);
        }
        if (videoLockBtn != null) {
            videoLockBtn.setVisibility(GONE);
            setVideoUnlockIcon();
        }
        if (backBtn != null) {
            setBackBtnIcon();
        }
        if (playBtn != null) {
            setPausedIcon();
        }
        if (fullScreenBtn != null) {
            setFullScreenBtnZoomOutIcon();
        }
        if (hd != null) {
            hd.setVisibility(GONE);
        }
        initHDPopupWindow();
        orientationHelper = new OrientationHelper(this);
    }

    /** Lays out the player's views inside this view; by default inflates getLayoutId(). */
    protected void inflateLayout() {
        inflate(getContext(), getLayoutId(), this);
    }

    // ---- layout hooks -------------------------------------------------------------------------

    protected abstract int getLayoutId();

    protected abstract int getSurfaceContainerId();

    protected abstract int getBackBtnId();

    protected abstract int getPlayBtnId();

    public abstract int getFullScreenBtnId();

    protected abstract int getHdBtnId();

    protected abstract int getVideoLockedBtnId();

    protected abstract int getReplayViewLayoutId();

    protected abstract int getReplayViewId();

    /** Id of the top control bar; 0 when the layout has none. */
    public int getTopLayoutId() {
        return 0;
    }

    /** Id of the bottom control bar; 0 when the layout has none. */
    protected int getBottomLayoutId() {
        return 0;
    }

    public View findView(int id) {
        return id == 0 ? null : findViewById(id);
    }

    public View getBackBtn() {
        return backBtn;
    }

    protected IjkPlayerSettings getSettings() {
        return new IjkPlayerSettings();
    }

    /** True for players that only play sound: no render view is added. */
    protected boolean playWithNoUI() {
        return false;
    }

    // ---- source and playback ------------------------------------------------------------------

    /**
     * Sets the video to play. Nothing is loaded until start(), unless the target state is
     * already playing, in which case playback starts at once.
     */
    public void setVideoPath(String path) {
        releasePlayer();
        this.videoPath = path;
        this.seekWhenPrepared = 0;
        if (mCurrentState != STATE_IDLE) {
            setState(STATE_IDLE);
        }
        if (mTargetState == STATE_PLAYING) {
            start();
        }
    }

    /** Switches to another stream and plays it. */
    public void changeVideoPath(String path) {
        releasePlayer();
        this.videoPath = path;
        this.seekWhenPrepared = 0;
        setState(STATE_IDLE);
        start();
    }

    public void start() {
        mTargetState = STATE_PLAYING;
        if (videoPath == null) {
            return;
        }
        if (needsMobileNetworkConsent()) {
            allowPlayState = 3;
            showDisallowDialog();
            return;
        }
        if (mediaPlayer == null || mCurrentState == STATE_ERROR) {
            openVideo();
        } else if (isInPlaybackState()) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
        mTargetState = STATE_PAUSED;
    }

    /** The play button: pauses while playing, otherwise starts (or restarts after completion). */
    public void handleStartBtnClick() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public boolean isInPlaybackState() {
        return mediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    /** The length in ms; 0 while unknown and for live streams, which report none. */
    public int getDuration() {
        if (!isInPlaybackState()) {
            return 0;
        }
        long duration = mediaPlayer.getDuration();
        return duration > 0 ? (int) duration : 0;
    }

    public int getBufferedPercentage() {
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setmOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    /** Releases the player; the view stays usable and plays again on start(). */
    public void onDestroy() {
        onDestroy(false);
    }

    /**
     * Releases the player. With releaseAll the view is finished with: the orientation listener and
     * every pending timer are stopped too. An error state is kept so callers can still see it.
     */
    public void onDestroy(boolean releaseAll) {
        releasePlayer();
        mTargetState = STATE_IDLE;
        if (mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE) {
            setState(STATE_IDLE);
        }
        if (releaseAll) {
            orientationHelper.stop();
            mainHandler.removeCallbacksAndMessages(null);
            if (hdPopupWindow != null && hdPopupWindow.isShowing()) {
                hdPopupWindow.dismiss();
            }
        }
    }

    /** Drops everything the player holds; subclasses add their own caches. */
    public void clearCacheData() {
        onDestroy(true);
    }

    private void openVideo() {
        releasePlayer();
        addRenderView();
        mediaPlayer = new AndroidMediaPlayer();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setOnVideoSizeChangedListener(sizeListener);
        bufferPercentage = 0;
        try {
            mediaPlayer.setDataSource(videoPath);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            } else if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            errorListener.onError(mediaPlayer, 1, 0);
        }
    }

    private void releasePlayer() {
        cancelProgressTimer();
        if (mediaPlayer != null) {
            IMediaPlayer old = mediaPlayer;
            mediaPlayer = null;
            old.release();
        }
        setKeepScreenOn(false);
    }

    private void setState(int state) {
        mCurrentState = state;
        changeUIWithState(state);
    }

    private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (mp != mediaPlayer) {
                return;
            }
            setState(STATE_PREPARED);
            if (seekWhenPrepared != 0) {
                mp.seekTo(seekWhenPrepared);
                seekWhenPrepared = 0;
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            if (mp == mediaPlayer && mTargetState == STATE_PLAYING) {
                mp.start();
                setState(STATE_PLAYING);
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (mp != mediaPlayer) {
                return;
            }
            mTargetState = STATE_PLAYBACK_COMPLETED;
            setState(STATE_PLAYBACK_COMPLETED);
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            if (mp != mediaPlayer) {
                return true;
            }
            mTargetState = STATE_ERROR;
            setState(STATE_ERROR);
            if (onErrorListener != null) {
                onErrorListener.onError(mp, what, extra);
            }
            return true;
        }
    };

    private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (mp != mediaPlayer) {
                return false;
            }
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setState(STATE_BUFFERING);
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END && mCurrentState == STATE_BUFFERING) {
                setState(mp.isPlaying() ? STATE_PLAYING : STATE_PAUSED);
            }
            return true;
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            if (mp != mediaPlayer) {
                return;
            }
            bufferPercentage = percent;
            setBufferProgress(percent);
        }
    };

    private final IMediaPlayer.OnVideoSizeChangedListener sizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            videoWidth = width;
            videoHeight = height;
            if (renderView != null) {
                renderView.requestLayout();
            }
        }
    };

    // ---- render view --------------------------------------------------------------------------

    private void addRenderView() {
        if (renderView != null || surfaceContainer == null || playWithNoUI()) {
            return;
        }
        IjkPlayerSettings settings = getSettings();
        if (settings.getEnableTextureView()) {
            TextureView textureView = new TextureView(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    int[] size = fitVideoSize(widthMeasureSpec, heightMeasureSpec);
                    setMeasuredDimension(size[0], size[1]);
                }
            };
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    surface = new Surface(texture);
                    if (mediaPlayer != null) {
                        mediaPlayer.setSurface(surface);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    if (mediaPlayer != null) {
                        mediaPlayer.setSurface(null);
                    }
                    if (surface != null) {
                        surface.release();
                        surface = null;
                    }
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            });
            renderView = textureView;
        } else {
            SurfaceView surfaceView = new SurfaceView(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    int[] size = fitVideoSize(widthMeasureSpec, heightMeasureSpec);
                    setMeasuredDimension(size[0], size[1]);
                }
            };
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    surfaceHolder = holder;
                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplay(holder);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    surfaceHolder = null;
                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplay(null);
                    }
                }
            });
            renderView = surfaceView;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        surfaceContainer.addView(renderView, 0, lp);
    }

    /** Fits the video's aspect ratio into the space offered, centred by the container. */
    private int[] fitVideoSize(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            if ((long) videoWidth * height > (long) width * videoHeight) {
                height = (int) ((long) width * videoHeight / videoWidth);
            } else {
                width = (int) ((long) height * videoWidth / videoHeight);
            }
        }
        return new int[]{width, height};
    }

    // ---- mobile network consent ---------------------------------------------------------------

    private boolean needsMobileNetworkConsent() {
        if (allowPlayState == 1 || videoPath == null || !(videoPath.startsWith("http") || videoPath.startsWith("rtmp"))) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI;
    }

    /** Asks whether to play over the mobile network; "allow" sets allowPlayState 1 and starts. */
    protected void showDisallowDialog() {
        if (isWifiTipDialogShowed) {
            return;
        }
        isWifiTipDialogShowed = true;
        new AlertDialog.Builder(getContext())
                .setTitle(com.drabetro.maoming.R.string.ts)
                .setMessage(com.drabetro.maoming.R.string.ts_wifi)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isWifiTipDialogShowed = false;
                        allowPlayState = 1;
                        start();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isWifiTipDialogShowed = false;
                        allowPlayState = 2;
                        pause();
                    }
                })
                .show();
    }

    // ---- state and controls -------------------------------------------------------------------

    /** Updates the controls for a new state; subclasses add their own views. */
    protected void changeUIWithState(int state) {
        switch (state) {
            case STATE_PREPARING:
                if (replayViewLayout != null) {
                    replayViewLayout.setVisibility(GONE);
                }
                break;
            case STATE_PLAYING:
                setKeepScreenOn(true);
                if (replayViewLayout != null) {
                    replayViewLayout.setVisibility(GONE);
                }
                if (playBtn != null) {
                    setPlayingIcon();
                }
                startProgressTimer();
                startDismissControlTimer();
                break;
            case STATE_PLAYBACK_COMPLETED:
                setKeepScreenOn(false);
                if (replayViewLayout != null) {
                    replayViewLayout.setVisibility(VISIBLE);
                }
                if (playBtn != null) {
                    setPausedIcon();
                }
                cancelProgressTimer();
                cancelDismissControlTimer();
                break;
            case STATE_BUFFERING:
                break;
            case STATE_PREPARED:
                break;
            default:
                // idle, paused and error
                setKeepScreenOn(false);
                if (playBtn != null) {
                    setPausedIcon();
                }
                cancelProgressTimer();
                cancelDismissControlTimer();
                break;
        }
    }

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (isInPlaybackState()) {
                setProgressAndTime(getCurrentPosition(), getDuration());
            }
            mainHandler.postDelayed(this, 1000);
        }
    };

    protected void startProgressTimer() {
        mainHandler.removeCallbacks(progressTicker);
        mainHandler.post(progressTicker);
    }

    protected void cancelProgressTimer() {
        mainHandler.removeCallbacks(progressTicker);
    }

    /** Shows a position and length, both in ms; the base layout has no progress views. */
    protected void setProgressAndTime(int position, int duration) {
    }

    public void resetProgressAndTime() {
    }

    protected void setBufferProgress(int percent) {
    }

    private final Runnable dismissControlTask = new Runnable() {
        @Override
        public void run() {
            timerControlView();
        }
    };

    protected void startDismissControlTimer() {
        mainHandler.removeCallbacks(dismissControlTask);
        mainHandler.postDelayed(dismissControlTask, CONTROL_HIDE_DELAY);
    }

    protected void cancelDismissControlTimer() {
        mainHandler.removeCallbacks(dismissControlTask);
    }

    /** Runs when the controls' show time is up: hides them while the video plays. */
    protected void timerControlView() {
        if (isPlaying()) {
            if (isTinyWindow && !isFullScreen) {
                hideTinyControlView();
            } else {
                hideNormalControlView();
            }
        }
    }

    /** A tap on the video: shows the controls if hidden, hides them if shown. */
    protected void toggleControlView() {
        if (isTinyWindow && !isFullScreen) {
            return;
        }
        if (isLocked) {
            if (videoLockBtn != null) {
                videoLockBtn.setVisibility(videoLockBtn.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
            return;
        }
        View bar = bottomLayout != null ? bottomLayout : topLayout;
        if (bar != null && bar.getVisibility() == VISIBLE) {
            hideNormalControlView();
            cancelDismissControlTimer();
        } else {
            showNormalControlView();
            if (isPlaying()) {
                startDismissControlTimer();
            }
        }
    }

    protected void showNormalControlView() {
        if (topLayout != null) {
            topLayout.setVisibility(VISIBLE);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(VISIBLE);
        }
        if (videoLockBtn != null) {
            videoLockBtn.setVisibility(isFullScreen ? VISIBLE : GONE);
        }
    }

    protected void hideNormalControlView() {
        if (topLayout != null) {
            topLayout.setVisibility(GONE);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(GONE);
        }
        if (videoLockBtn != null) {
            videoLockBtn.setVisibility(GONE);
        }
    }

    protected void hideTinyControlView() {
    }

    /** A tap on the surface container. */
    protected void surfaceContainerClick() {
        toggleControlView();
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        this.touchWidget = isTouchWiget;
    }

    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
        this.touchWidgetFull = isTouchWigetFull;
    }

    /** A horizontal drag over the video seeks, when touch gestures are on for the current mode. */
    private final OnTouchListener gestureListener = new OnTouchListener() {
        private float downX;
        private int downPosition;
        private boolean seeking;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean enabled = (isFullScreen ? touchWidgetFull : touchWidget) && !isLocked && getDuration() > 0;
            if (!enabled) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downPosition = getCurrentPosition();
                    seeking = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (!seeking && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        seeking = true;
                        v.setPressed(false);
                        cancelDismissControlTimer();
                    }
                    if (seeking) {
                        setProgressAndTime(seekTarget(v, event), getDuration());
                    }
                    return seeking;
                case MotionEvent.ACTION_UP:
                    if (seeking) {
                        seeking = false;
                        seekTo(seekTarget(v, event));
                        if (isPlaying()) {
                            startDismissControlTimer();
                        }
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_CANCEL:
                    seeking = false;
                    return false;
                default:
                    return false;
            }
        }

        /** A drag across the whole width moves by the whole length. */
        private int seekTarget(View v, MotionEvent event) {
            int width = Math.max(1, v.getWidth());
            int duration = getDuration();
            int target = downPosition + (int) ((event.getX() - downX) * duration / width);
            return Math.max(0, Math.min(duration, target));
        }
    };

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            onBackPressed();
        } else if (v == playBtn) {
            handleStartBtnClick();
        } else if (v == fullScreenBtn) {
            handleFullScreenBtnClick();
        } else if (v == hd) {
            handleHDBtnClick();
        } else if (v == videoLockBtn) {
            isLocked = !isLocked;
            if (isLocked) {
                setVideoLockIcon();
                hideNormalControlView();
                videoLockBtn.setVisibility(VISIBLE);
            } else {
                setVideoUnlockIcon();
                showNormalControlView();
            }
        } else if (v == replayViewLayout || v == replayView) {
            seekTo(0);
            start();
        } else if (v == surfaceContainer) {
            surfaceContainerClick();
        }
    }

    // ---- icons --------------------------------------------------------------------------------

    private static void setIcon(View view, int drawableRes, String text) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(drawableRes);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    protected void setPlayingIcon() {
        setIcon(playBtn, android.R.drawable.ic_media_pause, "\u275A\u275A");
    }

    protected void setPausedIcon() {
        setIcon(playBtn, android.R.drawable.ic_media_play, "\u25B6");
    }

    protected void setBackBtnIcon() {
        setIcon(backBtn, android.R.drawable.ic_menu_revert, "\u2190");
    }

    protected void setFullScreenBtnZoomOutIcon() {
        setIcon(fullScreenBtn, android.R.drawable.ic_menu_zoom, "\u2922");
    }

    protected void setFullScreenBtnZoomInIcon() {
        setIcon(fullScreenBtn, android.R.drawable.ic_menu_close_clear_cancel, "\u2921");
    }

    protected void setVideoUnlockIcon() {
        setIcon(videoLockBtn, android.R.drawable.ic_lock_idle_lock, "\uD83D\uDD13");
    }

    protected void setVideoLockIcon() {
        setIcon(videoLockBtn, android.R.drawable.ic_lock_lock, "\uD83D\uDD12");
    }

    /** Keeps the top bar clear of a transparent status bar by padding it by the bar's height. */
    protected void setTopFitSystemStatusBar() {
        if (topLayout != null && !topFitsStatusBar) {
            topFitsStatusBar = true;
            topLayout.setPadding(topLayout.getPaddingLeft(), topLayout.getPaddingTop() + CTUtils.getStatusBarHeight(getContext()),
                    topLayout.getPaddingRight(), topLayout.getPaddingBottom());
        }
    }

    // ---- video qualities ----------------------------------------------------------------------

    /** The qualities offered in the hd list; the one matching the current source is selected. */
    public void initHDData(List<VideoQuality> qualities) {
        videoQualities = qualities == null ? new ArrayList<VideoQuality>() : qualities;
        currentQualityIndex = 0;
        for (int i = 0; i < videoQualities.size(); i++) {
            if (videoQualities.get(i).getUrl() != null && videoQualities.get(i).getUrl().equals(videoPath)) {
                currentQualityIndex = i;
            }
        }
        if (hd != null) {
            hd.setVisibility(videoQualities.isEmpty() ? GONE : VISIBLE);
            if (hd instanceof TextView && !videoQualities.isEmpty()) {
                ((TextView) hd).setText(videoQualities.get(currentQualityIndex).getName());
            }
        }
    }

    protected void initHDPopupWindow() {
        hd_layout = new LinearLayout(getContext());
        hd_layout.setOrientation(LinearLayout.VERTICAL);
        hdPopupWindow = new PopupWindow(hd_layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        hdPopupWindow.setBackgroundDrawable(new ColorDrawable(0xCC000000));
        hdPopupWindow.setOutsideTouchable(true);
        setHdPopupWindowAnimation();
    }

    protected void setHdPopupWindowAnimation() {
    }

    protected int getSelectQualityItemColor() {
        return 0xFF2F9CF4;
    }

    protected int getUnSelectQualityItemColor() {
        return Color.WHITE;
    }

    /** Lists the qualities in the popup and shows it; picking one keeps the current position. */
    protected void handleHDBtnClick() {
        if (hdPopupWindow == null || videoQualities.isEmpty()) {
            return;
        }
        hd_layout.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        for (int i = 0; i < videoQualities.size(); i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(videoQualities.get(i).getName());
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(i == currentQualityIndex ? getSelectQualityItemColor() : getUnSelectQualityItemColor());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hdPopupWindow.dismiss();
                    selectQuality(index);
                }
            });
            hd_layout.addView(item);
        }
        showHdPopupWindow();
    }

    protected void showHdPopupWindow() {
        hdPopupWindow.showAsDropDown(hd);
    }

    private void selectQuality(int index) {
        if (index == currentQualityIndex) {
            return;
        }
        currentQualityIndex = index;
        if (hd instanceof TextView) {
            ((TextView) hd).setText(videoQualities.get(index).getName());
        }
        int position = getCurrentPosition();
        changeVideoPath(videoQualities.get(index).getUrl());
        if (position > 0) {
            seekTo(position);
        }
    }

    // ---- full screen --------------------------------------------------------------------------

    public interface FullScreenListener {
        void beforeExitFullWindow();

        void afterExitFullWindow();

        void beforeStartFullWindow();

        void afterStartFullWindow();
    }

    public void setFullScreenListener(FullScreenListener listener) {
        this.fullScreenListener = listener;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public boolean isTinyWindow() {
        return isTinyWindow;
    }

    public void setOriginWidth(int originWidth) {
        this.originWidth = originWidth;
    }

    public void setOriginHeight(int originHeight) {
        this.originHeight = originHeight;
    }

    public void setOrientationEnable(boolean enable) {
        orientationHelper.setOrientationEnable(enable);
    }

    public void handleFullScreenBtnClick() {
        if (isFullScreen) {
            exitWindowFullscreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            startWindowFullscreen();
        }
    }

    /** Turns the screen to landscape, hides the status bar and lets the player fill its parent. */
    public void startWindowFullscreen() {
        if (isFullScreen) {
            return;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            normalWidth = lp.width;
            normalHeight = lp.height;
        }
        if (fullScreenListener != null) {
            fullScreenListener.beforeStartFullWindow();
        }
        isFullScreen = true;
        Activity activity = CTUtils.getActivity(getContext());
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            CTUtils.hideStatusBar(activity);
        }
        changeToFullScreen();
        if (fullScreenBtn != null) {
            setFullScreenBtnZoomInIcon();
        }
        if (videoLockBtn != null && bottomLayout != null && bottomLayout.getVisibility() == VISIBLE) {
            videoLockBtn.setVisibility(VISIBLE);
        }
        if (fullScreenListener != null) {
            fullScreenListener.afterStartFullWindow();
        }
    }

    /** Leaves full screen, turning the screen to the given orientation and restoring the size. */
    public void exitWindowFullscreen(int layoutOrientationCurrent) {
        if (!isFullScreen) {
            return;
        }
        if (fullScreenListener != null) {
            fullScreenListener.beforeExitFullWindow();
        }
        isFullScreen = false;
        isLocked = false;
        Activity activity = CTUtils.getActivity(getContext());
        if (activity != null) {
            activity.setRequestedOrientation(layoutOrientationCurrent);
            CTUtils.showStatusBar(activity);
        }
        changeToNormalScreen();
        if (fullScreenBtn != null) {
            setFullScreenBtnZoomOutIcon();
        }
        if (videoLockBtn != null) {
            setVideoUnlockIcon();
            videoLockBtn.setVisibility(GONE);
        }
        if (fullScreenListener != null) {
            fullScreenListener.afterExitFullWindow();
        }
    }

    public void changeToFullScreen() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        }
    }

    /** Back to the origin size when one was set, else to the size before full screen. */
    public void changeToNormalScreen() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = originWidth > 0 ? originWidth : normalWidth;
            lp.height = originHeight > 0 ? originHeight : normalHeight;
            setLayoutParams(lp);
        }
    }

    /** Back leaves full screen first; otherwise it closes the page. */
    public void onBackPressed() {
        if (isFullScreen) {
            exitWindowFullscreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        Activity activity = CTUtils.getActivity(getContext());
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        orientationHelper.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        orientationHelper.stop();
    }
}
