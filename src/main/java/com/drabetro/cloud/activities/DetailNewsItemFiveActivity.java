/*
 * Shows one news article in a web view and wires it to sharing, praise, collecting, comments and
 * read-aloud playback. initData takes the NewItem from the intent, and loadNewsDetail asks
 * NewsDataManager for the detail. showNewsDetail then either loads the content URL or renders the
 * HTML body with a font-size script added. The web clients send every link the page opens either
 * to handleReadControlUrl or to ContentActionHelper. Read-aloud text comes back from the page
 * through the "MediaClient" JS bridge and goes to VoiceReadService, while EventBus events drive
 * the floating audio panel and the page's reading indicators. Drags on the page slide that panel
 * aside through handler messages 101 and 102.
 */
package com.drabetro.cloud.activities;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.EBAudioVoiceVisiEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.helper.ContentActionHelper;
import com.drabetro.cloud.statusbar.NewsDataManager;
import com.drabetro.cloud.statusbar.ShareHelper;
import com.drabetro.cloud.webtrack.JsSdk;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.AudioVoiceControlView;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.common.VoiceReadEvent;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.maoming.R;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the web view's touch hook so drags can move the audio panel, and the loading view's
 * retry hook so a failed request can be sent again.
 */
public class DetailNewsItemFiveActivity extends BaseActivity implements
        ArticleWebView.DispatchTouchListener, LoadingView.OnRetryListener {

    /*视图*/
    private AudioVoiceControlView audioVoiceControlView;
    private LoadingView loadingView;
    private ArticleWebView webView;
    private FiveNewsDetailTopView topView;
    private FiveNewsDetailBottomView bottomView;

    /*数据*/
    private NewsDetailEntity newsDetail;
    /**
     * Replaced by a new NewItem when a related-content action (types 5 and 6) reloads this screen,
     * and its content id is overwritten from each successful response.
     */
    private NewItem newItem;
    /**
     * Reset on every successful load, so the duration logged in onDestroy counts only from the
     * article loaded last.
     */
    private long loadStartTime;

    /*touch时间处理*/
    private int savedScrollY;
    /**
     * Cleared only by the 102 check, so each gesture posts at most one 101.
     */
    private boolean touchMoveSent = false;//判断是否已经处理过上滑事件
    /**
     * Tracks the panel's last animated state so setVoiceViewHidden runs its animation only when
     * that state actually changes.
     */
    private boolean voiceViewHidden = false;
    private boolean firstLoad = true;
    /*处理TouchMove引起的动画，避免短时间多次执行*/
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 101 hides the panel at once. 102 is the poll queued by scheduleScrollCheck: it runs
            // again every 200 ms until the scroll offset equals the value saved at finger-up.
            switch (msg.what) {
                case 101:
                    setVoiceViewHidden(true);
                    break;
                case 102:
                    //正在滚动中，继续等200毫秒
                    if (savedScrollY != webView.getScrollY()) {
                        scheduleScrollCheck();
                    } else {
                        //滚动已经结束
                        removeCallbacksAndMessages(null);
                        setVoiceViewHidden(false);
                        touchMoveSent = false;
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail_article_five;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        // Without an item the screen is closed here, because the later load and touch code
        // dereference newItem.
        if (newItem == null) {
            finishActi(this, 1);
        } else {
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
        }
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.newdetail_loading_view);
        // The failure state's retry button leads back to onRetry and then to loadNewsDetail.
        loadingView.setFailedClickListener(this);
        webView = (ArticleWebView) findView(R.id.newsdetail_webview);
        audioVoiceControlView = (AudioVoiceControlView) findView(R.id.audio_voice_control_view);
        audioVoiceControlView.setEnableClick(false);
        topView = (FiveNewsDetailTopView) findView(R.id.five_detail_news_top_view);
        topView.bindNewItem(newItem);
        bottomView = (FiveNewsDetailBottomView) findView(R.id.five_detail_news_bottom_view);
        // The bottom bar keeps this web view so it can push collect, praise and script state into
        // the page.
        bottomView.setWebView(webView);
    }

    @Override
    protected void afterViewInit() {
        // Handlers are registered by method name; both are removed in onDestroy.
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", VoiceReadEvent.class);
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioVoiceVisiEntity.class);
        loadNewsDetail();
    }

    public void onUpdateUI(EBAudioVoiceVisiEntity entity) {
        // Status 1 makes the panel INVISIBLE, so it keeps its layout space. Status 2 shows it,
        // fills it from the entity and then expands or collapses it; other statuses are ignored.
        switch (entity.status) {
            case 1:
                audioVoiceControlView.setVisibility(View.INVISIBLE);
                break;
            case 2:
                audioVoiceControlView.setVisibility(View.VISIBLE);
                audioVoiceControlView.updateWithEntity(entity);
                showVoicePanel();
                break;
            default:
                break;
        }

    }

    private void loadNewsDetail() {
        // Reached from afterViewInit, onRetry and the related-content actions, and each call shows
        // the spinner again.
        loadingView.showLoading();
        NewsDataManager.getInstance().requestDetail(this, newItem, new NewsDataManager.NewsDetailCallback() {
            @Override
            public void onSuccess(NewsDetailEntity entity) {
                // Called before showNewsDetail, so the bottom bar holds the same NewItem object
                // whose content id is rewritten there.
                bottomView.setNewsItem(newItem);
                showNewsDetail(entity);
            }

            @Override
            public void onFailure(String errStr) {
                loadingView.showLoadFail();
            }
        });
    }

    private void showNewsDetail(NewsDetailEntity entity) {

        if (entity == null) {
            // A successful response with a null entity shows the no-data state and sets up no web
            // view clients.
            loadingView.showNoData();
        } else {
            //请求成功
            loadingView.hideLoading();
            loadStartTime = System.currentTimeMillis();
            newsDetail = entity;

            topView.setDetailAndWebView(entity, webView);

            // Stores the server's id in the shared NewItem, which the JS SDK, the voice service
            // extras and the view log then read.
            newItem.setContentid(String.valueOf(entity.getContentid()));

            if (!TextUtils.isEmpty(newsDetail.getStat_url())){
                CTMediaCloudRequest.getInstance().requestStartTJ(newsDetail.getStat_url());
            }

            // New clients and a new JsSdk are built on every successful load; the inner classes
            // call back into this activity.
            JsSdk jsSdk = new JsSdk(this, webView);
            jsSdk.setNewItem(newItem);
            NewsWebViewClient newsWebViewClient = new NewsWebViewClient(this,jsSdk,null);
            webView.setWebViewClient(newsWebViewClient);
            NewsWebChromeClient newsWebChromeClient = new NewsWebChromeClient(this,null, webView);
            webView.setWebChromeClient(newsWebChromeClient);

            webView.setDispatchTouchListener(this);

            // Page scripts can reach only the two @JavascriptInterface methods, getContent and
            // isClient, through this name.
            webView.addJavascriptInterface(this, "MediaClient");//添加JS监听类
            // A non-empty content URL wins; otherwise the inline HTML is loaded with the resource
            // URL and the font-size script is appended.
            if (newsDetail.getContent_url() != null && newsDetail.getContent_url().length() > 0) {
                webView.loadUrl(newsDetail.getContent_url());
            } else {
                webView.loadContent(entity.getResource_url(), addFontSizeScript(newsDetail.getContent()));
            }

            ActivityUtils.getIntegarl(this, "SYS_READ");
            // A poster is requested only when the item carries a non-zero poster id.
            if (newItem.getPoster_id() != 0) {
                ActivityUtils.getPoster(this, newItem.getPoster_id(), false);
            }

            bottomView.setNewsDetail(newsDetail);
        }
    }

    private String addFontSizeScript(String content) {
        // String.replace swaps every "</body>", so "<p>x</p></body>" becomes
        // "<p>x</p><script>S</script></body>". Content without that tag gets no script.
        return content.replace("</body>", "<script>" + topView.getWebViewFontSizeString() + "</script></body>");
    }



    @Override
    public boolean onWebViewTouch(MotionEvent event) {
        // Only reacts while the panel is visible and collapsed. The method always returns false,
        // so the web view still gets every event.
        if (audioVoiceControlView.getVisibility() == View.VISIBLE
                && audioVoiceControlView.isCollapsed()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (!touchMoveSent) {
                        Message message = Message.obtain();
                        message.what = 101;
                        scrollHandler.sendMessage(message);
                    }
                    touchMoveSent = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // Saves the offset at finger-up; the 102 poll compares the current offset
                    // against this value.
                    savedScrollY = webView.getScrollY();
                    scheduleScrollCheck();
                    break;
            }
        }
        return false;
    }

    public void refreshBottomView() {
        // Runs at progress 100 and again in onPageFinished, so the page may receive these syncs
        // twice per load.
        bottomView.syncCollectToWeb();
        bottomView.syncPraiseToWeb();
        bottomView.injectWebScripts();
    }


    /**
     * 处理出协议url以外的跳转链接
     *
     * @param url
     */
    private void handleLinkAction(String url) {
        ContentActionHelper.handleUrl(this, newItem, url, new ContentActionHelper.ContentActionListener() {
            @Override
            public void onAction(int type, String contentId) {
                // Code 1 shares with appId set to 1, codes 2 to 4 go to the bottom bar, and codes
                // 5 and 6 replace the item with contentId (type 4 or 5) and reload in place. Other
                // codes are ignored.
                switch (type) {
                    case 1:
                        newsDetail.appId = 1;
                        ShareHelper.share(DetailNewsItemFiveActivity.this, newsDetail, bottomView);
                        break;
                    case 2:
                        bottomView.praise();
                        break;
                    case 3:
                        bottomView.onCollectClick();
                        break;
                    case 4:
                        bottomView.openCommentFloor();
                        break;
                    case 5:
                        newItem = new NewItem(contentId, 4);
                        loadNewsDetail();
                        break;
                    case 6:
                        newItem = new NewItem(contentId, 5);
                        loadNewsDetail();
                        break;
                }
            }
        });
    }

    /**
     * 处理url跳转
     *
     * @param url
     * @return true 表示已处理，false 表示未能处理
     */
    private boolean handleReadControlUrl(String url) {
        // Matched on the raw URL; if decoding fails, the undecoded string is split instead.
        if (url.startsWith("cloudjs://readContentController")) {
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String[] links = url.split("params=");
            if (links.length == 2) {
                try {
                    JSONObject object = new JSONObject(links[1]);
                    int op = object.getInt("op");
                    if (op == 0) {
                        pauseVoiceRead();
                    } else {
                        toggleVoiceRead();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Any URL with this prefix counts as handled, even when parsing fails, so it never
            // reaches handleLinkAction.
            return true;
        }
        return false;
    }

    public void toggleVoiceRead() {
        // If the service already holds this item, it posts the same action event as
        // pauseVoiceRead; otherwise it pulls the page text, which arrives through getContent.
        if (VoiceReadService.currentItem != null && VoiceReadService.currentItem.equals(newItem)) {
            EventBus.getDefault().post(new EBAudioVoiceActionEntity(2, 102));
        } else {
            requestPageContent();
        }
    }


    private void requestPageContent() {
        // Needs an element with id content_size in the page; its innerHTML comes back through the
        // MediaClient bridge.
        webView.loadUrl("javascript:MediaClient.getContent(document.getElementById(\"content_size\").innerHTML)");
    }

    public void pauseVoiceRead() {
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(2, 102));
    }

    @Override
    public void onClick(View v) {

    }

    @JavascriptInterface
    public void getContent(String content) {
        // The text passes through filterHtml three times, with patterns for tags, lowercase named
        // entities and then whitespace, before the service is started.
        content = ActivityUtils.filterHtml(content, "<[^>]*>");
        content = ActivityUtils.filterHtml(content, "&[a-z]*;");
        content = ActivityUtils.filterHtml(content, "\\s");
        startReadService(content);
    }

    private void startReadService(String content) {
        // Each call starts the service again with this text and the current NewItem as extras.
        Intent service = new Intent(this, VoiceReadService.class);
        service.putExtra("content", content);
        service.putExtra("newItem", newItem);
        startService(service);
    }

    public void onVoiceReadStateChanged(VoiceReadEvent entity) {
        // State 1 calls the page's reading(), states 2 and 3 call stopReading(), and other states
        // are ignored. The null checks matter because onDestroy releases the web view before it
        // unregisters.
        switch (entity.state) {
            case 1:
                if (webView != null) {
                    webView.loadUrl("javascript:reading()");
                }
                break;
            case 2:
            case 3:
                if (webView != null) {
                    webView.loadUrl("javascript:stopReading()");
                }
                break;
        }
    }

    private void syncVoiceState() {
        // Runs when loading reaches 100 and restores the indicator and panel if the service is
        // still on this item. The values match what an onUpdateUI status-2 event would set.
        if (newItem.equals(VoiceReadService.currentItem)) {
            if (VoiceReadService.playing) {
                onVoiceReadStateChanged(new VoiceReadEvent(1, 102));
            }
            if (audioVoiceControlView.getVisibility() != View.VISIBLE) {
                audioVoiceControlView.setVisibility(View.VISIBLE);
                audioVoiceControlView.setType(102);
                audioVoiceControlView.updateWithEntity(new EBAudioVoiceVisiEntity(2, newItem));
                showVoicePanel();
            }
        }
    }

    private void showVoicePanel() {
        // While the preference flag is unset, it calls toggleWithAnimation(false) and sets the
        // flag; every later call uses toggleCollapse.
        if (!SharePreferenceHelper.hasDetailNewsVoiceExpanded(this)) {
            audioVoiceControlView.toggleWithAnimation(false);
            SharePreferenceHelper.setDetailNewsVoiceExpanded(this, true);
        } else {
            audioVoiceControlView.toggleCollapse();
        }
    }

    @JavascriptInterface
    public boolean isClient() {
        // Lets page scripts detect that they run inside this activity's web view; it always
        // returns true.
        return true;
    }

    @Override
    public void onRetry() {
        loadNewsDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // For 500, a draft is stored (empty when there is no data) and control falls through
            // to the comment-count refresh that 501 also runs.
            switch (requestCode) {
                case 500:
                    if (bottomView != null) {
                        bottomView.setDraft(data != null ? data.getStringExtra("draft") : "");
                    }
                    // fall through
                case 501:
                    if (bottomView != null) {
                        bottomView.refreshCommentCount();
                    }
                    break;
            }
        }
        // Every result is forwarded to the web view, whatever its request code or result code.
        if (webView != null) {
            webView.handleActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resume();
        }
        // Applies the font size again so changes made while the screen was away take effect.
        topView.applyWebViewFontSize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before the web view is set to null, because a pending 102 would call
        // webView.getScrollY.
        scrollHandler.removeCallbacksAndMessages(null);
        releaseWebView();
        EventBus.getDefault().unregister(this);
        NewsDataManager.getInstance().release();
        // The view is logged only if a detail was ever shown; duration is now minus the latest
        // loadStartTime.
        if (newsDetail != null) {
            LogReporter.getInstance().logViewEvent(this, newItem.getAppid(), newsDetail.getContentid() + "", newItem.getTitle(), System.currentTimeMillis() - loadStartTime, newItem.getSiteid(), newItem.getPageSource(), "", "0");
        }
    }

    private void releaseWebView(){
        if (webView != null) {
            webView.destroyDelegate();
            webView.destroyDrawingCache();
            // Setting the field to null makes the later null checks in onPause, onResume and the
            // voice handler skip the web view.
            webView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.stopLoading();
        }
    }

    public class NewsWebChromeClient extends CmsWebChromeClient{

        public NewsWebChromeClient(Activity mActivity,
                               ProgressBar proBar_loading, CmsWebView webView) {
            super(mActivity, proBar_loading, webView);
        }

        @Override
        public void onProgressChanged(CmsWebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress can report 100 more than once, so the syncs below may repeat.
            if (newProgress >= 100) {
                refreshBottomView();
                syncVoiceState();
            }
        }
    }

    public class NewsWebViewClient extends CmsWebViewClient{

        public NewsWebViewClient(Context context,JsSdk jsSdk,
                                 ProgressBar proBar_loading) {
            super(context, jsSdk, proBar_loading);
        }

        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
            // The parent's result is ignored, and returning true means the web view never
            // navigates on its own.
            super.shouldOverrideUrlLoading(view, url);
            if (!handleReadControlUrl(url)) {
                handleLinkAction(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(CmsWebView view, String url) {
            super.onPageFinished(view, url);
            refreshBottomView();
        }
    }

    /**
     * 定期检查webview是否还在滚动，可以在滚动结束时恢复正常
     */
    private void scheduleScrollCheck() {
        Message message = Message.obtain();
        message.what = 102;
        scrollHandler.sendMessageDelayed(message, 200);
    }

    public void setVoiceViewHidden(boolean isHide) {
        // Returns early when the requested state is already set.
        if ((voiceViewHidden && isHide) || (!voiceViewHidden && !isHide)) {
            return;
        }
        voiceViewHidden = isHide;
        audioVoiceControlView.setAudioPlayTextColor(isHide);
        final int Dp20 = getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        final int Dp18 = getResources().getDimensionPixelSize(R.dimen.DIMEN_18DP);
        // If DIMEN_20DP resolves to 60 px, hiding animates the right margin from 60 to -60 over
        // 300 ms while the inner left margin moves from 0 to 120; showing reverses this.
        int fromValue = isHide ? Dp20 : -Dp20;
        int toValue = isHide ? -Dp20 : Dp20;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(fromValue, toValue);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int rightMargin = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) audioVoiceControlView.getLayoutParams();
                layoutParams.setMargins(Dp20, 0, rightMargin, Dp18);
                audioVoiceControlView.setLayoutParams(layoutParams);
                audioVoiceControlView.setVoiceReadRootMarginLeft(Dp20 - rightMargin);
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }
}
