/*
 * Shows an NNF news article in a web view for the "five" layout, with dedicated top and bottom
 * views bound to the same NewItem from the intent. initData closes the screen when the item is
 * missing. initView binds the views, and afterViewInit starts the load, whose callbacks update the
 * loading view, open the image preview, or swap in a related article.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.interact.DetailPicPreviewActivity;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.netease.youliao.newsfeeds.model.NNFImageInfo;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.ui.core.details.view.NNFNewsDetailsWebView;
import com.netease.youliao.newsfeeds.ui.listener.NNFWebViewListener;

import java.util.ArrayList;

public class DetailNNFNewsItemFiveActivity extends BaseActivity implements LoadingView.OnRetryListener {
    private NNFNewsDetailsWebView webView;
    private LoadingView loadingView;
    private Handler handler = new Handler();
    private NewItem newsItem;
    private FiveNewsDetailTopView topView;
    private FiveNewsDetailBottomView bottomView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_nnfnewsdetail_article_five;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        newsItem = (NewItem) getIntent().getSerializableExtra("newItem");
        // Without a "newItem" extra the screen is closed through finishActi with mode 1, and the
        // window format is left unchanged.
        if (newsItem == null) {
            finishActi(this, 1);
            return;
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.nnf_loading_view);
        loadingView.setFailedClickListener(this);
        webView = (NNFNewsDetailsWebView) findView(R.id.nnf_webview);
        webView.setOnTouchListener(this);
        topView = (FiveNewsDetailTopView) findView(R.id.five_detail_news_top_view);
        // The top and bottom views take the item directly, so they need the non-null newsItem that
        // initData guarantees.
        topView.bindNewItem(newsItem);
        bottomView = (FiveNewsDetailBottomView) findView(R.id.five_detail_news_bottom_view);
        bottomView.setNewsItem(newsItem);
    }

    @Override
    protected void afterViewInit() {
        loadDetails();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 加载当前新闻内容
     */
    private void loadDetails() {
        loadingView.showLoading();
        // Page finish and failure are posted to the handler before the loading view changes.
        // onRetry calls this method again to reload the same news info.
        webView.loadNewsDetails(newsItem.getNnfNewsInfo(), new NNFWebViewListener() {
            @Override
            public void onWebViewPageFinished() {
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
                openImagePreview(nnfImageInfos, index);
            }

            @Override
            public void onRelatedNewsClick(NNFNewsInfo relatedNewsInfo) {
                super.onRelatedNewsClick(relatedNewsInfo);
                openRelatedNews(relatedNewsInfo);
            }
        });
    }

    /**
     * 浏览图片
     */
    public void openImagePreview(NNFImageInfo[] nnfImageInfos, int index) {
        ArrayList<String> photoList = new ArrayList<String>();
        // Only a non-empty image array opens the preview. It receives the image URLs in order and
        // the clicked index unchanged.
        if (nnfImageInfos != null && nnfImageInfos.length > 0) {
            for (NNFImageInfo nnfImageInfo : nnfImageInfos) {
                photoList.add(nnfImageInfo.url);
            }
            Intent intent = new Intent(this, DetailPicPreviewActivity.class);
            intent.putStringArrayListExtra("photoList", photoList);
            intent.putExtra("index", index);
            startActivity(intent);
        }
    }

    @Override
    public void onRetry() {
        loadDetails();
    }

    /**
     * Opens the related article in a new instance of this activity under the "newItem" key. It
     * always uses transition animation 6, then finishes the current instance so the back stack
     * does not grow.
     */
    private void openRelatedNews(NNFNewsInfo relatedNewsInfo) {
        Bundle bundle = new Bundle();
        NewItem item = new NewItem();
        item.setNnfNewsInfo(relatedNewsInfo);
        bundle.putSerializable("newItem", item);
        Intent intent = new Intent(this, DetailNNFNewsItemFiveActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 6);
        finish();
    }
}
