/*
 * A vertical layout that shows one audio bubble, with a duration label, an animated icon and a
 * width scaled to the clip length, and plays a URL through a MediaPlayer handed in by the caller.
 * setPlayer must run before any playback call, because every playback path uses mediaPlayer
 * directly. The first tap or replay() goes through playUrl, which resets the player, sets the data
 * source and prepares in the background. onPrepared then posts message 997 after 500 ms, and the
 * handler turns it into replay(), which starts from position 0. Before starting, pauseOtherPlayers
 * pauses the other players and icon animations registered in the shared AppData maps.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.utils.LogUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DensityUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.io.IOException;
import java.util.Map;

@SuppressLint({"DefaultLocale", "HandlerLeak"})
public class AudioPlayerView extends LinearLayout implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private static final String TAG = AudioPlayerView.class.getName();
    private LinearLayout llContainer;
    private ImageView ivIcon;
    private AnimationDrawable animDrawable;
    Context context;
    private TextView tvTime;
    MediaPlayer mediaPlayer;
    private boolean isPrepared = false;//是否准备好
    private String url = "";
    private int position = 0;
    boolean firstPlay = true;//是否第一次播放
    boolean isPreparing = true; //是否正在准备
    Handler handler = new Handler();
    boolean isCompleted = false; //是否播放完毕了

    /**
     * 准备完成后从头播放
     **/
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 997, posted from onPrepared, is handled here; any other what value is
            // ignored.
            switch (msg.what) {
                case 997:
                    replay();
                    break;
            }
        }
    };

    // Builds the view with no XML attributes; time is the clip length in seconds.
    public AudioPlayerView(Context context, boolean isCanPlay, int position, int time) {
        this(context, null, isCanPlay, position, time);
    }

    public AudioPlayerView(Context context, AttributeSet attrs, boolean isCanPlay, int position, int time) {
        super(context, attrs);
        this.position = position;
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);

        // The inflated tree is added as a child at the end of the constructor.
        View view = LayoutInflater.from(context).inflate(R.layout.view_consult_audio, null, true);
        // The cast below requires this container to sit inside a RelativeLayout in the inflated
        // layout, so it carries RelativeLayout params.
        llContainer = (LinearLayout) view.findViewById(R.id.consult_audio_ll);

        ivIcon = (ImageView) view.findViewById(R.id.consult_audio_iv);
        // The icon's drawable must be an AnimationDrawable or this cast throws; it is stopped so
        // the icon starts idle.
        animDrawable = (AnimationDrawable) ivIcon.getDrawable();
        animDrawable.stop();
        tvTime = (TextView) view.findViewById(com.drabetro.maoming.R.id.time);

        // Splits the seconds into minutes and seconds. For example, 75 gives 1 and 15 and uses the
        // two-field format, while 45 gives 0 and 45 and uses the seconds-only format.
        int minute = time / 60;
        int second = time - minute * 60;
        if (minute > 0) {
            tvTime.setText(String.format(getResources().getString(R.string.time_two_format), minute, second));
        } else {
            tvTime.setText(String.format(getResources().getString(R.string.time_second_format), second));
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llContainer.getLayoutParams();
        // Short clips get a narrower bubble. Up to 20 s it is a third of the layout width, from 21
        // to 90 s it is half, and above 90 s the XML width is kept.
        if (time <= 20) params.width = params.width / 3;
        else if (time <= 90) params.width = params.width / 2;
        llContainer.setLayoutParams(params);

        llContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isCompleted = false;
                togglePlay();
            }
        });
        // When playback is not allowed the bubble ignores taps, so togglePlay is never reached
        // from the UI.
        if (isCanPlay) llContainer.setClickable(true);
        else llContainer.setClickable(false);
        // Full-width row whose height and margins come from DensityUtil constants converted to
        // pixels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_30));
        lp.leftMargin = DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_8);
        lp.topMargin = DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_8);
        lp.rightMargin = DensityUtil.dip2px(context, DensityUtil.DEFAULT_MARGIN_8);
        view.setLayoutParams(lp);
        this.addView(view);
    }

    /**
     * 音频点击事件
     **/
    public void togglePlay() {
        // On the first call the clip is only loaded; sound starts later through onPrepared, then
        // message 997, then replay(). Later calls pause if playing, or resume if prepared, so taps
        // made while the clip is still preparing do nothing.
        if (firstPlay) {
            firstPlay = false;
            playUrl(url);
        } else {
            pauseOtherPlayers();
            if (isPlayingNow()) {
                mediaPlayer.pause();
                animDrawable.stop();
            } else {
                if (isPrepared) {
                    animDrawable.start();
                    mediaPlayer.start();
                }
            }
        }
    }

    /**
     * 从头开始播放音频
     **/
    public void replay() {
        // Loads the clip if it was never loaded; otherwise it rewinds to 0 and starts, but only
        // once preparation has finished.
        if (firstPlay) {
            firstPlay = false;
            playUrl(url);
        } else {
            if (isPrepared) {
                pauseOtherPlayers();
                mediaPlayer.seekTo(0);
                animDrawable.start();
                mediaPlayer.start();
            }
        }
    }

    /**
     * 给view 设置播放器
     **/
    public void setPlayer(MediaPlayer player, String url) {
        // The player may be shared with other views, so playUrl resets it before loading this
        // view's URL.
        this.mediaPlayer = player;
        this.url = url;
    }

    /**
     * 播放音乐
     **/
    public void playUrl(String url) {
        // Exceptions are printed and swallowed. Because the caller has already cleared firstPlay,
        // later taps take the pause/resume branch, which does nothing while isPrepared is false.
        try {
            Uri uri = Uri.parse(url);
            /** 播放完毕 **/
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // After a normal finish the clip is rewound and paused, so the next tap plays
                    // it from the start. Otherwise a data-error toast is shown.
                    if (isPrepared && mediaPlayer != null) {
                        isCompleted = true;
                        mediaPlayer.seekTo(0);
                        animDrawable.stop();
                        mediaPlayer.pause();
                    } else {
                        //音频数据错误
                        ToastUtils.show(context, context.getString(R.string.audiodataisfail));
                    }
                }
            });
            // reset returns the player to the idle state, which setDataSource requires whatever
            // state the shared player was left in.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepareAsync();
            isPreparing = true;
            mediaPlayer.setLooping(false);
            AppUtil.SendMessage(uiHandler, 998);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Marks the clip ready and schedules replay through message 997 after 500 ms; with
        // firstPlay already false, replay rewinds and starts.
        synchronized (this) {
            if (mediaPlayer != null) {
                isPrepared = true;
                isPreparing = false;
                // 延时开始播放
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.SendMessage(uiHandler, 997);
                    }
                }, 500);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call the completion listener next, which sees
        // isPrepared false and shows the data-error toast.
        isPrepared = false;
        mediaPlayer.reset();
        if (!isPrepared) {
            LogUtils.log(TAG, "MediaPlayer refused to play current item. Bailing on prepare.");
        }
        return false;
    }

    /**
     * 判断播放器是否在播放
     *
     * @return
     */
    private synchronized boolean isPlayingNow() {
        // The null and prepared checks come first, so isPlaying is queried only on a loaded
        // player.
        return mediaPlayer != null && isPrepared && mediaPlayer.isPlaying();
    }

    public void stopAnim() {
        animDrawable.stop();
    }

    /**
     * 暂停其他页面音频播放
     **/
    private void pauseOtherPlayers() {
        // Entries count as this view's own when their key ends with url followed by position (for
        // example "a.mp3" and 2 give "a.mp32"). Every other playing player is paused.
        Map<String, MediaPlayer> playerMap = AppData.getInstance().getPlayerMap();
        for (String url_key : playerMap.keySet()) {
            if (!url_key.endsWith(url + position) && playerMap.get(url_key) != null && playerMap.get(url_key).isPlaying()) {
                playerMap.get(url_key).pause();
            }
        }
        // Stops the icon animation of every other registered view; the map's values are used
        // without a null check.
        Map<String, AudioPlayerView> audioViewMap = AppData.getInstance().getConsultTwoDetailAudioViewMap();
        for (String url_key : audioViewMap.keySet()) {
            if (!url_key.endsWith(url + position)) {
                audioViewMap.get(url_key).stopAnim();
            }
        }
    }

}
