/*
 * Embeds an inline video player with a thumbnail, play icon, title and related-content area, sized
 * to the screen width at 16:9. The play icon hides the thumbnail and starts playback. The player
 * calls back into this view to resize the video area and hide or show the surrounding views when
 * full screen starts or ends, and to report play statistics on completion. release also reports
 * stats before destroying the player; setShareInfo and setVideoData supply the content id, title,
 * site id and URL those reports carry.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.maoming.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.player.BaseIjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPendantView extends LinearLayout implements BaseIjkVideoView.FullScreenListener,
        IMediaPlayer.OnCompletionListener {

    private LivePlayerView player;

    private ImageView thumbView;

    private ImageView playIconView;

    private View relatedLayout;

    private View videoLayout;

    private TextView titleView;

    private int playerWidth;

    private int playerHeight;

    private int screenWidth;

    private String videoUrl;

    private String contentId;

    private String shareTitle;

    private String shareSiteId;

    private FullScreenCallback landViewCallback;

    public VideoPendantView(Context context) {
        this(context, null);
    }

    public VideoPendantView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    private void initView(Context context) {
        this.screenWidth = ScreenUtils.getScreenWidth(context);
        LayoutInflater.from(getContext()).inflate(R.layout.video_pendant_layout, this);
        player = (LivePlayerView) findViewById(R.id.view_localVideo);
        // The player spans the screen width minus DIMEN_20DP and keeps 16:9 with integer division;
        // for example, a 1080 px screen and a 60 px margin give 1020 × 573.
        playerWidth = screenWidth - getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        playerHeight = playerWidth * 9 / 16;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(playerWidth, playerHeight);
        player.setLayoutParams(lp);
        player.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        player.setSize(playerWidth, playerHeight);

        player.setOnCompletionListener(this);
        player.setFullScreenListener(this);

        thumbView = (ImageView) findViewById(R.id.thumb_view);
        // The thumbnail gets the player's exact size, and FIT_XY stretches the image to fill it,
        // so it covers the player until play is tapped.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(playerWidth, playerHeight);
        thumbView.setLayoutParams(lp1);
        thumbView.setScaleType(ImageView.ScaleType.FIT_XY);

        playIconView = (ImageView) findViewById(R.id.play_icon_view);
        playIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playIconView.setVisibility(GONE);
                thumbView.setVisibility(GONE);
                // Starts playback of the URL handed to the player by setVideoData, so setVideoData
                // has to run first.
                player.handleStartBtnClick();
            }
        });
        titleView = (TextView) findViewById(com.drabetro.maoming.R.id.title);
        relatedLayout = findViewById(R.id.related_category_layout);
        videoLayout = findViewById(R.id.video_layout);
    }

    /**
     * Loads the thumbnail and passes the URL to the player without the autoplay flag. videoUrl is
     * kept for the stats report, and the player's back button stays hidden outside full screen.
     */
    public void setVideoData(String videoTitle, String videoUrl, String videoThumb) {
        player.setVideoBackVisibility(GONE);
        titleView.setText(videoTitle);
        ImageLoader.getInstance().displayImage(videoThumb, thumbView, ImageOptionsUtils.getListOptions(8));
        player.playVideo(videoUrl, videoTitle, false);
        this.videoUrl = videoUrl;
    }

    /**
     * Stats are reported first because the position, play ratio and buffer count read there come
     * from the player that onDestroy then tears down.
     */
    public void release() {
        reportPlayStats();
        player.onDestroy(true);
        player.releaseDanmaku();
    }

    public void pausePlayer() {
        player.pausePlayback();
    }

    public void setLandViewCallback(FullScreenCallback callback) {
        landViewCallback = callback;
    }

    /**
     * Sends the current position, play ratio and buffer count with the share info; content id,
     * title and site id stay null until setShareInfo runs.
     */
    private void reportPlayStats() {
        if (player != null) {
            LogReporter.getInstance().logVideoEvent(getContext(), contentId, shareTitle, shareSiteId, "news",
                    videoUrl, "video", player.getCurrentPosition() + "", player.getVideoPlayRation(), player.getBufferCount() + "");
        }
    }

    public void setShareInfo(String contentid, String title, String sharesiteId) {
        contentId = contentid;
        shareTitle = title;
        shareSiteId = sharesiteId;
    }

    /**
     * Undoes beforeStartFullWindow: the host is told first through the callback, then the video
     * area returns to wrap-content, the title and related views reappear and the back button is
     * hidden.
     */
    @Override
    public void beforeExitFullWindow() {
        if (landViewCallback != null) {
            landViewCallback.onExitFullWindow();
        }
        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        videoLayout.setLayoutParams(layoutParams);
        relatedLayout.setVisibility(VISIBLE);
        titleView.setVisibility(VISIBLE);
        player.getBackBtn().setVisibility(GONE);
    }

    @Override
    public void afterExitFullWindow() {

    }

    @Override
    public void beforeStartFullWindow() {
        if (landViewCallback != null) {
            landViewCallback.onStartFullWindow();
        }
        // Match-parent lets the video area fill its parent while title and related views are
        // hidden; the player's back button becomes visible for leaving full screen.
        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoLayout.setLayoutParams(layoutParams);
        relatedLayout.setVisibility(GONE);
        titleView.setVisibility(GONE);
        player.getBackBtn().setVisibility(VISIBLE);
    }

    @Override
    public void afterStartFullWindow() {

    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        reportPlayStats();
    }

    public boolean isFullScreen() {
        return player != null && player.isFullScreen();
    }

    /**
     * Does nothing while player is null; otherwise acts as a tap on the player's own full-screen
     * button.
     */
    public void toggleFullScreen() {
        if (player != null) {
            player.handleFullScreenBtnClick();
        }
    }

    /**
     * Lets the host react before this view relays itself out for entering or leaving full screen.
     */
    public interface FullScreenCallback {
        void onStartFullWindow();
        void onExitFullWindow();
    }
}
