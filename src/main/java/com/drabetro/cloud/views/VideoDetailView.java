package com.drabetro.cloud.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.listener.VideoAdStateCallback;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.maoming.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Player of an uploaded video on the old detail page (NewsDetailVideoView). It plays the begin ad
 * of the AdEntity first, when there is one, in a VideoADDetailView laid over the player, then the
 * video itself from the position the page was opened with. In portrait it is as high as the
 * aspect ratio gives for the screen width; in full screen it fills its parent.
 */
public class VideoDetailView extends RelativeLayout {

    private DetailIjkVideoView playerView;
    private VideoADDetailView adView;
    private OnClickListener viewListener;
    private int navType = 2;
    private int ratioWidth = 16;
    private int ratioHeight = 9;
    private boolean playingBeforePause;

    public VideoDetailView(Context context) {
        super(context);
        initView(context);
    }

    public VideoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        playerView = new DetailIjkVideoView(context);
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the item's title and thumbnail in the player until the video starts. */
    public void initData(NewItem newItem, int navType) {
        this.navType = navType;
        if (newItem == null) {
            return;
        }
        View titleView = playerView.findView(R.id.title);
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(newItem.getTitle());
        }
        View thumbView = playerView.findViewWithTag("thumb");
        if (thumbView instanceof ImageView && !TextUtils.isEmpty(newItem.getThumb())) {
            ImageLoader.getInstance().displayImage(newItem.getThumb(), (ImageView) thumbView, ImageOptionsUtils.getListOptions(0));
        }
    }

    /** Zoom, back and the navType 3 back/more buttons of the ad report their clicks here. */
    public void setOnViewListenter(OnClickListener onclick) {
        this.viewListener = onclick;
        if (adView != null) {
            adView.setOnViewListenter(onclick);
        }
    }

    /** The portrait height is the screen width × height / width. */
    public void setAspectRatio(int width, int height) {
        this.ratioWidth = width;
        this.ratioHeight = height;
        applyPortraitSize();
    }

    private int portraitHeight() {
        return ScreenUtils.getScreenWidth(getContext()) * ratioHeight / ratioWidth;
    }

    private void applyPortraitSize() {
        int width = ScreenUtils.getScreenWidth(getContext());
        int height = portraitHeight();
        playerView.setOriginWidth(width);
        playerView.setOriginHeight(height);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    /**
     * Plays the begin ad of adEntity when it is enabled and has a resource, and the video once the
     * ad has completed or was skipped; without such an ad the video plays at once. The video
     * starts at currentPosition (ms).
     */
    public void bindData(final NewsDetailEntity entity, AdEntity adEntity, OnClickListener onclick, final int currentPosition) {
        if (onclick != null) {
            this.viewListener = onclick;
        }
        if (hasBeginAd(adEntity)) {
            adView = new VideoADDetailView(getContext());
            adView.setnavType(navType);
            if (viewListener != null) {
                adView.setOnViewListenter(viewListener);
            }
            addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            adView.setADVideoStateCallBack(new VideoAdStateCallback() {
                @Override
                public void onAdComplete(String tag) {
                    finishAd();
                    playVideo(entity, currentPosition);
                }

                @Override
                public void onAdSkipped(String tag) {
                    finishAd();
                    playVideo(entity, currentPosition);
                }
            });
            adView.showBeginAd(adEntity);
        } else {
            playVideo(entity, currentPosition);
        }
    }

    private boolean hasBeginAd(AdEntity adEntity) {
        return adEntity != null
                && adEntity.getBanner() != null
                && adEntity.getBanner().getBegin() != null
                && adEntity.getBanner().getBegin().getEnable() == 1
                && !TextUtils.isEmpty(adEntity.getBanner().getBegin().getRessource());
    }

    private void finishAd() {
        if (adView != null) {
            adView.releaseAd();
            removeView(adView);
            adView = null;
        }
    }

    private void playVideo(NewsDetailEntity entity, int currentPosition) {
        playerView.setVideoPath(entity.getVideo());
        if (currentPosition > 0) {
            playerView.seekTo(currentPosition);
        }
        playerView.start();
    }

    /** The played position of the video in ms. */
    public int getProgress() {
        return playerView.getCurrentPosition();
    }

    /** Pauses the ad or the video; resumePlayer goes on only with what was playing. */
    public void pausePlayer() {
        if (adView != null) {
            adView.pauseAd();
        } else {
            playingBeforePause = playerView.isPlaying();
            playerView.pause();
        }
    }

    public void resumePlayer() {
        if (adView != null) {
            adView.resumeAd();
        } else if (playingBeforePause) {
            playingBeforePause = false;
            playerView.start();
        }
    }

    /** Stops the ad and the video and lets go of both; the view is done with. */
    public void destroyPlayer() {
        finishAd();
        playerView.onDestroy(true);
    }

    /** Lets go of the video's player; a later start opens the video again. */
    public void releasePlayer() {
        playerView.onDestroy();
    }

    public void release() {
        destroyPlayer();
    }

    /** Fills the parent (the page turned to landscape). */
    public void enterFullScreen() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        }
        playerView.changeToFullScreen();
        if (adView != null) {
            adView.setLandscape();
        }
    }

    /** Back to the portrait size of the aspect ratio. */
    public void exitFullScreen() {
        applyPortraitSize();
        playerView.changeToNormalScreen();
        if (adView != null) {
            adView.setPortrait();
        }
    }
}
