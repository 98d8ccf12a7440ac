/*
 * Builds a news detail page for a video: a player area above a web view holding the description.
 * The NewItem constructor inflates a layout with two ViewStubs. bindNewsDetail inflates exactly
 * one of them, chosen by the entity type. "upload" gets the local VideoDetailView player with
 * sensor rotation; any other type gets a web-page player with portrait lock, which loads the video
 * URL. videoType, set during binding, then decides which player the lifecycle and layout methods
 * talk to. setnavType prepares the HTML template and navType that binding and setWebData read, so
 * it must run before them.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.webtrack.JsSdk;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

public class NewsDetailVideoView extends LinearLayout {

    private VideoDetailView videoDetailView;
    private ArticleWebView describeWebView, ykWebView;
    private LoadingView loadingView;

    private String videoType;
    private String videoUrl;

    private String htmlContent;
    private NewItem newItem;
    private TextView moreView, backView;
    private RelativeLayout topLayout;
    /**
     * Defaults to 2, which selects the template path in setWebData, but htmlContent stays null
     * until setnavType runs.
     */
    private int navType = 2;
    private FrameLayout tinyVideoLayout;
    private ViewStub localViewStub, youkuViewStub;


    private Context mContext;

    /**
     * This constructor inflates nothing, so every child view field stays null and the bind methods
     * cannot be used.
     */
    public NewsDetailVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public NewsDetailVideoView(Context context, NewItem newitem) {
        super(context);
        this.newItem = newitem;
        if (getChildCount() != 0)
            removeAllViews();
        this.mContext = context;

        // Inflated without a parent and then added as the only child.
        View view = LayoutInflater.from(context).inflate(R.layout.view_videodeail, null);

        // The stubs are inflated lazily in bindNewsDetail. A ViewStub can be inflated only once,
        // so bindNewsDetail is meant to run once per instance.
        localViewStub = (ViewStub) view.findViewById(R.id.videoview_local);
        youkuViewStub = (ViewStub) view.findViewById(R.id.mp4youku_videoview);
        describeWebView = (ArticleWebView) view.findViewById(R.id.video_describe);
        tinyVideoLayout = (FrameLayout) view.findViewById(R.id.tiny_video_layout);
        addView(view);
    }

    /**
     * The cast assumes the description's parent sits in a RelativeLayout.
     */
    private void adjustDescribeMargin() {
        View videoDescribeParent = (View) describeWebView.getParent();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoDescribeParent.getLayoutParams();

        if ("upload".equals(videoType)) {
            // Gives a 16:9 player area at full width. For example, a 1080 px screen yields 1080 ×
            // 9 / 16 = 607.5, truncated to 607.
            lp.topMargin = (int) ((ScreenUtils.getScreenWidth(mContext) * 9) / 16f);
        } else {
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP);
        }

        videoDescribeParent.setLayoutParams(lp);
    }

    public void setNewsWebViewClient(CmsWebViewClient webViewClient) {
        if (describeWebView != null) {
            describeWebView.setWebViewClient(webViewClient);
        }
    }

    /**
     * The stored text-size preference (default 1) maps 0..3 to 16/18/20/22px; any other value
     * keeps 18px. navType 3 and 2 load different asset templates with FONTSIZE replaced. Other
     * navType values leave htmlContent unchanged.
     */
    public void setnavType(int type) {
        navType = type;
        String replaceTxt = "18px";
        int fontSize = XmlUtils.getInstance(mContext).getKeyIntValue("FIVE_TEXT_SIZE", 1);
        if (fontSize == 0) {
            replaceTxt = "16px";
        } else if (fontSize == 1) {
            replaceTxt = "18px";
        } else if (fontSize == 2) {
            replaceTxt = "20px";
        } else if (fontSize == 3) {
            replaceTxt = "22px";
        }
        if (navType == 3) {
            htmlContent = AppUtil.getFromAssets(mContext, "html/videomode3.html").replace("FONTSIZE", replaceTxt);
        } else if (navType == 2) {
            htmlContent = AppUtil.getFromAssets(mContext, "html/detailvideo.html").replace("FONTSIZE", replaceTxt);
        }
    }

    private void initLocalVideo(View local_videoview) {

        videoDetailView = (VideoDetailView) local_videoview.findViewById(R.id.layout_videoview);
        // Passes the current navType, so setnavType must be called before bindNewsDetail for the
        // player to see it.
        videoDetailView.initData(newItem, navType);

    }

    private void initYoukuView(View video_describe, OnClickListener onclick) {

        ykWebView = (ArticleWebView) video_describe.findViewById(R.id.mvideoweb);
        // The client is built with no JS SDK and no progress bar; loading state is shown through
        // loadingView instead.
        ykWebView.setWebViewClient(new VideoWebViewClient(mContext, null, null));
        // Casts the context to Activity, so this path needs a view created from an Activity.
        ykWebView.setWebChromeClient(new CmsWebChromeClient((Activity) mContext, null, null, ykWebView));
        loadingView = (LoadingView) video_describe.findViewById(R.id.loading_view);
        topLayout = (RelativeLayout) video_describe.findViewById(R.id.top_layout_threemode);
        backView = (TextView) video_describe.findViewById(R.id.three_newsdetail_top_back);
        BgTool.setTextBgIcon(mContext, backView, R.string.txicon_top_back_48, R.color.color_ffffff);
        moreView = (TextView) video_describe.findViewById(R.id.three_newsdetail_top_more);
        BgTool.setTextBgIcon(mContext, moreView, R.string.txicon_three_more, R.color.color_ffffff);

        if (navType == 3) {

            topLayout.setVisibility(View.VISIBLE);
            // The more button is shown only when the item has no NnfNewsInfo.
            moreView.setVisibility((newItem == null || newItem.getNnfNewsInfo() == null) ? View.VISIBLE : View.GONE);
        }

    }

    public int getProgress() {
        // Returns 0 when no local player exists, as on the web-player path.
        return (videoDetailView == null) ? 0 : videoDetailView.getProgress();
    }

    public ArticleWebView getVideoDescribe() {
        return describeWebView;
    }

    public ArticleWebView getYKVideoview() {
        return ykWebView;
    }

    public VideoDetailView getVideoView() {
        return videoDetailView;
    }

    public View getVideoLayoutView() {
        // On the web path this returns the web view's container, which exists only after that stub
        // has been inflated.
        return "upload".equals(videoType) ? videoDetailView : (View) ykWebView.getParent();
    }

    public FrameLayout getTinyVideoLayout() {
        return tinyVideoLayout;
    }

    /**
     * 0 resumes, 1 pauses and 2 destroys the local player; other values and a missing player are
     * ignored.
     */
    public void setVideoPlayState(int type) {
        if (videoDetailView != null) {
            if (type == 0) {
                videoDetailView.resumePlayer();
            } else if (type == 1) {
                videoDetailView.pausePlayer();
            } else if (type == 2) {
                videoDetailView.destroyPlayer();
            }
        }
    }

    /**
     * The description is hidden in full screen so only the player remains, and shown again on
     * exit.
     */
    public void setFullScreen(boolean island) {

        if (videoDetailView != null) {
            if (island) {
                describeWebView.setVisibility(GONE);
                videoDetailView.enterFullScreen();
            } else {
                describeWebView.setVisibility(VISIBLE);
                videoDetailView.exitFullScreen();
            }
        }
    }

    /**
     * 'r' resumes, 'p' pauses and 'd' destroys. The upload branch calls the local player without a
     * null check, so it relies on bindNewsDetail having run.
     */
    public void onStateChanged(char type) {
        if ("upload".equals(videoType)) {

            if (type == 'r') {
                videoDetailView.resumePlayer();
            } else if (type == 'p') {
                videoDetailView.pausePlayer();
            } else if (type == 'd') {
                videoDetailView.destroyPlayer();
            }

        } else {

            if (ykWebView != null) {

                if (type == 'r' || type == 'p') {
                    handlePlayerState(type);

                } else if (type == 'd') {
                    // On the web path, 'd' only clears the drawing cache; the web view itself is
                    // not destroyed here.
                    ykWebView.destroyDrawingCache();
                }

            }
        }

    }

    public void releaseVideo() {

        if (videoDetailView != null) {
            videoDetailView.releasePlayer();
        }

    }

    /**
     * Maps 'r' and 'p' onto the web view's resume and pause.
     */
    private void handlePlayerState(char type) {

        if (type == 'r') {
            ykWebView.resume();
        } else if (type == 'p') {
            ykWebView.pause();
        }
    }

    public void bindNewsDetail(NewsDetailEntity videoEntity, OnClickListener onclick, Activity context) {

        if ("upload".equals(videoEntity.getType())) {//上传视频
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            // Inflating the stub creates the player, so initLocalVideo must follow before any
            // player call.
            View local_videoview = localViewStub.inflate();
            initLocalVideo(local_videoview);
            videoType = "upload";
            // videoType is assigned only after the stub is inflated.
            videoDetailView.setOnViewListenter(onclick);

        } else {

            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            View videodescribe = youkuViewStub.inflate();
            initYoukuView(videodescribe, onclick);
            backView.setOnClickListener(onclick);
            moreView.setOnClickListener(onclick);
            videoType = "youku";

            // An empty video URL shows the load-failure state and hides the web player instead of
            // loading.
            if (!StringUtils.isEmpty(videoEntity.getVideo())) {
                videoUrl = videoEntity.getVideo();
                ykWebView.loadUrl(videoUrl);
            } else {
                loadingView.showLoadFail();
                ykWebView.setVisibility(View.GONE);
            }
            // Only the web path fills the description here; the upload path fills it through
            // bindVideoWithAd.
            setWebData(videoEntity);
        }

        // Runs after videoType is set, because the margin depends on it.
        adjustDescribeMargin();

    }

    public void setWebData(NewsDetailEntity videoEntity) {
        // A non-empty info type uses its own template with title, time and description filled in,
        // null fields becoming empty strings. This ignores htmlContent and navType.
        if (!StringUtils.isEmpty(videoEntity.getInfoType())) {
            htmlContent = AppUtil.getFromAssets(mContext, "html/nnfvideomode.html");
            describeWebView.loadContent(null, htmlContent.replace("NNF_VIDEO_TITLE", videoEntity.getTitle() == null ? "" : videoEntity.getTitle())
                    .replace("NNF_VIDEO_TIME", videoEntity.getPublished() == null ? "" : videoEntity.getPublished())
                    .replace("NNF_VIDEO_DESCRIPTION", videoEntity.getContent() == null ? "" : videoEntity.getContent()));
        } else {
            if (navType == 2 || navType == 3) {
                // Fills the content into the template prepared by setnavType. Other navType values
                // load the raw content with the resource URL as base.
                describeWebView.loadContent(null, htmlContent.replace("CMXYNSDI", videoEntity.getContent()));
            } else {
                describeWebView.loadContent(videoEntity.getResource_url(), videoEntity.getContent());
            }
        }
    }

    /**
     * Needs the local player, so it only works after bindNewsDetail took the upload path.
     */
    public void bindVideoWithAd(NewsDetailEntity videoEntity, OnClickListener onclick, AdEntity entity, int currentPosition) {

        if (videoEntity != null) {

            // Fixes the player to 16:9, matching the description margin set for uploaded videos.
            videoDetailView.setAspectRatio(16, 9);
            videoDetailView.bindData(videoEntity, entity, onclick, currentPosition);
            setWebData(videoEntity);
        }

    }

    public void resumeDescribe() {
        if (describeWebView != null) {
            describeWebView.resume();
        }
    }

    public class VideoWebViewClient extends CmsWebViewClient {
        public VideoWebViewClient(Context context, JsSdk sdk, ProgressBar progressBar) {
            super(context, sdk, progressBar);
        }

        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
            return false;
        }

        @Override
        public void onReceivedError(CmsWebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Load errors on the web player switch the loading view to its failure state.
            loadingView.showLoadFail();
        }

        @Override
        public void onPageFinished(CmsWebView view, String url) {
            super.onPageFinished(view, url);
            // The loading indicator is hidden once the player page finishes loading.
            loadingView.hideLoading();
        }
    }
}
