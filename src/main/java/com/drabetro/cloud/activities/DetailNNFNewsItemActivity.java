/*
 * Shows one news article, carried in the intent's "newItem" extra, in an NNF web view, with a top
 * bar, a bottom action bar and a loading view around it. initData reads the item and the
 * navigation type, and initView and afterViewInit then use both to lay out the chrome and start
 * loading. Web view callbacks drive the loading view, open the image preview, or replace this
 * screen with a related article. When navType is 4 the screen starts fullscreen, and scrolling
 * toggles the toolbar, system UI and status bar spacer.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.interact.DetailPicPreviewActivity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.NewsDetailTopBar;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.netease.youliao.newsfeeds.model.NNFImageInfo;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.ui.core.details.view.NNFNewsDetailsWebView;
import com.netease.youliao.newsfeeds.ui.listener.NNFWebViewListener;

import java.util.ArrayList;

public class DetailNNFNewsItemActivity extends BaseActivity implements LoadingView.OnRetryListener {
    private NNFNewsDetailsWebView webView;
    private LoadingView loadingView;
    private Handler handler = new Handler();
    private NewItem newsItem;
    private LinearLayout mainLayout;
    private View topLayout, taskBar;
    private RelativeLayout toolbar;
    private NewsDetailTopBar detailHelper;
    private OldNewsDetailBottomView bottomView;
    private ImageView backButton, shareButton;
    /**
     * Navigation template type. It is overwritten in initData, and the value 4 switches on the
     * fullscreen layout and the scroll toggling in onScroll.
     */
    private int navType = 3;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_nnfnewsdetail_article;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // newsItem stays null when the intent has no extras, yet initView and loadDetails call
        // newsItem.getNnfNewsInfo() without a check.
        if (intent != null && intent.getExtras() != null) {
            newsItem = (NewItem) intent.getExtras().getSerializable("newItem");
        }
        navType = TemplateManager.getNavType(this);
        // mainLayout is only looked up here, so it stays null unless navType is 4; onScroll only
        // touches it under the same condition.
        if (navType == 4) {
            ActivityUtils.setStatusBarTransparent(activity);
            mainLayout = (LinearLayout) findView(R.id.nnf_newdetail_main);
            mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.nnf_loading_view);
        loadingView.setFailedClickListener(this);
        webView = (NNFNewsDetailsWebView) findView(R.id.nnf_webview);
        webView.setOnTouchListener(this);

        taskBar = findView(R.id.top_taskbar);
        toolbar = (RelativeLayout) findView(R.id.top_toolbar);
        backButton = (ImageView) findView(R.id.head_back_iv);
        shareButton = (ImageView) findView(R.id.head_share_iv);
        // The share button starts disabled and dimmed to 40% opacity, and it is removed from the
        // layout entirely when the item carries NNF news info, which openRelatedNews always sets.
        shareButton.setEnabled(false);
        shareButton.setAlpha(0.4f);
        if (newsItem.getNnfNewsInfo() !=null){
            shareButton.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        topLayout = findView(R.id.newsdetail_top_layout);
        bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
        detailHelper = new NewsDetailTopBar(this, this, navType, newsItem);
        // In fullscreen mode the normal top layout is hidden. The task bar becomes a spacer as
        // wide as the screen and as tall as the status bar, so content does not slide under the
        // transparent status bar. Below KitKat the spacer is hidden instead.
        if (navType == 4) {
            topLayout.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int width = ScreenUtils.getScreenWidth(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                        ActivityUtils.getStatusBarHeight(this));
                taskBar.setLayoutParams(params);
            } else {
                taskBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void afterViewInit() {
        bottomView.setNavTypeAndItem(navType, newsItem);

        // The bottom bar gets an empty NewsDetailEntity because the article body comes from the
        // web view, not a detail entity. mainLayout is null here unless navType is 4.
        bottomView.setNewsDetail(null, new NewsDetailEntity(), mainLayout);
        bindBottomViewListener();
        loadDetails();

    }

    /**
     * 加载当前新闻内容
     */
    private void loadDetails() {
        // Called again by onRetry after a failure. Each call starts a fresh load of the same NNF
        // news info and shows the loading state.
        loadingView.showLoading();
        webView.loadNewsDetails(newsItem.getNnfNewsInfo(), new NNFWebViewListener() {
            @Override
            public void onWebViewPageFinished() {
                // The web view reports through this listener. Posting to the handler, which was
                // created with the activity, runs the loading-view change on that handler's looper
                // rather than directly inside the callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.hideLoading();
                    }
                });
            }

            @Override
            public void onWebViewPageFailure(int code, String description) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.showLoadFail();
                    }
                });
            }

            @Override
            public void onWebImageClick(int index, String currUrl, NNFImageInfo[] nnfImageInfos) {
                // Unlike the page callbacks, this one calls straight through without posting to
                // the handler.
                openImagePreview(nnfImageInfos, index);
            }

            @Override
            public void onRelatedNewsClick(NNFNewsInfo relatedNewsInfo) {
                super.onRelatedNewsClick(relatedNewsInfo);
                // The related article opens as a new instance of this activity, and the current
                // one finishes.
                openRelatedNews(relatedNewsInfo);
            }
        });
    }

    /**
     * 底部操作栏监听
     */
    private void bindBottomViewListener() {
        OldNewsDetailBottomView.NewsDetailBottomViewListener listener = bottomView.new NewsDetailBottomViewListener() {
            @Override
            public void onZanBefore() {
                // Marks the like button as selected before the bottom bar's own pre-like handling
                // runs.
                findView(R.id.newsdetail_bottom_operation_zan).setSelected(true);
                super.onZanBefore();
            }

            // Previous, next, panel-open and comments-loaded events get no extra handling on this
            // screen.
            @Override
            public void onPrevious() {

            }

            @Override
            public void onNext() {

            }

            @Override
            public void onPanelOpen() {

            }

            @Override
            public void onCommentsLoaded() {

            }
        };
        bottomView.setNewsDetailBottomViewListener(listener);
    }

    /**
     * 浏览图片
     */
    public void openImagePreview(NNFImageInfo[] nnfImageInfos, int index) {
        ArrayList<String> photoList = new ArrayList<String>();
        // Nothing opens when the image array is null or empty. Otherwise every image URL is
        // collected in order and the index is passed on unchanged. For example, three images
        // clicked at index 1 open the preview on the second of three URLs.
        if (nnfImageInfos != null && nnfImageInfos.length > 0) {
            for (NNFImageInfo nnfImageInfo : nnfImageInfos) {
                photoList.add(nnfImageInfo.url);
            }
            Intent intent = new Intent(activity, DetailPicPreviewActivity.class);
            intent.putStringArrayListExtra("photoList", photoList);
            intent.putExtra("index", index);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All back and close ids finish the screen through finishActi with mode 1.
            case R.id.head_back_iv:
            case R.id.newsdetail_top_back:
            case R.id.three_newsdetail_top_back:
                finishActi(this, 1);
                break;
            case R.id.newsdetail_top_close: {
                finishActi(this, 1);
            }
            break;
            case R.id.head_share_iv:
            case R.id.three_newsdetail_top_more:
                // Both share entry points hand off to the bottom bar's share action.
                bottomView.share();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (newsItem != null) {
            // Toggling only happens in fullscreen mode. A positive distanceY shows the toolbar and
            // system UI and keeps the task bar's space as INVISIBLE. Zero or negative distanceY
            // hides the toolbar, returns to fullscreen and collapses the task bar with GONE.
            if (distanceY > 0 && navType == 4) {
                toolbar.setVisibility(View.VISIBLE);
                mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                taskBar.setVisibility(View.INVISIBLE);
            } else if (distanceY <= 0 && navType == 4) {
                toolbar.setVisibility(View.GONE);
                mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                taskBar.setVisibility(View.GONE);
            }
        }
        // The return value always comes from the base class, so this override only adds visibility
        // side effects.
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onRetry() {
        loadDetails();
    }

    /**
     * 打开相关新闻
     */
    private void openRelatedNews(NNFNewsInfo relatedNewsInfo) {
        Bundle bundle = new Bundle();
        // The related article is wrapped in a new NewItem under the same "newItem" key that
        // initData reads.
        NewItem item = new NewItem();
        item.setNnfNewsInfo(relatedNewsInfo);
        bundle.putSerializable("newItem", item);
        Intent intent = new Intent(this, DetailNNFNewsItemActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        // Template 4 uses transition animation 6, and every other template uses 0. The animation
        // is set right after startActivity, and this screen then finishes so related articles
        // replace each other instead of stacking.
        if (TemplateManager.getTemplates(this) == 4) {
            AnimationUtil.setActivityAnimation(this, 6);
        }else {
            AnimationUtil.setActivityAnimation(this, 0);
        }
        finish();
    }
}
