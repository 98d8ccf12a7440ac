/*
 * Adapts the base IJK player view to a news detail screen. It hides the list, back and tiny-window
 * controls, renders through a TextureView, and lays a centered pause advert over the video that
 * pause() shows and start() hides. The host calls setVideoType to pick one of three layouts and
 * setVideoEntity to build the quality list. When a detail top view has been supplied, control
 * toggles, timer ticks, most clicks and fullscreen exit make that view match the bottom controls,
 * and the system status bar is shown or hidden to follow it.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.maoming.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.player.CTUtils;
import com.zt.player.StandardIjkVideoView;
import com.zt.player.VideoQuality;
import com.zt.player.ijk.widget.media.IjkPlayerSettings;

import java.util.ArrayList;
import java.util.List;

public class FiveNewsVideoView extends StandardIjkVideoView {

    /**
     * Layout mode stored by setVideoType. The value 3 is checked again in onClick and
     * changeUIWithState.
     */
    private int videoType;

    /**
     * Created and attached in initView, which every constructor calls.
     */
    private VideoPauseAdView pauseAdView;

    /**
     * Returned by isKeepThumbShow. Only type 2 sets it to true, so the thumbnail stays shown over
     * the video.
     */
    private boolean keepThumbShow;
    /**
     * Optional; while it is null, updateStatusBar does nothing.
     */
    private FiveNewsDetailTopView detailTopView;

    public FiveNewsVideoView(Context context) {
        super(context);
        initView();
    }

    public FiveNewsVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FiveNewsVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs after the superclass constructor and relies on the inherited control views already
     * existing. The pause ad view is added to the parent of surfaceContainer, which must be a
     * RelativeLayout or the cast throws, so that it is centered over the video and starts hidden.
     */
    private void initView() {
        backBtn.setVisibility(View.GONE);
        listBtn.setVisibility(View.GONE);
        tinyCloseBtn.setVisibility(View.GONE);
        tinyFullScreenBtn.setVisibility(View.GONE);
        tinyStartBtn.setVisibility(View.GONE);
        tinyWindowBtn.setVisibility(View.GONE);
        tinyWindowBtnInFullScreen.setVisibility(View.GONE);
        // idle state
        mTargetState = 0;
        setPlayingIcon();
        setVideoUnlockIcon();
        setFullScreenBtnZoomOutIcon();

        pauseAdView = new VideoPauseAdView(getContext());
        RelativeLayout rootLayout = (RelativeLayout) surfaceContainer.getParent();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(pauseAdView, layoutParams);
        pauseAdView.setVisibility(GONE);
    }

    /**
     * Chooses TextureView rendering over SurfaceView.
     */
    @Override
    protected IjkPlayerSettings getSettings() {
        IjkPlayerSettings settings = new IjkPlayerSettings();
        settings.setEnableSurfaceView(false);
        settings.setEnableTextureView(true);
        return settings;
    }

    /**
     * After the base handling, the top bar is always hidden and type 3 forces the bottom bar
     * visible. Clicks on the replay view skip the status bar update.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        topLayout.setVisibility(GONE);
        if (videoType == 3) {
            bottomLayout.setVisibility(VISIBLE);
        }
        if (v.getId() != getReplayViewLayoutId())
            updateStatusBar();
    }

    @Override
    protected void setHdPopupWindowAnimation() {
        hdPopupWindow.setAnimationStyle(R.style.AnimBottom);
    }

    /**
     * Measures the quality popup with unspecified specs to get its natural size, then places it
     * centered above the quality button with a fixed gap. Example: a button at x=100 and 60 wide
     * with an 80-wide popup gives x = 100 + 30 - 40 = 90. The y is the button top minus the popup
     * height minus the gap.
     */
    @Override
    protected void showHdPopupWindow() {
        hd_layout.measure(0, 0);
        int popupHeight = hd_layout.getMeasuredHeight();
        int popupWidth = hd_layout.getMeasuredWidth();
        int[] location = new int[2];
        hd.getLocationOnScreen(location);
        hdPopupWindow.showAtLocation(hd, Gravity.NO_GRAVITY
                , (location[0] + hd.getWidth() / 2) - popupWidth / 2
                , location[1] - popupHeight - (int) getContext().getResources().getDimension(R.dimen.DIMEN_6DP));
    }

    /**
     * During playback the top view copies the bottom controls' visibility. The status bar is then
     * shown only if the top view is visible. Outside playback the top view keeps whatever
     * visibility it already had.
     */
    private void updateStatusBar() {
        if (detailTopView != null && bottomLayout != null) {
            if (isInPlaybackState()) {
                detailTopView.setVisibility(bottomLayout.getVisibility());
            }
            if (detailTopView.getVisibility() == VISIBLE) {
                CTUtils.showStatusBar(CTUtils.getActivity(getContext()));
            } else {
                CTUtils.hideStatusBar(CTUtils.getActivity(getContext()));
            }
        }
    }

    @Override
    protected void toggleControlView() {
        super.toggleControlView();
        updateStatusBar();
    }

    @Override
    protected void timerControlView() {
        super.timerControlView();
        updateStatusBar();
    }

    @Override
    protected boolean isSupportListBtn() {
        return false;
    }

    @Override
    protected boolean isSupportTinyWindow() {
        return false;
    }

    /**
     * FIT_CENTER is set first and kept by types 1 and 3; type 2 loads thumbUrl and stretches it
     * with FIT_XY. Any other type value only stores the type and resets the scale type, leaving
     * keepThumbShow and visibility unchanged.
     */
    public void setVideoType(int type, String thumbUrl) {
        this.videoType = type;
        thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (type == 1) {
            keepThumbShow = false;
            thumbView.setVisibility(GONE);
            videoProgressLayout.setVisibility(VISIBLE);
        } else if (type == 2) {
            keepThumbShow = true;
            thumbView.setVisibility(VISIBLE);
            thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
            videoProgressLayout.setVisibility(INVISIBLE);
            ImageLoader.getInstance().displayImage(thumbUrl, thumbView, ImageOptionsUtils.getListOptions(2));
        } else if (type == 3) {
            keepThumbShow = false;
            thumbView.setVisibility(GONE);
            videoProgressLayout.setVisibility(INVISIBLE);
        }
    }

    public void setPauseAd(AdEntity adEntity) {
        pauseAdView.bindAd(adEntity);
    }

    /**
     * The pause ad is shown on every pause and hidden again on every start.
     */
    @Override
    public void pause() {
        super.pause();
        pauseAdView.setVisible(true);
    }

    @Override
    public void start() {
        super.start();
        pauseAdView.setVisible(false);
    }

    /**
     * The base state handling may show the progress layout again, so type 3 hides it after each
     * state change.
     */
    @Override
    protected void changeUIWithState(int playerState) {
        super.changeUIWithState(playerState);
        if (videoType == 3) {
            videoProgressLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Builds the list for the quality picker. If fewer than two of the sd, hd and ed URLs are
     * present, one auto entry is made from the entity's main video URL. Otherwise each non-empty
     * URL becomes an entry, in the order standard, high, higher. Example: sd and ed set with hd
     * empty gives two entries, standard and higher.
     */
    public void setVideoEntity(NewsDetailEntity videoEntity) {
        List<VideoQuality> videoQualities = new ArrayList<>();
        if (isAutoQualityOnly(videoEntity)) {
            VideoQuality videoQuality = new VideoQuality(videoEntity == null ? null : videoEntity.getVideo(), getResources().getString(R.string.video_auto));
            videoQualities.add(videoQuality);
        } else {
        if (!TextUtils.isEmpty(videoEntity.getFile().getSd())) {
            VideoQuality videoQuality = new VideoQuality(videoEntity.getFile().getSd(), getResources().getString(R.string.video_standard));
            videoQualities.add(videoQuality);
        }
        if (!TextUtils.isEmpty(videoEntity.getFile().getHd())) {
            VideoQuality videoQuality = new VideoQuality(videoEntity.getFile().getHd(), getResources().getString(R.string.video_high));
            videoQualities.add(videoQuality);
        }
        if (!TextUtils.isEmpty(videoEntity.getFile().getEd())) {
            VideoQuality videoQuality = new VideoQuality(videoEntity.getFile().getEd(), getResources().getString(R.string.video_higher));
            videoQualities.add(videoQuality);
        }
        }
        initHDData(videoQualities);
    }

    /**
     * True when the entity or its file is null, or when any two of sd, hd and ed are empty,
     * meaning at most one quality URL exists.
     */
    private boolean isAutoQualityOnly(NewsDetailEntity videoEntity) {
        return videoEntity == null ||
                videoEntity.getFile() == null ||
                TextUtils.isEmpty(videoEntity.getFile().getSd()) && TextUtils.isEmpty(videoEntity.getFile().getEd()) ||
                TextUtils.isEmpty(videoEntity.getFile().getSd()) && TextUtils.isEmpty(videoEntity.getFile().getHd()) ||
                TextUtils.isEmpty(videoEntity.getFile().getEd()) && TextUtils.isEmpty(videoEntity.getFile().getHd());
    }

    @Override
    public boolean isKeepThumbShow() {
        return keepThumbShow;
    }

    public void setDetailTopView(FiveNewsDetailTopView detailTopView) {
        this.detailTopView = detailTopView;
    }

    /**
     * Public entry point that follows the same path as tapping the fullscreen button.
     */
    public void toggleFullScreen() {
        handleFullScreenBtnClick();
    }

    @Override
    public void exitWindowFullscreen(int layoutOrientationCurrent) {
        super.exitWindowFullscreen(layoutOrientationCurrent);
        updateStatusBar();
    }
}
