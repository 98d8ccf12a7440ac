/*
 * Loads one account's content list page by page through CTMediaCloudRequest, picking the Weibo or
 * the WeChat endpoint and adapter from type. page holds the number of the next page to fetch.
 * requestList reads it, showPage advances it after a page is shown, and pull-down or retry set it
 * back to 1. hasMore comes from the last answer and decides whether reaching the end of the list
 * fetches again. A new request first cancels the one before it, and onDestroy cancels the last
 * one, so at most one list answer is ever applied.
 */
package com.drabetro.cloud.wechatandweibo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.drabetro.cloud.adapters.WeChatInAdapter;
import com.drabetro.cloud.adapters.WeiboListAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.TwoWeiCommonEntity;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of one account ("id", titled "title"): "type" 0 is a Weibo account and lists its posts,
 * 1 is a WeChat account and lists its articles (each opens WeChatActivity). Pages of 15, pull down
 * to reload, scroll to the end for the next page.
 */
public class WeiboPublicIDActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView> {
    private static final int TYPE_WEIBO = 0;

    private String accountId;
    private int type;
    private String title;
    private LoadingView loadingView;
    private PullToRefreshListView refreshListView;
    private WeiboListAdapter weiboAdapter;
    private WeChatInAdapter weChatAdapter;
    /**
     * Number of the next page to request: 1 at start or after a reset, and showPage increments it
     * once per page shown.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * False until a page arrives, so reaching the end before the first answer requests nothing.
     */
    private boolean hasMore;
    private OpenCmsClient listRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_weibo_public_id;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountId = getIntent().getStringExtra("id");
        // A missing "type" extra falls back to the Weibo account page.
        type = getIntent().getIntExtra("type", TYPE_WEIBO);
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        // With no "title" extra the bar shows the generic Weibo or WeChat title instead.
        if (title != null) {
            titleView.setTitle(title);
        } else {
            titleView.setTitleResId(type == TYPE_WEIBO ? R.string.weibo : R.string.wechat);
        }
        titleView.setRightTextViewVisibility(View.GONE);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry starts over from page 1 behind the full-screen loading view.
                page = 1;
                loadingView.showLoading();
                requestList();
            }
        });
        refreshListView = (PullToRefreshListView) findView(R.id.pull_to_refresh_listView);
        // The pull-up gesture is off; scroll loading at the end of the list is on instead and
        // calls onPullUpToRefresh.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(this);
        // Pauses image loading while the list scrolls or flings.
        refreshListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        ListView listView = refreshListView.getRefreshableView();
        // Only the adapter matching type is created and the other stays null, so showPage must
        // choose by the same type.
        if (type == TYPE_WEIBO) {
            weiboAdapter = new WeiboListAdapter(this, new ArrayList<TwoWeiEntity.MetaData>());
            listView.setAdapter(weiboAdapter);
        } else {
            weChatAdapter = new WeChatInAdapter(this, new ArrayList<TwoWeiCommonEntity>());
            listView.setAdapter(weChatAdapter);
        }
    }

    @Override
    protected void afterViewInit() {
        loadingView.showLoading();
        requestList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Resetting page makes showPage clear the old rows, which stay visible until the answer
        // replaces them.
        page = 1;
        requestList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (hasMore) {
            requestList();
        } else {
            // No further page exists, so the footer is stopped and marked as having no more data
            // instead of firing a request.
            finishRefresh();
            refreshListView.setHasMoreData(false);
        }
    }

    private void requestList() {
        CmsSubscriber<TwoWeiEntity> subscriber = new CmsSubscriber<TwoWeiEntity>(this) {
            @Override
            public void onSuccess(TwoWeiEntity entity) {
                finishRefresh();
                showPage(entity);
            }

            @Override
            public void onFailure(String errStr) {
                finishRefresh();
                // A failed first page shows the retry view. A failed later page only shows a
                // toast, keeping the rows and leaving page unchanged, so the next scroll to the
                // end asks for the same page again.
                if (page == 1) {
                    loadingView.showLoadFail();
                } else {
                    showToast(errStr);
                }
            }
        };
        // A cancelled request delivers nothing, so an older answer cannot land after a newer one
        // and be counted against the wrong page.
        cancelApiRequest(listRequest);
        if (type == TYPE_WEIBO) {
            listRequest = CTMediaCloudRequest.getInstance().requestWeiBoContentList(accountId, page, pageSize,
                    TwoWeiEntity.class, subscriber);
        } else {
            listRequest = CTMediaCloudRequest.getInstance().requestWeChatContentList(accountId, page, pageSize,
                    TwoWeiEntity.class, subscriber);
        }
    }

    /** Page 1 replaces the rows, later pages add to them. */
    private void showPage(TwoWeiEntity entity) {
        // Weibo answers carry their rows in getData and WeChat answers in getList; a null entity
        // gives null rows.
        List<?> rows = entity == null ? null : type == TYPE_WEIBO ? entity.getData() : entity.getList();
        // An empty first page shows the no-data view and stops scroll loading; page stays 1, so a
        // pull-down asks for page 1 again.
        if (page == 1 && (rows == null || rows.isEmpty())) {
            loadingView.showNoData();
            hasMore = false;
            return;
        }
        // A null answer for a later page changes nothing, and page is not advanced.
        if (entity == null) {
            return;
        }
        loadingView.hideLoading();
        if (type == TYPE_WEIBO) {
            if (page == 1) {
                weiboAdapter.clear();
            }
            weiboAdapter.addItems(entity.getData());
        } else {
            if (page == 1) {
                weChatAdapter.clear();
            }
            weChatAdapter.addItems(entity.getList());
        }
        // For example, page 1 arriving with isNextpage true leaves hasMore true and page 2, so the
        // next scroll to the end fetches page 2.
        hasMore = entity.isNextpage();
        refreshListView.setHasMoreData(hasMore);
        page++;
    }

    /**
     * Both calls are made because the same request may have come from either the pull-down or the
     * scroll-load footer.
     */
    private void finishRefresh() {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a late answer from touching the views of a destroyed page.
        cancelApiRequest(listRequest);
    }
}
