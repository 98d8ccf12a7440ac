/*
 * Shows one news article in a web view, with top and bottom action bars, a comment count and voice
 * reading of the article text. initData picks the item to show from the intent, afterViewInit
 * wires the bottom bar and EventBus and calls loadNewsDetail, and NewsDataManager answers through
 * onNewsDetailLoaded, which sets up the web view, its clients and the "MediaClient" script bridge
 * before loading the page. Link clicks in the page pass through shouldOverrideUrl for voice
 * commands and handleContentLink for the other actions. Page progress reaching 100 hides the
 * loading view and syncs the voice state. newItem is shared by all of these and can be replaced by
 * a link action, which reloads the page in place.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.statusbar.CommentLoader;
import com.drabetro.cloud.helper.ContentActionHelper;
import com.drabetro.cloud.statusbar.NewsDataManager;
import com.drabetro.cloud.webtrack.JsSdk;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.views.VoiceReadPlayView;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.common.VoiceReadEvent;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class DetailNewsItemFourActivity extends BaseActivity implements LoadingView.OnRetryListener, CmsWebView.ScrollChangeListener
{
    private ImageView backImage;
    private ImageView shareImage;
    private LoadingView loadingView;
    /**
     * The item currently shown: set in initData, replaced by link actions 5 and 6, and read by the
     * web clients, comment loading and the view log in onDestroy.
     */
    NewItem newItem;
    private ArticleWebView articleWebView;
    private NewsDetailEntity newsDetail;
    private OldNewsDetailBottomView bottomView;//底部操作栏
    /**
     * Set when a detail arrives; onDestroy subtracts it from the current time to get the reported
     * viewing time.
     */
    private long startTime;

    private View topTaskbar;
    private RelativeLayout topToolbar;

    private int scrollY;
    private JsSdk jsSdk;
    /**
     * True once startVoiceService ran or syncVoiceReadState found this item in VoiceReadService;
     * only a state 3 event resets it. It decides whether startVoiceRead posts an action or fetches
     * the page text.
     */
    private boolean isVoiceReading = false;
    private VoiceReadPlayView voiceReadPlayView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail_article_four;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isVoiceReading = false;
        // The entity carries a list and a position, and the element at that position is the
        // article shown; for example position 2 picks the third element.
        NewsItemEntity itemObject = (NewsItemEntity) getIntent().getExtras().getSerializable("entity");
        if (itemObject != null) {
            int position = itemObject.getPosition();
            newItem = itemObject.getLists().get(position);
        } else {
            // Finishing stops the remaining setup (BaseActivity.startNormalWork).
            finishActi(this, 1);
        }
        // The decor starts with this flag; onScrollChanged later switches the same flag between
        // View.VISIBLE and View.INVISIBLE for app ids 1 and 5.
        getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
        ActivityUtils.setStatusBarTransparent(activity);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.newdetail_loading_view);
        loadingView.setFailedClickListener(this);

        articleWebView = (ArticleWebView) findView(R.id.newsdetail_webview);

        topTaskbar = findView(R.id.top_taskbar);
        topToolbar = (RelativeLayout) findView(R.id.top_toolbar);
        backImage = (ImageView) findView(R.id.head_back_iv);
        shareImage = (ImageView) findView(R.id.head_share_iv);
        backImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);

        bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
        // From KitKat on, the taskbar spacer takes the full screen width and the status bar's
        // height; on older versions it is removed.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int width = ScreenUtils.getScreenWidth(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ActivityUtils.getStatusBarHeight(this));
            topTaskbar.setLayoutParams(layoutParams);
        } else {
            topTaskbar.setVisibility(View.GONE);
        }
        voiceReadPlayView = (VoiceReadPlayView) findView(R.id.voice_read_play_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // articleWebView is null once destroyWebView has run.
        if (articleWebView != null) {
            articleWebView.resume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so default back handling never runs. Leaving depends only on
        // exitIfCanLeave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitIfCanLeave(1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes only when the bottom view reports its bars hidden; otherwise the back key or back
     * icon does nothing here. animal is passed through to finishActi.
     */
    private void exitIfCanLeave(int animal) {
        if (bottomView.isBarsHidden()) {
            finishWithResult(animal);
        }
    }

    private void finishWithResult(int animal) {
        Intent intent = new Intent();
        // The caller gets RESULT_OK with no extras.
        setResult(Activity.RESULT_OK, intent);
        finishActi(this, animal);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_iv:
                exitIfCanLeave(1);
                break;

            case R.id.head_share_iv:
                bottomView.share();
                break;

            case R.id.newsdetail_top_commentnum:
                bottomView.openCommentFloor();
                break;
        }
    }

    /**
     * 加载评论条数
     */
    public void loadComments() {
        // Runs only when the bottom view's checks pass, and asks for the first page of 15 comments
        // for the topic and content id. Only cmt_sum is used, and only when commenting is allowed;
        // a failure leaves the shown count as it was.
        if (bottomView.checkParams()) {
            String content_id = "" + newItem.getContentid();
            CommentLoader.load(activity, false, bottomView.getTopicId(), content_id, 1, 15,
                newItem.getAppid(), new CommentLoader.CommentCallback() {
                    @Override
                    public void onLoaded(boolean isFirst, TopicLoadResp data) {
                        if (ActivityUtils.isCanComment(activity) && data != null) {
                            bottomView.setCommentNums(data.cmt_sum);
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {

                    }
                });
        }
    }

    @Override
    protected void afterViewInit() {
        bottomView.setNavTypeAndItem(TemplateManager.getNavType(this), newItem);
        setBottomListener();
        // Events are delivered to onVoiceReadStateChanged by name; onDestroy unregisters.
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", VoiceReadEvent.class);
        // newItem stays null when the intent had no entity and the activity is finishing.
        if (newItem != null) {
            loadNewsDetail(newItem);
        }
    }

    private void setBottomListener() {
        // The listener is an inner class of the bottom view, so it needs that instance;
        // requireNonNull fails at once if the view is missing.
        OldNewsDetailBottomView.NewsDetailBottomViewListener newsDetailBottomViewListener = Objects.requireNonNull(bottomView).new NewsDetailBottomViewListener() {
            @Override
            public void onZanBefore() {
                // The zan button is marked selected before the superclass handling runs.
                findView(R.id.newsdetail_bottom_operation_zan).setSelected(true);
                super.onZanBefore();
            }

            @Override
            public void onPanelOpen() {
                if (newItem != null) {
                    loadNewsDetail(newItem);
                }
            }

            @Override
            public void onCommentsLoaded() {
                loadComments();
            }
        };
        bottomView.setNewsDetailBottomViewListener(newsDetailBottomViewListener);
    }

    private void loadNewsDetail(NewItem newItem) {
        if (newItem != null) {
            // The topic id is cleared to 0 before every load, so a reload or a linked item starts
            // without the previous topic. loadCommentsThenReply runs here and again once the
            // detail is in.
            bottomView.setTopicId(0L);
            showLoading();
            bottomView.loadCommentsThenReply(false);

            NewsDataManager.getInstance().requestDetail(this, newItem, new NewsDataManager.NewsDetailCallback() {

                @Override
                public void onSuccess(NewsDetailEntity entity) {
                    onNewsDetailLoaded(entity);
                }

                @Override
                public void onFailure(String errStr) {
                    onLoadFailed(errStr);
                }
            });
        }
    }

    private void showLoading() {
        loadingView.showLoading();
    }

    /**
     * The error text is ignored; the loading view's retry leads back to onRetry.
     */
    public void onLoadFailed(String errorSr) {
        loadingView.showNoData();
    }

    public void onNewsDetailLoaded(NewsDetailEntity entity) {
        // A null entity is shown the same way as a failed request.
        if (entity == null) {
            loadingView.showNoData();
        } else {
            startTime = System.currentTimeMillis();
            this.newsDetail = entity;
            // The content id is replaced with the server's, so later comment loads and the view
            // log use it.
            newItem.setContentid(String.valueOf(entity.getContentid()));
            // The stats URL is requested once per successful load, and only when it is non-empty.
            if (!StringUtils.isEmpty(newsDetail.getStat_url())) {
                CTMediaCloudRequest.getInstance().requestStartTJ(newsDetail.getStat_url());
            }
            articleWebView.setOnScrollChangeListener(this);

            // A new JsSdk and new clients are made on every load, so a reload replaces them.
            jsSdk = new JsSdk(this, articleWebView);
            jsSdk.setNewItem(newItem);
            NewsWebViewClient newsWebViewClient = new NewsWebViewClient(activity, jsSdk, null);
            articleWebView.setWebViewClient(newsWebViewClient);
            NewsWebChromeClient newsWebChromeClient = new NewsWebChromeClient(activity, null, articleWebView);
            articleWebView.setWebChromeClient(newsWebChromeClient);
            articleWebView.setOnTouchListener(this);
            // Page script gets this activity as "MediaClient"; on API 17 and later only the
            // @JavascriptInterface methods getContent and isClient can be called from it.
            articleWebView.addJavascriptInterface(this, "MediaClient");
            voiceReadPlayView.bind(newItem, articleWebView);
            // A non-empty content_url is loaded directly; otherwise the HTML from getContent is
            // loaded together with getResource_url.
            if (newsDetail.getContent_url() != null && newsDetail.getContent_url().length() > 0) {
                articleWebView.loadUrl(newsDetail.getContent_url());
                bottomView.setNewsDetail(articleWebView, newsDetail, findViewById(R.id.newdetail_main));
            } else {
                articleWebView.loadContent(entity.getResource_url(), newsDetail.getContent());
                bottomView.setNewsDetail(articleWebView, newsDetail, findViewById(R.id.newdetail_main));
            }
            ActivityUtils.getIntegarl(activity, "SYS_READ");
            bottomView.loadCommentsThenReply(false);

            // A poster is requested only for a nonzero poster id.
            if (newItem.getPoster_id() != 0) {
                ActivityUtils.getPoster(this, newItem.getPoster_id(), false);
            }
        }
    }

    @Override
    public void onRetry() {
        loadNewsDetail(newItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Case 500 falls through into 501, so storing the draft is followed by a comment count
        // refresh. Null data stores an empty draft.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 500:
                    bottomView.setDraft(data != null ? data.getStringExtra("draft") : "");
                case 501:
                    loadComments();
                    break;
            }
        }
        // The web view gets every result, whatever its request code or result code.
        if (articleWebView != null) {
            articleWebView.handleActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onDestroy() {
        // After releaseResources the web view is gone; the log below uses only newsDetail, newItem
        // and startTime.
        super.onDestroy();
        releaseResources();
        EventBus.getDefault().unregister(this);
        NewsDataManager.getInstance().release();
        // Logged only if a detail was loaded; for example, a load at 10,000 ms and destroy at
        // 70,000 ms report 60,000 ms.
        if (newsDetail != null) {
            LogReporter.getInstance().logViewEvent(this, newItem.getAppid(), newsDetail.getContentid() + "", newItem.getTitle(), System.currentTimeMillis() - startTime, newItem.getSiteid(), newItem.getPageSource(), "", "0");
        }
    }

    private void releaseResources() {
        destroyWebView();
    }

    private void destroyWebView() {
        if (articleWebView != null) {
            articleWebView.destroyDelegate();
            articleWebView.destroyDrawingCache();
            // Nulling lets onResume, onPause and onActivityResult skip the destroyed view.
            articleWebView = null;
        }
    }

    /**
     * 导向内容跳转url
     *
     * @param url
     */
    private void handleContentLink(String url) {
        // Types 1 to 4 go to the bottom view; 5 and 6 replace newItem with a new NewItem built
        // from contentId and 4 or 5, then reload in place. Other types are ignored.
        ContentActionHelper.handleUrl(activity, newItem, url, new ContentActionHelper.ContentActionListener() {
            @Override
            public void onAction(int type, String contentId) {
                switch (type) {
                    case 1:
                        bottomView.share();
                        break;
                    case 2:
                        bottomView.praise();
                        break;
                    case 3:
                        bottomView.toggleCollect();
                        break;
                    case 4:
                        bottomView.openCommentFloor();
                        break;
                    case 5:
                        newItem = new NewItem(contentId, 4);
                        loadNewsDetail(newItem);
                        break;
                    case 6:
                        newItem = new NewItem(contentId, 5);
                        loadNewsDetail(newItem);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 是否拦截跳转连接
     *
     * @param url
     * @return boolean
     */
    private boolean shouldOverrideUrl(String url) {
        // Starts true and becomes false only for URLs outside the cloudjs readContentController
        // scheme; a JSON error still returns true, so the link is not passed on.
        boolean isOverride = true;
        try {
            if (url.startsWith("cloudjs://readContentController")) {
                String decodeUrl = url;
                try {
                    decodeUrl = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                String[] codeUrl = decodeUrl.split("params=");
                if (codeUrl.length == 2) {
                    JSONObject jsonObject = new JSONObject(codeUrl[1]);
                    int op = jsonObject.getInt("op");
                    if (op == 0) {
                        pauseVoiceRead();
                    } else {
                        startVoiceRead();
                    }
                }
            } else {
                isOverride = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isOverride;
    }

    private void requestContent() {
        // The page calls back into getContent with the inner HTML of the element with id
        // content_size.
        articleWebView.loadUrl("javascript:MediaClient.getContent(document.getElementById(\"content_size\").innerHTML)");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (articleWebView != null) {
            articleWebView.stopLoading();
        }
    }

    public void startVoiceRead() {
        // When reading has already started, it posts the same EBAudioVoiceActionEntity(2, 102)
        // that pauseVoiceRead posts instead of fetching the text again.
        if (isVoiceReading) {
            EventBus.getDefault().post(new EBAudioVoiceActionEntity(2, 102));
        } else {
            requestContent();
        }
    }


    @SuppressWarnings("unused")
    @JavascriptInterface
    public void getContent(String content) {
        // The text goes through filterHtml three times, with patterns for tags, named entities
        // such as &nbsp; and whitespace, before it reaches the service. As a script bridge method,
        // this runs on a background thread rather than the main thread.
        String content2 = ActivityUtils.filterHtml(content, "<[^>]*>");
        content2 = ActivityUtils.filterHtml(content2, "&[a-z]*;");
        content2 = ActivityUtils.filterHtml(content2, "\\s");
        startVoiceService(content2);
    }

    private void syncVoiceReadState() {
        // Compares with the service's static current item; if it is playing, a state 1 event is
        // fed in so the page shows it as reading.
        if (newItem.equals(VoiceReadService.currentItem)) {
            isVoiceReading = true;
            if (VoiceReadService.playing) {
                onVoiceReadStateChanged(new VoiceReadEvent(1, 102));
            }
        }
    }

    public void pauseVoiceRead() {
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(2, 102));
    }

    private void startVoiceService(String content) {
        Intent intent = new Intent(this, VoiceReadService.class);
        intent.putExtra("content", content);
        intent.putExtra("newItem", newItem);
        startService(intent);
        // The flag is set as soon as the service is asked to start, before any state event
        // arrives.
        isVoiceReading = true;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public boolean isClient() {
        // Lets page script detect that it runs inside the app.
        return true;
    }


    public void onVoiceReadStateChanged(final VoiceReadEvent entity) {
        // State 1 calls the page's reading(); states 2 and 3 call stopReading(); other states are
        // ignored.
        switch (entity.state) {
            case 1:
                if (articleWebView != null) {
                    articleWebView.loadUrl("javascript:reading()");
                }
                break;
            case 2:
            case 3:
                // State 3 means the service was closed, so the next start reads again.
                if (entity.state == 3) {
                    isVoiceReading = false;
                }
                if (articleWebView != null) {
                    articleWebView.loadUrl("javascript:stopReading()");
                }
                break;
        }
    }

    @Override
    public void onScrollChanged(View customScrollView, int l, int t, int oldl, int oldt) {
        // Positive when the offset grows: oldt 300 to t 340 gives 40 and shows the toolbar, while
        // 340 to 300 gives -40 and hides it. A change of 0 also hides it.
        float moveHeight = t - oldt;
        // 指定应用类型的页面滚动时显示或隐藏顶部操作栏
        if (newItem != null) {
            // The toolbar reacts only for app ids 1 and 5; other items keep their bars as they
            // are.
            if (newItem.getAppid() == 1 || newItem.getAppid() == 5) {
                if (moveHeight > 0) {
                    topToolbar.setVisibility(View.VISIBLE);
                    getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
                    topTaskbar.setVisibility(View.INVISIBLE);
                } else if (moveHeight <= 0) {
                    topToolbar.setVisibility(View.GONE);
                    getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
                    topTaskbar.setVisibility(View.GONE);
                }
            }
        }
        scrollY = t;
        // jsSdk is created in onNewsDetailLoaded together with attaching this listener, so it is
        // set whenever scroll events arrive.
        jsSdk.setScrollY(scrollY);
    }


    public class NewsWebViewClient extends CmsWebViewClient {
        public NewsWebViewClient(Context context, JsSdk jsSdk, ProgressBar proBar_loading) {
            super(context, jsSdk, proBar_loading);
        }

        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
            // The superclass result is ignored and true is always returned, so the web view never
            // navigates by itself; URLs that shouldOverrideUrl does not take go to
            // handleContentLink.
            super.shouldOverrideUrlLoading(view, url);
            if (!shouldOverrideUrl(url)) {
                handleContentLink(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(CmsWebView view, String url) {
            super.onPageFinished(view, url);
            // bindWebView runs both here and at full progress in the chrome client.
            ContentActionHelper.bindWebView(activity, newItem, view, bottomView);
        }
    }

    public class NewsWebChromeClient extends CmsWebChromeClient {

        public NewsWebChromeClient(Activity mActivity, ProgressBar proBar_loading,CmsWebView webView) {
            super(mActivity,proBar_loading,webView);
        }

        @Override
        public void onProgressChanged(CmsWebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The loading view is hidden only here, so a page that never reaches 100 keeps showing
            // loading.
            if (newProgress >= 100) {
                ContentActionHelper.bindWebView(activity, newItem, view, bottomView);
                syncVoiceReadState();
                voiceReadPlayView.syncPlayState();
                loadingView.hideLoading();
            }
        }
    }
}
