/*
 * Plays one advertisement inside a 16:9 container: either a video from a URL containing .mp4 or
 * .m3u8, or an image shown for a set number of seconds. showBeginAd or showAdContent picks the
 * path from the content's restype. Media and image-loader callbacks, plus a one-second ticker,
 * post messages to a Handler, whose handleMessage starts playback, counts down and finishes the
 * ad. The result reaches the VideoAdStateCallback as onAdSkipped or onAdComplete, carrying the tag
 * given to showAdContent. The view subscribes to EventBus volume events and can change device
 * audio settings, so releaseAd must be called to stop the ticker, restore the ringer mode and
 * unregister.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.listener.VideoAdStateCallback;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DensityUtil;
import com.cmstopcloud.librarys.utils.HandlerUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

public class VideoADDetailView extends RelativeLayout implements View.OnClickListener {
    /**
     * Message codes handled by handler; error and completion both end in finishAd.
     */
    private final int MSG_ERROR = 10;
    private final int MSG_PREPARED = 12;
    private final int MSG_TICK = 13;
    private final int MSG_COMPLETE = 15;
    private Context context;
    private VideoView videoView;
    private LinearLayout bufferLayout;
    private RelativeLayout videoContainer;
    private ImageView loadingImage;
    private AudioManager audioManager;
    private RelativeLayout adLayout;
    private TextView secondsText;
    private TextView zoomDetailText;
    private ImageView zoomButton;
    private ImageView voiceSwitch;
    private ImageView backButton;
    private ImageView imageTypeView;
    private boolean silentMode = false;
    /**
     * A value of -1 means nothing is saved. The first setRingerMode call stores the device ringer
     * mode here so releaseAd can restore it once.
     */
    private int savedRingerMode = -1;
    /**
     * Private preferences file data_ad. pauseAd stores the video position under key item and
     * resumeAd reads it back, and because it is a preferences file the value outlives this view.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private AdEntity adEntity;
    private String resourceUrl = null;
    private int adType = -1;// -1:不需要播放广告，0:播放视频，1:播放图片
    private String callbackTag;
    /**
     * Seconds left, taken from the content's len. Each tick displays and decrements it, and the ad
     * ends on the tick that displays -1.
     */
    private int countdown;
    private AdEntity.Banner.AdContent adContent;
    /**
     * Sends MSG_TICK and reposts itself every 1000 ms, so once posted it keeps running until
     * removeCallbacks in tickVideoCountdown, finishAd or releaseAd.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_TICK);
            handler.postDelayed(this, 1000);
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ERROR:
                    finishAd();
                    break;
                case MSG_PREPARED:
                    startPlayback();
                    break;
                case MSG_TICK:
                    // Image ads (adType 1) tick through tickVideoCountdown and video ads (adType
                    // 0) through tickImageCountdown; with adType -1 a tick does nothing.
                    if (adType == 1) {
                        tickVideoCountdown();
                    } else if (adType == 0) {
                        tickImageCountdown();
                    }
                    break;
                case MSG_COMPLETE:
                    finishAd();
                    break;
                default:
                    break;
            }
        }

    };
    private VideoAdStateCallback stateCallback;
    /**
     * Defaults to 2. Only the value 3 changes the layout: the three-mode top bar shows in portrait
     * and hides in landscape.
     */
    private int navType = 2;
    private ImageLoader imageLoader;
    private View rootView;
    private RelativeLayout threeModeTopLayout;
    private TextView threeBackView;
    private TextView threeMoreView;
    private TextView threeTitleView;
    /**
     * Portrait container height, computed once in initViews and reused by setPortrait.
     */
    private int videoHeight;

    public VideoADDetailView(Context context) {
        super(context);
        init(context);
    }

    public VideoADDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * initData runs before inflation, so the audio manager, image loader and preferences exist
     * before any view is wired up.
     */
    private void init(Context context) {
        initData(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.view_video_ad, this);
        this.context = context;
        initViews(rootView);
    }

    private void initData(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // When the music stream is muted, the ring stream volume is raised to 1 without any UI
        // flag.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        }

        prefs = this.context.getSharedPreferences("data_ad", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Subscribes the method named onVolumeChange to Boolean events; releaseAd unregisters it.
        EventBus.getDefault().register(this, "onVolumeChange", Boolean.class);
    }

    /**
     * Saves the original ringer mode only on the first call, then switches between silent and
     * normal and sets the matching switch icon.
     */
    private void setRingerMode(boolean isSilentMode) {
        if (savedRingerMode == -1) {
            savedRingerMode = audioManager.getRingerMode();
        }
        if (isSilentMode) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            voiceSwitch.setImageResource(R.drawable.ad_closevioce);
        } else {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            voiceSwitch.setImageResource(R.drawable.ad_openvoice);
        }
    }

    private void initViews(View rootView) {
        videoContainer = (RelativeLayout) rootView.findViewById(R.id.videoviewad);
        ViewGroup.LayoutParams rl = videoContainer.getLayoutParams();
        // Keeps a 16:9 box: a screen 1080 pixels wide gives 1080 * 9 / 16 = 607 after integer
        // division.
        videoHeight = ScreenUtils.getScreenWidth(context) * 9 / 16;
        rl.height = videoHeight;
        videoContainer.setLayoutParams(rl);

        bufferLayout = (LinearLayout) rootView.findViewById(R.id.ll_buffer_ad);
        loadingImage = (ImageView) rootView.findViewById(R.id.imgdialog_ad);
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_video_loading);
        adLayout = (RelativeLayout) rootView.findViewById(R.id.rl_ad_layout);
        secondsText = (TextView) rootView.findViewById(R.id.ad_video_second);
        zoomDetailText = (TextView) rootView.findViewById(R.id.ad_video_zoom_detail);
        zoomDetailText.setOnClickListener(this);
        voiceSwitch = (ImageView) findViewById(R.id.ad_video_vioceswitch);
        // The voice switch starts hidden, although its icon and click handling are still set up
        // below.
        voiceSwitch.setVisibility(GONE);

        if (silentMode) {
            voiceSwitch.setImageResource(R.drawable.ad_closevioce);
        }
        voiceSwitch.setOnClickListener(this);

        pauseButton = (ImageView) findViewById(R.id.ad_video_pause);
        pauseButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.ad_video_back);
        backButton.setVisibility(View.INVISIBLE);
        zoomButton = (ImageView) findViewById(R.id.ad_video_zoom);
        imageTypeView = (ImageView) findViewById(R.id.ad_video_imagetype);

        threeModeTopLayout = (RelativeLayout) rootView.findViewById(R.id.top_layout_threemode);
        threeBackView = (TextView) rootView.findViewById(R.id.three_newsdetail_top_back);
        BgTool.setTextBgIcon(context, threeBackView, R.string.txicon_top_back_48, R.color.color_ffffff);
        threeMoreView = (TextView) rootView.findViewById(R.id.three_newsdetail_top_more);
        BgTool.setTextBgIcon(context, threeMoreView, R.string.txicon_three_more, R.color.color_ffffff);
        threeTitleView = (TextView) rootView.findViewById(R.id.three_newsdetailtitle);
        threeTitleView.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_video_pause:
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        pauseButton.setImageResource(R.drawable.video_pause);
                    } else {
                        videoView.start();
                        pauseButton.setImageResource(R.drawable.video_paly);
                    }
                }
                break;
            case R.id.ad_video_vioceswitch:
                silentMode = !silentMode;
                setRingerMode(silentMode);
                break;
            case R.id.ad_video_zoom_detail:
                if (adContent != null) {
                    if (StringUtils.isHttp(adContent.getUrl())) {
                        Uri uri = Uri.parse(adContent.getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    } else {
                        ToastUtils.show(context, context.getString(R.string.errorurl));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sizes the container to the full width and height reported by DensityUtil, then hides the
     * zoom button and shows the back button.
     */
    public void setLandscape() {
        if (navType == 3) {
            threeModeTopLayout.setVisibility(GONE);
        }
        int width = (int) DensityUtil.getWidthInPx(context);
        int height = (int) DensityUtil.getHeightInPx(context);
        videoContainer.setLayoutParams(new LayoutParams(width, height));
        zoomButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the 16:9 height saved in initViews and brings back the zoom button with its
     * zoom-out icon.
     */
    public void setPortrait() {
        if (navType == 3) {
            threeModeTopLayout.setVisibility(VISIBLE);
        }
        int width = (int) DensityUtil.getWidthInPx(context);
        videoContainer.setLayoutParams(new LayoutParams(width, videoHeight));
        zoomButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        zoomButton.setImageResource(R.drawable.video_zoomout);
    }

    // ------------------------------------播放视频--start-------------------------------------

    private ImageView pauseButton;
    private Animation loadingAnimation;

    /**
     * @param videopath 播放视频
     */
    private void playVideo(String videopath) {
        // Only sets the path and the listeners; playback begins later, when MSG_PREPARED reaches
        // startPlayback. Returning true from onError marks the error as handled, so VideoView
        // shows no error dialog of its own.
        showLoading();
        videoView.setVideoPath(videopath);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                HandlerUtil.sendMessages(handler, MSG_ERROR, 0);
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer arg0) {
                HandlerUtil.sendMessages(handler, MSG_PREPARED, 0);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                HandlerUtil.sendMessages(handler, MSG_COMPLETE, 0);
            }
        });
    }

    /**
     * showLoading and hideLoading swap the buffering layout with the ad overlay and start or stop
     * the spinner animation.
     */
    private void showLoading() {
        bufferLayout.setVisibility(VISIBLE);
        adLayout.setVisibility(View.INVISIBLE);
        loadingImage.startAnimation(loadingAnimation);
    }

    private void hideLoading() {
        bufferLayout.setVisibility(View.INVISIBLE);
        adLayout.setVisibility(VISIBLE);
        loadingAnimation.cancel();
        loadingImage.clearAnimation();
    }

    /**
     * Reports a skipped ad with the current tag; with no callback set, the skip is silent.
     */
    private void notifyAdSkipped() {
        if (stateCallback != null) {
            stateCallback.onAdSkipped(callbackTag);
        }
    }

    /**
     * 开始播放视频
     */
    private void startPlayback() {
        // A zero duration is treated as unplayable and ends the ad at once. Otherwise playback
        // starts, the countdown is seeded from len, and the ticker is posted immediately, so the
        // first tick shows the full length.
        if (videoView != null) {
            if (videoView.getDuration() == 0) {
                finishAd();
            } else {
                hideLoading();
                imageTypeView.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                videoView.requestFocus();
                videoView.start();
                countdown = Integer.valueOf(adContent.getLen());
                secondsText.setText("" + countdown);
                handler.post(tickRunnable);
            }

        }
    }

    /**
     * Runs for video ads. It counts only while the video is playing or already released, so
     * pausing freezes the countdown. With len 3 the ticks show 3, 2, 1, 0 and -1, and the tick
     * showing -1 calls finishAd, about four seconds after playback starts.
     */
    private void tickImageCountdown() {
        if (videoView == null || videoView.isPlaying()) {
            int c = countdown;
            countdown--;
            secondsText.setText("" + c);
            if (c == -1) {
                finishAd(); // 播放广告倒数至0，结束该广告的播放，以便跳转到下一条广告。
            }
        }
    }

    /**
     * Runs for image ads, with the same display and the same -1 limit. At -1 it stops the ticker
     * and reports onAdComplete only when a callback is set; without one the ticker keeps running
     * and the count goes below -1.
     */
    private void tickVideoCountdown() {
        int c = countdown;
        countdown--;
        secondsText.setText("" + c);
        if (c == -1) {
            if (stateCallback != null) {

                handler.removeCallbacks(tickRunnable);
                stateCallback.onAdComplete(callbackTag);
            }
        }
    }

    /**
     * Shared end path for errors, zero duration, completion and the video countdown. It stops the
     * ticker and playback, removes the VideoView and nulls it so the pause, resume and release
     * steps skip it, then reports onAdComplete.
     */
    private void finishAd() {
        bufferLayout.setVisibility(View.INVISIBLE);
        handler.removeCallbacks(tickRunnable);
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            videoContainer.removeView(videoView);
            videoView = null;
        }
        if (stateCallback != null) {
            stateCallback.onAdComplete(callbackTag);
        }
    }

    /**
     * Skips when the content is null, its resource URL is empty or there is no network. A URL
     * containing .mp4 or .m3u8 is played after the non-Wi-Fi toast check; any other URL goes
     * through MSG_ERROR to finishAd, so it is reported as complete rather than skipped.
     */
    public void showAd(AdEntity.Banner.AdContent ADContent) {
        if (ADContent == null) {
            notifyAdSkipped();
        } else {
            resourceUrl = ADContent.getRessource();
            if (StringUtils.isEmpty(resourceUrl)) {
                notifyAdSkipped();
            } else if (ADContent != null) {
                if (AppUtil.isNetworkAvailable(context)) {
                    if (resourceUrl.contains(".mp4") || resourceUrl.contains(".m3u8")) {
                        warnNotWifi();
                        playVideo(resourceUrl);
                    } else {
                        HandlerUtil.sendMessages(handler, MSG_ERROR, 0);
                    }
                } else {
                    notifyAdSkipped();
                }
            }
        }
    }

    /**
     * Ignores a null entity; otherwise it shows the banner's begin content under the tag begin.
     */
    public void showBeginAd(AdEntity entity) {
        if (entity != null) {
            this.adEntity = entity;
            AdEntity.Banner.AdContent ADContent = entity.getBanner().getBegin();
            showAdContent(ADContent, "begin");
        }
    }

    /**
     * Content whose enable is not 1 is ignored with no callback at all. restype 1 selects the
     * image path, 0 the video path, and any other value is skipped. The tag and content are stored
     * first because later ticks and callbacks read them.
     */
    public void showAdContent(AdEntity.Banner.AdContent ADContent, String callbackTag) {
        this.callbackTag = callbackTag;
        this.adContent = ADContent;
        if (ADContent.getEnable() == 1) {
            adType = ADContent.getRestype();
            if (adType == 1) {
                showImageAd(ADContent);
            } else if (adType == 0) {
                playVideoAd(ADContent);
            } else {
                if (stateCallback != null) {
                    stateCallback.onAdSkipped(this.callbackTag);
                }
            }
        }
    }

    /**
     * Adds a fresh VideoView on each call, aligned to all four edges of the container, before
     * showAd decides whether to play into it.
     */
    private void playVideoAd(AdEntity.Banner.AdContent ADContent) {
        pauseButton.setVisibility(View.VISIBLE);
        videoView = new VideoView(context);
        RelativeLayout.LayoutParams avRlParms = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        avRlParms.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        avRlParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        avRlParms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        avRlParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoContainer.addView(videoView, avRlParms);
        showAd(ADContent);
    }

    /**
     * The image load drives the rest: on start the spinner shows, on failure the ad is skipped,
     * and on completion or cancellation the image appears, the seconds text is set and the ticker
     * starts. The callbacks read callbackTag and adContent from the fields at the moment they
     * fire.
     */
    private void showImageAd(AdEntity.Banner.AdContent ADContent) {
        pauseButton.setVisibility(View.INVISIBLE);
        countdown = Integer.valueOf(ADContent.getLen());// 获取播放倒计时的秒数。
        imageLoader.displayImage(ADContent.getRessource(), imageTypeView, new ImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                hideLoading();
                if (stateCallback != null) {
                    stateCallback.onAdSkipped(callbackTag);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                hideLoading();
                imageTypeView.setVisibility(View.VISIBLE);
                secondsText.setText(adContent.getLen());
                handler.post(tickRunnable);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                hideLoading();
                imageTypeView.setVisibility(View.VISIBLE);
                secondsText.setText(adContent.getLen());
                handler.post(tickRunnable);
            }

            @Override
            public void onLoadingStarted(String arg0, View arg1) {
                showLoading();
            }
        });
    }

    /**
     * Needs the views from initViews. The zoom, back, three-mode back and three-mode more views
     * all share the one host listener.
     */
    public void setOnViewListenter(OnClickListener onclick) {
        zoomButton.setOnClickListener(onclick);
        backButton.setOnClickListener(onclick);
        threeBackView.setOnClickListener(onclick);
        threeMoreView.setOnClickListener(onclick);
    }

    public void setADVideoStateCallBack(VideoAdStateCallback callback) {
        this.stateCallback = callback;
    }

    /**
     * Applies to video ads only: when the video is playing, its position is written to preferences
     * with apply and the video is paused.
     */
    public void pauseAd() {
        if (adType == 0) {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    if (videoView.isPlaying()) {
                        if (prefsEditor != null) {
                            prefsEditor.putInt("item", videoView.getCurrentPosition());
                            prefsEditor.apply();
                        }
                        videoView.pause();
                    }
                }
            }
        }
    }

    /**
     * Reads the saved position, where -1 means none, seeks to it and restarts playback if the
     * video is not playing; with no saved position nothing changes.
     */
    public void resumeAd() {
        if (adType == 0) {
            if (videoView != null && prefs != null) {
                int currentPosition = prefs.getInt("item", -1);
                if (currentPosition != -1 && videoView != null) {
                    showLoading();
                    videoView.seekTo(currentPosition);
                    if (!videoView.isPlaying()) {
                        videoView.start();
                        hideLoading();
                    }
                }
            }

        }
    }

    /**
     * Only shows a toast; playback continues on any non-Wi-Fi connection.
     */
    private void warnNotWifi() {
        if (!AppUtil.isWifi(context)) {
            ToastUtils.show(context, getResources().getString(R.string.notwifi));
        }
    }

    /**
     * Call when the host is done with the view; afterwards no Boolean volume events reach it.
     */
    public void releaseAd() {
        if (tickRunnable != null) {
            handler.removeCallbacks(tickRunnable);
        }
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            if (videoContainer != null) {
                videoContainer.removeView(videoView);
            }
            videoView = null;
        }
        // Returns the device to the ringer mode it had before this view changed it.
        if (savedRingerMode != -1) {
            audioManager.setRingerMode(savedRingerMode);
            savedRingerMode = -1;
        }
        EventBus.getDefault().unregister(this);
    }

    private void updateVoiceIcon() {
        if (silentMode) {
            voiceSwitch.setImageResource(R.drawable.ad_closevioce);
        } else {
            voiceSwitch.setImageResource(R.drawable.ad_openvoice);
        }
    }

    /**
     * Treats the ad as silent when the music stream volume is 0 or the ringer is silent, then
     * refreshes the icon; false events are ignored.
     */
    public void onVolumeChange(Boolean changed) {
        if (changed) {
            silentMode = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0 || audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
            updateVoiceIcon();
        }
    }

    /**
     * The value 3 shows the three-mode top bar; any other value only stores the type and leaves
     * the bar's visibility as it is.
     */
    public void setnavType(int navType) {
        this.navType = navType;
        if (navType == 3) {
            threeModeTopLayout.setVisibility(VISIBLE);
        }
    }

}
