/*
 * Assembles a video detail screen from an ad-capable player, a web view for video pages, a
 * description web view and a transparent top bar. loadVideo picks between hiding the page and
 * loading it, based on the entity type. loadVideoWithAd shows the player and runs a start ad first
 * when one is configured. Both routes fill describeWebView, which is also the web view handed to
 * the top bar for font size and sharing. Pause, resume, back and progress go to the player while
 * it is visible; otherwise pause and resume fall back to the video page.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.zt.player.BaseIjkVideoView;

/**
 * 视频详情View 封装广告视频、视频html和描述之间的切换
 */
public class FiveNewsDetailVideoView extends RelativeLayout {
    /**
     * Kept so that callbacks can cast it to Activity, both for finishing and for the chrome
     * client.
     */
    private Context context;

    private FiveNewsAdVideoView videoView;           // 视频广告 和视频
    private ArticleWebView videoWebView;            // 视频html
    private ArticleWebView describeWebView;         // 视频描述 用一个webView显示
    private FiveNewsDetailTopView topView;            // 顶部栏 返回 分享 更多

    private String videoType;

    public FiveNewsDetailVideoView(Context context) {
        this(context, null);
    }

    public FiveNewsDetailVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsDetailVideoView(Context context, AttributeSet attrs, int defStyle
    ) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.five_news_detail_video_view, this);
        videoView = (FiveNewsAdVideoView) findViewById(R.id.video_ad);
        videoWebView = (ArticleWebView) findViewById(R.id.video_webview);
        describeWebView = (ArticleWebView) findViewById(R.id.video_describe);
        topView = (FiveNewsDetailTopView) findViewById(R.id.five_detail_news_top_view);

        // Applied before any data is bound, so the bar starts transparent with white icons and
        // mode 2.
        topView.setTransparentStyle();
        // Replaces the back listener the top view set on itself, so back follows this view's
        // orientation rules instead of simply finishing.
        topView.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape with the player visible, back leaves full screen; in landscape with
                // the player hidden, back does nothing.
                if( getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){ //横屏
                    if(videoView.getVisibility() == VISIBLE){
                        videoView.toggleFullScreen();
                    }
                }else {
                    finishActivity();
                }
            }
        });
    }

    private void finishActivity() {
        ((Activity) context).finish();
        // The transition animation is set right after finish, with mode argument 1.
        AnimationUtil.setActivityAnimation(context, 1);
    }

    /**
     * 修改字体大小
     */
    public void updateFontSize() {
        topView.applyWebViewFontSize();
    }

    /**
     * 绑定NewItem
     */
    public void bindNewItem(NewItem newItem) {
        topView.bindNewItem(newItem);
    }

    /**
     * 根据 videoType 加载不同video
     */
    public void loadVideo(NewsDetailEntity videoEntity) {
        // Binds the description web view, not the video page, so top bar font changes and shares
        // act on the description.
        topView.setDetailAndWebView(videoEntity, describeWebView);

        videoType = videoEntity.getType();
        // For the upload type this method only hides the video page; it loads neither a video nor
        // a description.
        if ("upload".equals(videoType)) {
            videoWebView.setVisibility(GONE);
        } else {
            videoWebView.setVisibility(VISIBLE);
            // The clients are attached before loadUrl, so the page's first navigation already goes
            // through them.
            videoWebView.setWebViewClient(new CmsWebViewClient(context, null, null));
            videoWebView.setWebChromeClient(new CmsWebChromeClient((Activity) context, null, null, videoWebView));
            videoWebView.loadUrl(videoEntity.getVideo());
            loadDescribe(videoEntity);
        }
    }

    /**
     * 根据情况 加载video或者 广告
     */
    public void loadVideoWithAd(final NewsDetailEntity videoEntity, final AdEntity adEntity, final int currentPos) {
        videoView.setVisibility(VISIBLE);
        videoView.setDetailTopView(topView);

        // Must follow the setVisibility call above, because adjustDescribeMargin only acts when
        // the player is visible.
        adjustDescribeMargin();
        if (hasBeginAd(adEntity)) { // 起始广告
            videoView.bindAd(adEntity);
            // Both finishing and failing lead to the same playAd call, so an ad error still lets
            // the video start.
            videoView.setAdVideoCallback(new FiveNewsAdVideoView.AdVideoCallback() {
                @Override
                public void onAdFinished() { // 广告播放完毕 开始播放视频
                    videoView.playAd(videoEntity, adEntity, currentPos);
                }

                @Override
                public void onAdError() {
                    videoView.playAd(videoEntity, adEntity, currentPos);
                }
            });
        } else { // 没有起始广告 直接播放视频
            // Passes a null ad, so the player goes straight to the video.
            videoView.playAd(videoEntity, null, currentPos);
        }
        // The description loads right away, while the ad or video is still starting.
        loadDescribe(videoEntity);
    }

    /**
     * 视频view可见时 描述webView的上边距为屏幕宽度*0.5625
     */
    private void adjustDescribeMargin() {
        if (videoView.getVisibility() == VISIBLE) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) describeWebView.getLayoutParams();
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            // The factor 0.5625 is 9/16, leaving room for a 16:9 player; a 1080 px wide screen
            // gives 1080 × 0.5625 = 607.5, cut to 607. The params object is changed in place.
            layoutParams.topMargin = (int) (screenWidth * 0.5625f);
        }
    }

    /**
     * 设置全屏监听
     */
    public void setFullScreenListener(BaseIjkVideoView.FullScreenListener listener) {
        videoView.setFullScreenListener(listener);
    }

    private void loadDescribe(NewsDetailEntity videoEntity) {
        // A non-empty info type fills an asset template, replacing its title, time and description
        // placeholders and using empty text for null fields; otherwise the raw content is loaded
        // with the resource URL as the first argument.
        if (!TextUtils.isEmpty(videoEntity.getInfoType())) {
            String videoContentStr = AppUtil.getFromAssets(context, "html/nnfvideomode.html");
            describeWebView.loadContent(null, videoContentStr
                    .replace("NNF_VIDEO_TITLE", videoEntity.getTitle() == null ? "" : videoEntity.getTitle())
                    .replace("NNF_VIDEO_TIME", videoEntity.getPublished() == null ? "" : videoEntity.getPublished())
                    .replace("NNF_VIDEO_DESCRIPTION", videoEntity.getContent() == null ? "" : videoEntity.getContent()));
        } else {
            describeWebView.loadContent(videoEntity.getResource_url(), videoEntity.getContent());
        }
    }

    public void setNewsWebViewClient(CmsWebViewClient client) {
        if (describeWebView != null) {
            describeWebView.setWebViewClient(client);
        }
    }

    // 起始广告需要先播放
    private boolean hasBeginAd(AdEntity adEntity) {
        // A start ad needs every level present, enable equal to 1 and a non-empty resource; a null
        // at any level gives false.
        return adEntity != null
                && adEntity.getBanner() != null
                && adEntity.getBanner().getBegin() != null
                && adEntity.getBanner().getBegin().getEnable() == 1
                && !TextUtils.isEmpty(adEntity.getBanner().getBegin().getRessource());
    }

    public ArticleWebView getVideoDescribe() {
        return describeWebView;
    }

    /**
     * 释放视频和webView
     */
    public void destroyAll() {
        videoView.release();
        videoWebView.destroyDelegate();
        describeWebView.destroyDelegate();
    }

    /**
     * 暂停视频和webView
     */
    public void pauseAll() {
        // Only one media source is paused, the player taking priority over the page; the
        // description is always paused.
        if (videoView.getVisibility() == VISIBLE) {
            videoView.pauseAd();
        } else if (videoWebView.getVisibility()==VISIBLE) {
            videoWebView.pause();
        }

        describeWebView.pause();
    }

    public void resumeAll() {
        if (videoView.getVisibility() == VISIBLE) {
            videoView.resumeAd();
        } else if (videoWebView.getVisibility() == VISIBLE) {
            videoWebView.resume();
        }
        describeWebView.resume();
    }

    public boolean isAdPlaying() {
        // A visible video page means no ad is in play; otherwise the player is asked.
        if (videoWebView.getVisibility() == VISIBLE) {
            return false;
        }
        return videoView.hasAd();
    }

    public int getProgress() {
        // Returns 0 when the player field is null.
        return videoView != null ? videoView.getCurrentPosition() : 0;
    }

    public void onBackPressed() {
        // The player handles back while it is visible; otherwise the activity finishes with the
        // transition animation.
        if (videoView.getVisibility() == VISIBLE) {
            videoView.handleBackPressed();
        } else {
            finishActivity();
        }
    }

    /**
     * 修改topView为收藏界面
     */
    public void setCollectStyle(OnClickListener listener, boolean isCollected) {
        topView.setCollectStyle(listener, isCollected);
    }

    /**
     * 恢复topView为视频界面样式
     */
    public void resetTopView() {
        // Undoes setCollectStyle: the more icon and its click go back to the top view, and its
        // mode returns to 2.
        topView.setTransparentStyle();
    }
}
