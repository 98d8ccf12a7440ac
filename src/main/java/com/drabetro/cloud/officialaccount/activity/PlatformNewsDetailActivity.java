/*
 * Shows one public-account article with its account header, a share row and a follow button. The
 * flow starts when afterViewInit calls loadDetail, which fetches the article and its account.
 * bindData then fills the header, builds the share entity, sets the follow state and loads the
 * article HTML into the web view; the loading view stays up until the page finishes. The in-page
 * follow button and the top view both go through toggleAttention, and subscribe and unsubscribe
 * share the requesting flag so only one follow request runs at a time. Scrolling shows the top
 * view's centre area once the account row has scrolled past the top of the scroll view.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.helper.ContentActionHelper;
import com.drabetro.cloud.statusbar.ShareHelper;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.webtrack.JsSdk;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformNewsDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformNewsEntity;
import com.drabetro.cloud.officialaccount.views.PublicPlatformNewsDetailTopView;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.webview.BaseWebChromeClientListener;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.cloud.webview.CmsWebViewClientCallback;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import java.text.DecimalFormat;

/**
 * 公众平台文章详情
 */

public class PlatformNewsDetailActivity extends BaseActivity implements ViewTreeObserver.OnScrollChangedListener,
        PublicPlatformNewsDetailTopView.OnSubscribeClickListener {
    private PublicPlatformNewsDetailTopView topView;
    private ScrollView scrollView;
    private TextView newsTitleView;
    private TextView platformNameView;
    private TextView dateView;
    private TextView descView;
    private ImageView platformImageView;
    private ArticleWebView contentWebView;
    private LoadingView loadingView;
    private LinearLayout shareLayout;
    private TextView attentionButton;
    /**
     * Current follow state of the account. updateAttentionState sets it, and onClick reads it to
     * choose between unsubscribe and subscribe.
     */
    private boolean subscribed;
    /**
     * True while a subscribe or unsubscribe request is pending. Both methods return early while it
     * is set, and each of their callbacks clears it.
     */
    private boolean requesting;
    private RelativeLayout platformLayout;
    /**
     * Used by onFling to ignore flings that end below the screen height.
     */
    private float screenHeight;
    private String memberid;
    private String contentId;  //文章id
    private String pageSource;
    private JsSdk jsBridge;
    private OpenCmsClient articleRequest;
    private PlatformDetailEntity platformEntity;
    private PlatformNewsDetailEntity newsDetailEntity;
    private OpenCmsClient subscribeRequest;
    private OpenCmsClient unsubscribeRequest;
    /**
     * Stays null until updateShareEntity runs after a successful load, so the share buttons pass
     * null to ShareHelper before then.
     */
    private NewsDetailEntity shareEntity;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_platform:
                // platformEntity is assigned only in bindData, so taps before a successful load do
                // nothing.
                if (platformEntity != null) {
                    Intent platformIntent = new Intent(this, PublicPlatformDetailActivity.class);
                    platformIntent.putExtra("accountid", platformEntity.getAccountId());
                    startActivityForResult(platformIntent, 0);
                    AnimationUtil.setActivityAnimation(this, 0);
                }
                break;
            case R.id.tv_attention:
                // Passes the current state, so true leads to unsubscribe and false to subscribe.
                toggleAttention(subscribed);
                break;
            case R.id.weibo_share:
                // Each share button sends the same shareEntity to ShareHelper with a different
                // integer code.
                ShareHelper.share(this, shareEntity, 1);
                break;
            case R.id.qq_share:
                ShareHelper.share(this, shareEntity, 2);
                break;
            case R.id.wechat_share:
                ShareHelper.share(this, shareEntity, 3);
                break;
            case R.id.wechat_moments_share:
                ShareHelper.share(this, shareEntity, 5);
                break;
            default:
                break;
        }

    }

    private void toggleAttention(boolean subscribe) {
        if (subscribe) {//已关注
            unsubscribe();
        } else {//未关注
            subscribe();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_news_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // contentId identifies the article in loadDetail's request, and pageSource becomes the
        // prefix of the tracking page source in setupWebView.
        contentId = getIntent().getStringExtra("contentid");
        pageSource = getIntent().getStringExtra("pageSource");
        screenHeight = ScreenUtils.getScreenHeight(this);
        // Sent as the member id with the article, subscribe and unsubscribe requests.
        memberid = AccountUtils.getMemberId(this);
    }

    @Override
    protected void initView() {
        topView = (PublicPlatformNewsDetailTopView) findView(R.id.top_view);
        topView.setOnSubscribeClickListener(this);
        scrollView = (ScrollView) findView(R.id.scroll_view);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
        newsTitleView = (TextView) findView(R.id.news_title);
        platformNameView = (TextView) findView(R.id.platform_name);
        platformLayout = (RelativeLayout) findView(R.id.rl_platform);
        platformLayout.setOnClickListener(this);
        platformImageView = (ImageView) findView(R.id.platform_img);
        dateView = (TextView) findView(R.id.news_date);
        attentionButton = (TextView) findView(R.id.tv_attention);
        attentionButton.setOnClickListener(this);
        descView = (TextView) findView(R.id.tv_desc);
        contentWebView = (ArticleWebView) findView(R.id.platform_detail_content);
        contentWebView.setOnTouchListener(this);
        contentWebView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        shareLayout = (LinearLayout) findView(R.id.ll_share);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        // The retry button on the failure state simply runs loadDetail again.
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadDetail();
            }
        });

        setupShareButtons();
    }

    private void setupShareButtons() {
        // Hides the whole share row when none of the four platforms is registered with ShareSDK.
        // Otherwise each button is shown only if its own platform is present.
        if (ShareSDK.getPlatform(SinaWeibo.NAME) == null && ShareSDK.getPlatform(QQ.NAME) == null &&
                ShareSDK.getPlatform(Wechat.NAME) == null && ShareSDK.getPlatform(WechatMoments.NAME) == null) {
            shareLayout.setVisibility(View.GONE);
        } else {
            shareLayout.setVisibility(View.VISIBLE);

            View weibo = findViewById(R.id.weibo_share);
            weibo.setVisibility(ShareSDK.getPlatform(SinaWeibo.NAME) == null ? View.GONE : View.VISIBLE);
            weibo.setOnClickListener(this);

            View qq = findViewById(R.id.qq_share);
            qq.setVisibility(ShareSDK.getPlatform(QQ.NAME) == null ? View.GONE : View.VISIBLE);
            qq.setOnClickListener(this);

            View wechat = findViewById(R.id.wechat_share);
            wechat.setVisibility(ShareSDK.getPlatform(Wechat.NAME) == null ? View.GONE : View.VISIBLE);
            wechat.setOnClickListener(this);

            View wechatmoments = findViewById(R.id.wechat_moments_share);
            wechatmoments.setVisibility(ShareSDK.getPlatform(WechatMoments.NAME) == null ? View.GONE : View.VISIBLE);
            wechatmoments.setOnClickListener(this);
        }
    }

    @Override
    protected void afterViewInit() {
        loadDetail();
    }

    private void loadDetail() {
        // Prevents a second article request while one is already in progress, for example when
        // retry is tapped twice.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        articleRequest = CTMediaCloudRequest.getInstance().requestOAArticleDetail(memberid,
                contentId, PlatformNewsEntity.class, new CmsSubscriber<PlatformNewsEntity>(this) {
                    @Override
                    public void onSuccess(PlatformNewsEntity newsEntity) {
                        // A null body shows the no-data state and a failure shows the retry state.
                        // On success the loading view is hidden later, by onPageFinished in
                        // setupWebView.
                        if (newsEntity != null) {
                            bindData(newsEntity);
                        } else {
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        loadingView.showLoadFail();
                    }
                });
    }

    private void bindData(PlatformNewsEntity entity) {
        // Both fields must be set before updateShareEntity, which reads newsDetailEntity and
        // platformEntity. The code assumes the response carries both a content and an account.
        PlatformNewsDetailEntity detailEntity = entity.getContent();
        PlatformDetailEntity account = entity.getAccount();
        platformEntity = account;
        newsDetailEntity = detailEntity;
        updateShareEntity();
        platformNameView.setText(account.getAccountName());
        String typeStr = detailEntity.getCreatedStr();
        // Empty when pv is 0. For example, type 1 with pv 12345 gives a space, the "read" label,
        // "1.2w" and a space.
        String pvStr = detailEntity.getPv() == 0 ? "" : " " + getActionLabel(detailEntity.getType())
                + formatPageViews(detailEntity.getPv()) + " ";

        if (TextUtils.isEmpty(typeStr)) {
            typeStr = "";
        } else {
            typeStr = typeStr + " ";
        }

        // Builds the date line. Created text "X" with type 2 and pv 500 gives "X · <watch>500 ",
        // while an empty created text with pv 0 gives "".
        if (detailEntity.getPv() > 0) {
            typeStr = typeStr + "·" + pvStr;
        }

        dateView.setText(typeStr);
        descView.setText(account.getDesc());
        ImageLoaderUtils.displayImage(platformEntity.getAvatar(), platformImageView, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
        // Only an issubscribed value of 1 counts as followed; any other value shows the follow
        // button.
        if (platformEntity.getIssubscribed() == 1) {//已关注
            updateAttentionState(true);
            subscribed = true;
        } else {
            updateAttentionState(false);
        }

        // The bridge must exist before setupWebView, which calls jsBridge.setNewItem.
        jsBridge = new JsSdk(PlatformNewsDetailActivity.this, contentWebView);
        newsTitleView.setText(detailEntity.getTitle());
        contentWebView.loadContent(null, detailEntity.getContent());
        // Registers this activity under the name MediaClient for page scripts. Only methods
        // annotated with @JavascriptInterface, here isClient, are reachable from JavaScript.
        contentWebView.addJavascriptInterface(this, "MediaClient");
        setupWebView();
    }

    /**
     * 更新分享对象
     */
    private void updateShareEntity() {
        // Does nothing until bindData has stored the article.
        if (newsDetailEntity != null) {
            shareEntity = new NewsDetailEntity();
            shareEntity.setTitle(newsDetailEntity.getTitle());
            shareEntity.setContentid(newsDetailEntity.getContentId());
            shareEntity.setShare_url(newsDetailEntity.getShareurl());
            shareEntity.setShare_image(newsDetailEntity.getShareimg());
            // The share summary comes from the account description, not from the article.
            shareEntity.setSummary(platformEntity.getDesc());
            // Uses the same app id (308) as the tracking item built in setupWebView.
            shareEntity.appId = 308;
            topView.bindData(platformEntity, shareEntity, contentWebView);

        }
    }

    /**
     * Keeps the subscribed flag, the button look and text, and the top view in step. Followed
     * gives a grey rounded background; not followed gives a left-to-right theme gradient.
     */
    private void updateAttentionState(boolean subscribe) {
        GradientDrawable gradientDrawable;
        if (subscribe) {//已关注
            subscribed = true;
            gradientDrawable = ShapeUtils
                    .createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP), getResources().getColor(R.color.color_dedede));
            attentionButton.setBackground(gradientDrawable);
            attentionButton.setText(getString(R.string.attentioned_label));
            topView.setSubscribed(true);
        } else {//未关注
            subscribed = false;
            gradientDrawable = ShapeUtils.createRectangleGradientDrawable(getResources().getDimension
                    (R.dimen.DIMEN_24DP), TemplateManager.getGradientThemeColor(activity), GradientDrawable
                    .Orientation.LEFT_RIGHT);
            attentionButton.setBackground(gradientDrawable);
            attentionButton.setText(getString(R.string.attention_label));
            topView.setSubscribed(false);
        }
    }

    private void setupWebView() {
        NewItem item = new NewItem();
        // For example, pageSource "home" with account name "News" gives "home/News". Without an
        // account, pageSource is used alone.
        item.setPageSource(pageSource + (platformEntity == null ? "" : "/" + platformEntity.getAccountName()));
        item.setContentid(newsDetailEntity == null ? "" : newsDetailEntity.getContentId());
        item.setTitle(newsDetailEntity == null ? "" : newsDetailEntity.getTitle());
        item.setAppid(308);
        jsBridge.setNewItem(item);
        CmsWebViewClient webViewClient = new CmsWebViewClient(PlatformNewsDetailActivity.this, jsBridge, null);
        // Hiding the loading view here means the spinner covers the article until the web page has
        // finished loading.
        webViewClient.setCallback(new CmsWebViewClientCallback() {
            @Override
            public void onPageFinished(CmsWebView webView, String url) {
                super.onPageFinished(webView, url);
                loadingView.hideLoading();
            }
        });
        contentWebView.setWebViewClient(webViewClient);
        CmsWebChromeClient webChromeClient = new CmsWebChromeClient();
        webChromeClient.setListener(new BaseWebChromeClientListener() {
            @Override
            public void onProgressChanged(CmsWebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // ContentActionHelper is bound to the web view only once progress reports 100.
                if (newProgress == 100) {
                    ContentActionHelper.bindWebView(activity, null, contentWebView, null);
                }
            }
        });
        contentWebView.setWebChromeClient(webChromeClient);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK and request code 123 are passed to the web view. The
        // platform detail screen, started with code 0, is not forwarded.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 123:
                    if (contentWebView != null) {
                        contentWebView.handleActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        }
    }

    private void subscribe() {
        // Ignores taps while another follow request is pending, or before the account has loaded.
        if (requesting || platformEntity == null) {
            return;
        }
        requesting = true;
        subscribeRequest = CTMediaCloudRequest.getInstance().subscribeOA(memberid,
                platformEntity.getAccountId(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
                    @Override
                    public void onSuccess(PlatformCommon platformCommon) {
                        // A data value of 1 means it worked and switches the state to followed.
                        // Any other non-null response only shows the "followed" label as a toast,
                        // and a null response shows nothing.
                        if (platformCommon != null && platformCommon.getData() == 1) {
                            showToast(R.string.attention_success);
                            updateAttentionState(true);
                        } else if (platformCommon != null) {
                            showToast(R.string.attentioned_label);
                        }
                        requesting = false;
                    }

                    @Override
                    public void onFailure(String s) {
                        showToast(R.string.attention_fail);
                        requesting = false;
                    }
                });
    }

    private void unsubscribe() {
        if (requesting || platformEntity == null) {
            return;
        }
        requesting = true;
        unsubscribeRequest = CTMediaCloudRequest.getInstance().unsubscribeOA(memberid,
                platformEntity.getAccountId(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
                    @Override
                    public void onSuccess(PlatformCommon platformCommon) {
                        // A data value of 1 switches the state to not followed. Any other non-null
                        // response shows the cancel-failed toast and keeps the state, and a null
                        // response changes nothing.
                        if (platformCommon != null) {
                            if (platformCommon.getData() == 1) {
                                showToast(R.string.attention_cancel_success);
                                updateAttentionState(false);
                            } else {
                                showToast(R.string.attention_cancel_fail);
                            }
                        }
                        requesting = false;
                    }

                    @Override
                    public void onFailure(String s) {
                        showToast(R.string.attention_cancel_fail);
                        requesting = false;
                    }
                });
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Finishes the screen on a mostly horizontal fling. With dx 300 and dy 50, 300 − 50 = 250
        // > 200, so the fling closes the screen when |velocityX| > |velocityY|. The method returns
        // false in all cases.
        int dx = (int) (e2.getX() - e1.getX());
        int dy = (int) (e2.getY() - e1.getY());
        if (Math.abs(velocityX) > Math.abs(velocityY)
                && (Math.abs(velocityX) > 0) && e2.getRawY() < screenHeight && (Math.abs(dx) - Math.abs(dy) > 200)) {
            finishActi(PlatformNewsDetailActivity.this, 1);
            AnimationUtil.setActivityAnimation(PlatformNewsDetailActivity.this, 1);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending requests so that their callbacks do not update this activity after
        // it is destroyed.
        cancelApiRequest(articleRequest);
        cancelApiRequest(subscribeRequest);
        cancelApiRequest(unsubscribeRequest);
        contentWebView.destroyDelegate();
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    private String getActionLabel(int type) {
        String typeStr;
        // Types 2 and 3 use the "watch" label; type 1 and any other value use "read".
        switch (type) {
            case 1:
            default:
                typeStr = getResources().getString(R.string.read);
                break;
            case 2:
            case 3:
                typeStr = getResources().getString(R.string.watch);
                break;
        }
        return typeStr;
    }

    private String formatPageViews(int pageViews) {
        String pageViewsStr;
        // Counts below 10000 are shown as they are, for example 9999 gives "9999". Larger counts
        // are divided by 10000 with pattern "#.0" and get "w": 12345 gives "1.2w" and 10000 gives
        // "1.0w".
        if (pageViews < 10000) {
            pageViewsStr = pageViews + "";
        } else {
            DecimalFormat df = new DecimalFormat("#.0");
            pageViewsStr = df.format(pageViews / 10000.0) + "w";
        }
        return pageViewsStr;
    }

    @Override
    public void onSubscribeClick(boolean subscribe) {
        toggleAttention(subscribe);
    }


    @Override
    public void onScrollChanged() {
        // Compares the bottom edge of the account row with the top of the scroll view, both in
        // screen coordinates. Row y 300 with height 120 gives 420, which is below a scroll top of
        // 200, so the centre area stays hidden. After a 250px scroll, 50 + 120 = 170 ≤ 200, so it
        // is shown.
        int[] location = new int[2];
        //获得该控件在屏幕中的位置
        platformLayout.getLocationOnScreen(location);
        int y = location[1] + platformLayout.getHeight();//该控件的高度加上相对于屏幕顶部的y值，得到该控件相对于屏幕顶部的位置
        int[] topScrollLocation = new int[2];
        scrollView.getLocationOnScreen(topScrollLocation);
        int topY = topScrollLocation[1];
        if (y <= topY) {
            topView.setTopCenterVisibility(View.VISIBLE);
        } else {
            topView.setTopCenterVisibility(View.INVISIBLE);
        }
    }

}
