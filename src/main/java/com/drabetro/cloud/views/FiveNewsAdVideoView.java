/*
 * Shows a pre-roll ad and then switches the same player to the news video. bindAd reads the ad's
 * begin banner, starts playback or not by resource type, and starts a one-second countdown:
 * tickRunnable reposts itself and sends message 0, whose handler calls updateCountdown, which
 * reports onAdFinished to a registered AdVideoCallback after the count passes zero. playAd later
 * loads the news video once, guarded by adStarted, and resumes it at a given position. Full-screen
 * changes resize this layout between match-parent and a screen-wide 16:9 box.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.zt.player.BaseIjkVideoView;
import com.zt.player.CTUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class FiveNewsAdVideoView extends RelativeLayout implements View.OnClickListener {

    private Context context;

    private TextView countText;
    private TextView detailText;
    private FiveNewsVideoView videoView;
    private TextView zoomText;

    private FiveNewsDetailTopView detailTopView;
    private AdVideoCallback callback;
    private AdEntity adEntity;
    // 是否已开始播放正文视频
    private boolean adStarted;
    /**
     * Seconds left in the ad, parsed from the begin banner's len; it ends at -1 when the finish is
     * reported.
     */
    private int countdown = 0;

    /**
     * Set only during the ad phase; while true, ticks still arrive but updateCountdown ignores
     * them, so the countdown freezes.
     */
    private boolean adPaused = false;

    public FiveNewsAdVideoView(Context context) {
        this(context, null);
    }

    public FiveNewsAdVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsAdVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        final View inflate = inflate(context, R.layout.five_news_ad_video_view, this);
        countText = (TextView) inflate.findViewById(R.id.video_ad_count);
        detailText = (TextView) inflate.findViewById(R.id.video_ad_detail);
        detailText.setOnClickListener(this);

        videoView = (FiveNewsVideoView) inflate.findViewById(R.id.video_ad_view);
        // Completion fires for both the ad and the news video; detailTopView is shown only after
        // the news video, which requires setDetailTopView to have been called first.
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                if (callback != null) {
                    callback.onAdFinished();
                }

                if (adStarted) {
                    detailTopView.setVisibility(VISIBLE);
                }
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i2) {
                if (callback != null) {
                    callback.onAdError();
                }
                return false;
            }
        });
        int screenWidth = CTUtils.getScreenWidth(this.context);
        videoView.setOriginWidth(screenWidth);
        // 0.5625 is 9/16, so a 1080 px screen width gives 607 px, since 607.5 is truncated.
        videoView.setOriginHeight((int) (screenWidth * 0.5625f));

        zoomText = (TextView) findViewById(R.id.video_ad_zoom);
        setZoomOutIcon();
        zoomText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen();
            }
        });

        adStarted = false;
    }

    private void setVideoLayoutParams(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = ScreenUtils.getScreenWidth(getContext());
        lp.height = (int) (lp.width * (9f / 16));
        view.setLayoutParams(lp);
    }

    public void toggleFullScreen() {
        videoView.toggleFullScreen();
        updateFullScreenLayout();
    }

    /**
     * Reads the player's state after it has changed, so it must run after toggleFullScreen or the
     * after-full-window callbacks; full screen fills the parent with the zoom-in icon, otherwise
     * the 16:9 box returns with the zoom-out icon.
     */
    private void updateFullScreenLayout() {
        if (videoView.isFullScreen()) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            setZoomInIcon();
            layoutParams.height = LayoutParams.MATCH_PARENT;
            layoutParams.width = LayoutParams.MATCH_PARENT;
            setLayoutParams(layoutParams);
        } else {
            setVideoLayoutParams(FiveNewsAdVideoView.this);
            setZoomOutIcon();
        }
    }

    protected void setZoomInIcon() {
        BgTool.setTextColorAndIcon(getContext(), zoomText, R.string.text_icon_video_zoom_in, android.R.color.white, true);
    }

    protected void setZoomOutIcon() {
        BgTool.setTextColorAndIcon(getContext(), zoomText, R.string.text_icon_video_zoom_out, android.R.color.white, true);
    }

    public void setDetailTopView(FiveNewsDetailTopView detailTopView) {
        this.detailTopView = detailTopView;

        videoView.setDetailTopView(detailTopView);
        setVideoLayoutParams(videoView);
    }

    /**
     * setVideoType(1, thumb) runs on every call, but the rest runs only on the first: it hides the
     * ad controls, destroys the ad playback, loads the news entity with adEntity as its pause ad,
     * starts it, and seeks to currentPos once prepared.
     */
    public void playAd(NewsDetailEntity entity, AdEntity adEntity, final int currentPos) {
        videoView.setVideoType(1, entity.getThumb());
        if (adStarted) {//正文视频只初始化播放一次
            return;
        }
        adStarted = true;

        detailText.setVisibility(GONE);
        countText.setVisibility(GONE);
        zoomText.setVisibility(GONE);

        videoView.onDestroy();
        videoView.setVideoType(1, null);
        videoView.setVideoEntity(entity);
        videoView.setPauseAd(adEntity);
        videoView.setVideoPath(entity.getVideo());
        videoView.handleStartBtnClick();
        videoView.setmOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                //进度中断续播
                videoView.seekTo(currentPos);
            }
        });
    }

    /**
     * Expects a banner with a begin entry whose len is a numeric string, since Integer.valueOf
     * throws NumberFormatException otherwise.
     */
    public void bindAd(AdEntity adEntity) {
        this.adEntity = adEntity;

        int restype = adEntity.getBanner().getBegin().getRestype();
        countdown = Integer.valueOf(adEntity.getBanner().getBegin().getLen());
        countText.setText(countdown + "");

        // restype 0 plays the resource and counts only from preparation; restype 1 passes the
        // resource to setVideoType without starting playback and counts from now; any other value
        // reports onAdError with no countdown.
        switch (restype) {
            case 0:
                zoomText.setVisibility(INVISIBLE);
                videoView.setVideoType(3, null);
                videoView.setVideoPath(adEntity.getBanner().getBegin().getRessource());
                videoView.handleStartBtnClick();
                videoView.setmOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer iMediaPlayer) {
                        handler.post(tickRunnable);
                    }
                });
                break;
            case 1:
                zoomText.setVisibility(VISIBLE);
                videoView.setVideoType(2, adEntity.getBanner().getBegin().getRessource());
                // 显示倒计时，自动结束广告
                handler.post(tickRunnable);
                break;
            default:
                if (callback != null) {
                    callback.onAdError();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_ad_detail) {
            // Needs bindAd to have run; only URLs accepted by StringUtils.isHttp are opened with
            // ACTION_VIEW, others show an error toast.
            String url = adEntity.getBanner().getBegin().getUrl();
            if (StringUtils.isHttp(url)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } else {
                ToastUtils.show(context, context.getString(R.string.errorurl));
            }
        }
    }

    /**
     * Updates this layout's size and icon before telling the caller; a null listener registers
     * nothing.
     */
    public void setFullScreenListener(final BaseIjkVideoView.FullScreenListener listener) {
        if (listener != null) {
            videoView.setFullScreenListener(new BaseIjkVideoView.FullScreenListener() {
                @Override
                public void beforeExitFullWindow() {
                    listener.beforeExitFullWindow();
                }

                @Override
                public void afterExitFullWindow() {
                    updateFullScreenLayout();
                    listener.afterExitFullWindow();

                }

                @Override
                public void beforeStartFullWindow() {
                    listener.beforeStartFullWindow();

                }

                @Override
                public void afterStartFullWindow() {
                    updateFullScreenLayout();

                    listener.afterStartFullWindow();
                }
            });
        }
    }

    /**
     * Removes the repeating tick and any queued message so no countdown step runs after the player
     * is destroyed.
     */
    public void release() {
        handler.removeCallbacks(tickRunnable);
        handler.removeMessages(0);
        videoView.onDestroy(true);
    }

    public void setAdVideoCallback(AdVideoCallback callback) {
        this.callback = callback;
    }

    public void handleBackPressed() {
        videoView.onBackPressed();
    }

    public int getCurrentPosition() {
        return videoView != null ? videoView.getCurrentPosition() : -1;
    }

    /**
     * In the news phase this reports whether the video plays; in the ad phase it turns false after
     * the tick that shows 0.
     */
    public boolean hasAd() {
        return adStarted ? videoView.isPlaying() : countdown > 0;
    }

    /**
     * In the ad phase the flag also freezes the countdown; in the news phase only the player
     * pauses.
     */
    public void pauseAd() {
        videoView.pause();
        if (!adStarted) {
            adPaused = true;
        }
    }

    public void resumeAd() {
        videoView.start();
        if (!adStarted) {
            adPaused = false;
        }
    }

    public interface AdVideoCallback {
        void onAdFinished();

        void onAdError();
    }

    /**
     * Built during construction with no explicit Looper, so it runs on the thread that created the
     * view; any message triggers one countdown step.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateCountdown();
        }
    };

    private void updateCountdown() {
        if (adPaused) {
            return;
        }
        // The condition amounts to playing or restype not 0: a video ad counts only while it
        // plays, a restype 1 ad counts every tick.
        if (videoView.isPlaying() || (!videoView.isPlaying() && adEntity.getBanner().getBegin().getRestype() != 0)) {
            int previous = countdown--;
            countText.setText(countdown + "");
            // previous is the value before decrementing, so with len 5 the display goes 4, 3, 2,
            // 1, 0, -1 over six ticks, the first immediate, and onAdFinished fires on the sixth,
            // about five seconds in; ticking stops here only when a callback is set.
            if (previous == 0) {
                if (callback != null) {
                    handler.removeCallbacks(tickRunnable);
                    callback.onAdFinished();
                }
            }
        }
    }

    /**
     * Each run queues message 0 and reschedules itself a second later, so it repeats until
     * removeCallbacks; posting it twice runs two chains.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(this, 1000);
        }
    };
}
