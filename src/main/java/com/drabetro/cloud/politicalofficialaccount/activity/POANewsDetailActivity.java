/*
 * Shows one political official account article. The content ID from the launching intent is
 * fetched from the server together with the publishing account. The title, account header, date
 * and view count are then filled in, and the HTML body is rendered in a web view. The fetched
 * account and article are kept in fields that the share entity, the page tracker, the subscribe
 * buttons and the account-detail link all read, so showArticle must run before any of them is
 * used. Subscribing can be toggled from the header button or from the top bar, and both routes
 * share one in-flight flag.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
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
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.webtrack.JsSdk;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformNewsDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POANewsEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POANewsDetailTopView;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.utils.UrlPatterns;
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
 * Listens for scrolls in the ScrollView's view tree and for subscribe taps from the top bar. It is
 * also the click listener for its buttons and the object exposed to the article page's script.
 */
public class POANewsDetailActivity extends BaseActivity implements ViewTreeObserver.OnScrollChangedListener,
        POANewsDetailTopView.OnSubscribeClickListener {
    private POANewsDetailTopView topView;
    private ScrollView scrollView;
    private TextView titleView;
    private TextView accountNameView;
    private TextView dateView;
    private TextView descView;
    private TextView attentionView;
    private ArticleWebView contentWebView;

    /**
     * Screen height read once in initData; onFling ignores flings whose end point lies at or below
     * it.
     */
    private float screenHeight;
    private RelativeLayout poaLayout;
    private ImageView accountImageView;

    /**
     * Article ID read from the "contentid" extra and sent with every detail request, including
     * retries; a missing extra leaves it null.
     */
    private String contentId;
    private String sourcePage;
    /**
     * Set together with poaDetail by showArticle, and both stay null until the first successful
     * load, which is why subscribing, unsubscribing and the account link check poaDetail first.
     */
    private PlatformNewsDetailEntity newsDetail;
    private POADetailEntity poaDetail;

    /**
     * Mirrors the state last drawn by updateSubscribeButton; the header button passes it to
     * toggleSubscribe to choose between subscribing and unsubscribing.
     */
    private boolean subscribed;
    /**
     * Created for each shown article and handed to both the web view client and the NewItem built
     * in setupWebView.
     */
    private JsSdk pageTracker;
    private OpenCmsClient articleRequest;
    private OpenCmsClient subscribeRequest;

    /**
     * Null until prepareShareEntity runs after the first successful load.
     */
    private NewsDetailEntity shareEntity;
    private LinearLayout shareLayout;
    private LoadingView loadingView;

    /**
     * True while a subscribe or unsubscribe request is in flight; both paths check and clear it,
     * so only one request runs at a time and repeated taps are dropped.
     */
    private boolean requesting;
    private OpenCmsClient unsubscribeRequest;

    @Override
    public void onClick(View view) {
        // Each share button hands ShareHelper its own platform number together with the same
        // shareEntity.
        switch (view.getId()) {
            case R.id.qq_share:
                ShareHelper.share(this, shareEntity, 2);
                break;
            case R.id.wechat_share:
                ShareHelper.share(this, shareEntity, 3);
                break;
            case R.id.wechat_moments_share:
                ShareHelper.share(this, shareEntity, 5);
                break;
            case R.id.weibo_share:
                ShareHelper.share(this, shareEntity, 1);
                break;
            case R.id.tv_attention:
                // Passes the current state, so a subscribed account is unsubscribed and an
                // unsubscribed one is subscribed.
                toggleSubscribe(subscribed);
                break;
            case R.id.rl_poa:
                // Ignored until the account has loaded; request code 0 is not handled in
                // onActivityResult, so returning from the account page changes nothing here.
                if (poaDetail != null) {
                    Intent intent = new Intent(this, POADetailActivity.class);
                    intent.putExtra("accountid", poaDetail.getAccountId());
                    startActivityForResult(intent, 0);
                    AnimationUtil.setActivityAnimation(this, 0);
                }
                break;
        }
    }

    /**
     * The parameter shadows the field; callers pass the state they show, the header its field and
     * the top bar its own flag.
     */
    private void toggleSubscribe(boolean subscribed) {
        if (subscribed) {
            unsubscribePoa();
        } else {
            subscribePoa();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.poa_aty_news_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        contentId = getIntent().getStringExtra("contentid");
        sourcePage = getIntent().getStringExtra("pageSource");
        screenHeight = ScreenUtils.getScreenHeight(this);
    }

    @Override
    protected void initView() {
        topView = (POANewsDetailTopView) findView(R.id.top_view);
        topView.setOnSubscribeClickListener(this);
        scrollView = (ScrollView) findView(R.id.scroll_view);
        // Registered on the tree observer, so onScrollChanged runs for scrolls anywhere in that
        // tree and recomputes both positions each time.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
        titleView = (TextView) findView(R.id.news_title);
        accountNameView = (TextView) findView(R.id.poa_name);
        poaLayout = (RelativeLayout) findView(R.id.rl_poa);
        poaLayout.setOnClickListener(this);
        accountImageView = (ImageView) findView(R.id.poa_img);
        dateView = (TextView) findView(R.id.news_date);
        attentionView = (TextView) findView(R.id.tv_attention);
        attentionView.setOnClickListener(this);
        descView = (TextView) findView(R.id.tv_desc);
        contentWebView = (ArticleWebView) findView(R.id.poa_detail_content);
        contentWebView.setOnTouchListener(this);
        contentWebView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        shareLayout = (LinearLayout) findView(R.id.ll_share);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        // Retry reuses loadArticle, whose isLoading check stops a second request while one is
        // pending.
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadArticle();
            }
        });

        initShareButtons();
    }

    private void initShareButtons() {
        // If none of the four platforms is registered with ShareSDK the whole share row is hidden;
        // otherwise each button is shown only when its own platform is registered.
        if (ShareSDK.getPlatform(SinaWeibo.NAME) == null
                && ShareSDK.getPlatform(QQ.NAME) == null
                && ShareSDK.getPlatform(Wechat.NAME) == null
                && ShareSDK.getPlatform(WechatMoments.NAME) == null) {
            shareLayout.setVisibility(View.GONE);

        } else {
            shareLayout.setVisibility(View.VISIBLE);
            View weiboShare = findViewById(R.id.weibo_share);
            weiboShare.setVisibility(ShareSDK.getPlatform(SinaWeibo.NAME) == null ? View.GONE : View.VISIBLE);
            weiboShare.setOnClickListener(this);
            View qqShare = findViewById(R.id.qq_share);
            qqShare.setVisibility(ShareSDK.getPlatform(QQ.NAME) == null ? View.GONE : View.VISIBLE);
            qqShare.setOnClickListener(this);
            View wechatShare = findViewById(R.id.wechat_share);
            wechatShare.setVisibility(ShareSDK.getPlatform(Wechat.NAME) == null ? View.GONE : View.VISIBLE);
            wechatShare.setOnClickListener(this);
            View wechatMomentsShare = findViewById(R.id.wechat_moments_share);
            wechatMomentsShare.setVisibility(ShareSDK.getPlatform(WechatMoments.NAME) == null ? View.GONE : View.VISIBLE);
            wechatMomentsShare.setOnClickListener(this);
        }
    }

    @Override
    protected void afterViewInit() {
        loadArticle();
    }

    private void loadArticle() {
        // A tap while a load is already showing starts no second request. After success the
        // loading view stays up until onPageFinished hides it.
        if (!loadingView.isLoading()) {
            loadingView.showLoading();
            articleRequest = CTMediaCloudRequest.getInstance().requestPOAArticleDetail(AccountUtils.getMemberId(this), contentId, POANewsEntity.class,
                    new CmsSubscriber(this) {
                        @Override
                        public void onSuccess(Object o) {
                            handleResult((POANewsEntity) o);
                        }

                        public void handleResult(POANewsEntity result) {
                            // A null body counts as empty content, not a failure, so the no-data
                            // view is shown instead of the retry view.
                            if (result != null) {
                                showArticle(result);
                            } else {
                                loadingView.showNoData();
                            }
                        }

                        @Override
                        public void onFailure(String errStr) {
                            loadingView.showLoadFail();
                        }
                    });
        }
    }

    private void showArticle(POANewsEntity entity) {
        // Both fields are stored before prepareShareEntity, which reads them.
        PlatformNewsDetailEntity newsDetailEntity = entity.getContent();
        POADetailEntity poaDetailEntity = entity.getAccount();
        poaDetail = poaDetailEntity;
        newsDetail = newsDetailEntity;
        prepareShareEntity();
        accountNameView.setText(poaDetailEntity.getAccountName());
        String createdTime = newsDetailEntity.getCreatedStr();
        // For a count of 12345 and type 2, pv is a space, the watch label, "1.2w" and a space, and
        // desc becomes the created time, a space, a dot and pv. A count of 0 adds neither dot nor
        // label, and a negative count builds pv but never appends it.
        String pv = newsDetailEntity.getPv() == 0 ? "" : " " + getReadLabel(newsDetailEntity.getType()) + formatPageView(newsDetailEntity.getPv()) + " ";
        String desc = (TextUtils.isEmpty(createdTime) ? "" : createdTime + " ");
        if (newsDetailEntity.getPv() > 0) {
            desc += "·" + pv;
        }
        dateView.setText(desc);
        descView.setText(poaDetailEntity.getDesc());
        ImageLoaderUtils.displayImage(poaDetailEntity.getAvatar(), accountImageView, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
        // Only a value of 1 counts as subscribed; any other value draws the not-subscribed button.
        if (poaDetail.getIssubscribed() == 1) {
            updateSubscribeButton(true);
            subscribed = true;
        } else {
            updateSubscribeButton(false);
        }
        // The tracker must exist before setupWebView, which gives it the NewItem and passes it to
        // the web view client.
        pageTracker = new JsSdk(this, contentWebView);
        titleView.setText(newsDetailEntity.getTitle());
        contentWebView.loadContent(null, newsDetailEntity.getContent());
        // Exposes this activity to page script as MediaClient; only methods marked
        // JavascriptInterface, here isClient, can be called from the page.
        contentWebView.addJavascriptInterface(this, "MediaClient");
        setupWebView();
    }

    /**
     * Copies the title, ID, share URL and share image from the article and the summary from the
     * account description, then hands the entity, the account and the web view to the top bar.
     * Does nothing while newsDetail is null.
     */
    private void prepareShareEntity() {
        if (newsDetail != null) {
            shareEntity = new NewsDetailEntity();
            shareEntity.setTitle(newsDetail.getTitle());
            shareEntity.setContentid(newsDetail.getContentId());
            shareEntity.setShare_url(newsDetail.getShareurl());
            shareEntity.setShare_image(newsDetail.getShareimg());
            shareEntity.setSummary(poaDetail.getDesc());
            // Fixed app ID, the same value setupWebView puts on the tracking NewItem.
            shareEntity.appId = 700;
            topView.bindPoaDetail(poaDetail, shareEntity, contentWebView);
        }
    }

    /**
     * Keeps the field, the header button and the top bar in step. Subscribed gets a flat grey
     * rounded background and the subscribed label; not subscribed gets the theme gradient running
     * left to right and the subscribe label.
     */
    private void updateSubscribeButton(boolean isSubscribe) {
        if (isSubscribe) {
            subscribed = true;
            attentionView.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP),
                    getResources().getColor(R.color.color_dedede)));
            attentionView.setText(getString(R.string.attentioned_label));
            topView.setSubscribed(true);
        } else {
            subscribed = false;
            attentionView.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP),
                    TemplateManager.getGradientThemeColor(activity), GradientDrawable.Orientation.LEFT_RIGHT));
            attentionView.setText(getString(R.string.attention_label));
            topView.setSubscribed(false);
        }
    }

    private void setupWebView() {
        NewItem newItem = new NewItem();
        // The page source is the launch source plus a slash and the account name, so source "X"
        // and account "Y" give "X/Y"; with no account only the source remains.
        newItem.setPageSource(sourcePage + (poaDetail == null ? "" : "/" + poaDetail.getAccountName()));
        newItem.setContentid(newsDetail == null ? "" : newsDetail.getContentId());
        newItem.setTitle(newsDetail == null ? "" : newsDetail.getTitle());
        newItem.setAppid(700);
        pageTracker.setNewItem(newItem);

        CmsWebViewClient webViewClient = new CmsWebViewClient(this, pageTracker, null);
        webViewClient.setCallback(new CmsWebViewClientCallback() {
            @Override
            public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
                // Links clicked inside the article open in a separate page
                if (Patterns.WEB_URL.matcher(url).matches() || UrlPatterns.URL_PATTERN.matcher(url).matches()) {
                    // Returning true stops the web view from loading the link itself; URLs
                    // matching neither pattern fall through to the default handling.
                    Intent intent = new Intent(POANewsDetailActivity.this, LinkActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    AnimationUtil.setActivityAnimation(POANewsDetailActivity.this, 0);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(CmsWebView view, String url) {
                super.onPageFinished(view, url);
                // This is the only place the loading view is hidden after a successful load, so it
                // covers the page until the HTML has rendered.
                loadingView.hideLoading();
            }
        });
        contentWebView.setWebViewClient(webViewClient);

        CmsWebChromeClient webChromeClient = new CmsWebChromeClient();
        webChromeClient.setListener(new BaseWebChromeClientListener() {

            @Override
            public void onProgressChanged(CmsWebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The web view is bound through ContentActionHelper only once loading reports full
                // progress.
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
        // -1 = activity.RESULT_OK
        if (resultCode == -1) {
            // Only request code 123 is forwarded to the web view, which handles the returned data
            // itself; other codes, such as the 0 used for the account page, are ignored.
            switch (requestCode) {
                case 123:
                    if (contentWebView != null) {
                        contentWebView.handleActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        }
    }

    private void subscribePoa() {
        // Needs a loaded account and no request in flight, otherwise the tap is dropped silently.
        if (!requesting && poaDetail != null) {
            requesting = true;
            subscribeRequest = CTMediaCloudRequest.getInstance().subscribePOA(AccountUtils.getMemberId(this), poaDetail.getAccountId(), PlatformCommon.class,
                    new CmsSubscriber(this) {
                        @Override
                        public void onSuccess(Object o) {
                            handleSubscribeResult((PlatformCommon) o);
                        }

                        public void handleSubscribeResult(PlatformCommon result) {
                            // Data 1 means success and flips the button. Any other value keeps the
                            // button and shows the subscribed label, and a null result shows
                            // nothing. The flag is cleared in every case.
                            if (result != null && result.getData() == 1) {
                                showToast(R.string.attention_success);
                                updateSubscribeButton(true);
                            } else if (result != null) {
                                showToast(R.string.attentioned_label);
                            }
                            requesting = false;
                        }

                        @Override
                        public void onFailure(String errStr) {
                            showToast(R.string.attention_fail);
                            requesting = false;
                        }
                    });
        }
    }

    private void unsubscribePoa() {
        // Uses the same guard and flag as subscribePoa. Data 1 flips the button to not subscribed;
        // other values and failures show the cancel-failed message, and a null result shows
        // nothing.
        if (!requesting && poaDetail != null) {
            requesting = true;
            unsubscribeRequest = CTMediaCloudRequest.getInstance().unsubscribePOA(AccountUtils.getMemberId(this), poaDetail.getAccountId(), PlatformCommon.class,
                    new CmsSubscriber(this) {
                        @Override
                        public void onSuccess(Object o) {
                            handleUnsubscribeResult((PlatformCommon) o);
                        }

                        public void handleUnsubscribeResult(PlatformCommon result) {
                            if (result != null) {
                                if (result.getData() == 1) {
                                    showToast(R.string.attention_cancel_success);
                                    updateSubscribeButton(false);
                                } else {
                                    showToast(R.string.attention_cancel_fail);
                                }
                            }
                            requesting = false;
                        }

                        @Override
                        public void onFailure(String errStr) {
                            showToast(R.string.attention_cancel_fail);
                            requesting = false;
                        }
                    });
        }
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // A mostly horizontal swipe closes the page
        int sumX = (int) (e2.getX() - e1.getX());
        int sumY = (int) (e2.getY() - e1.getY());
        // Closes only when the fling is faster horizontally than vertically, ends above
        // screenHeight, and the horizontal travel beats the vertical by more than 200. A swipe of
        // 300 across and 50 down gives 250 and closes; 200 across and 50 down gives 150 and does
        // not. Returns false every time.
        if (Math.abs(velocityX) > Math.abs(velocityY)
                && Math.abs(velocityX) > 0 && e2.getRawY()< screenHeight && Math.abs(sumX) - Math.abs(sumY) > 200) {
            finishActi(this, 1);
            AnimationUtil.setActivityAnimation(this, 1);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels each request this page may have started, then calls destroyDelegate on the web
        // view.
        cancelApiRequest(articleRequest);
        cancelApiRequest(subscribeRequest);
        cancelApiRequest(unsubscribeRequest);
        contentWebView.destroyDelegate();
    }

    /**
     * Lets page script detect that it runs inside the app; always returns true.
     */
    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    /**
     * Called with the article type: types 2 and 3 get the watch label, and any other type gets the
     * read label.
     */
    private String getReadLabel(int appid) {
        String str = "";
        switch (appid) {
            case 2:
            case 3:
                str = getResources().getString(R.string.watch);
                break;

            default:
                str = getResources().getString(R.string.read);
                break;
        }
        return str;

    }

    /**
     * Below 10000 the count is printed as is. From 10000 up it is divided by 10000 and formatted
     * with one decimal plus "w", so 12345 gives 1.2345 and "1.2w", and 10000 gives "1.0w".
     */
    private String formatPageView(int pv) {
        String pvStr = "";
        if (pv < 10000) {
            pvStr = pv + "";
        } else {
            double d = pv / 10000.0;
            DecimalFormat df2 = new DecimalFormat("#.0");
            pvStr = df2.format(d) + "w";
        }
        return pvStr;
    }

    @Override
    public void onSubscribeClick(boolean subscribed) {
        toggleSubscribe(subscribed);
    }

    @Override
    public void onScrollChanged() {
        // Show the top bar's center once the account header has scrolled out of view
        int[] platformPosition = new int[2];
        // Both positions are screen coordinates, so they compare directly. A header bottom at 300
        // and a scroll view top at 320 mean the header has scrolled off, and the center is shown.
        poaLayout.getLocationOnScreen(platformPosition);
        int platformBottom = platformPosition[1] + poaLayout.getHeight();


        int[] scrollViewPosition = new int[2];
        scrollView.getLocationOnScreen(scrollViewPosition);
        int scrollViewTop = scrollViewPosition[1];

        if (platformBottom <= scrollViewTop) {
            topView.setTopCenterVisibility(View.VISIBLE);
        } else {
            topView.setTopCenterVisibility(View.INVISIBLE);
        }
    }
}
