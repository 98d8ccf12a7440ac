/*
 * Shows the signed-in member's collected news as a paged list with pull-down refresh and loading
 * of further pages. Every onResume calls loadData, which requests one page of pageSize items for
 * the member id. On success, bindNewsList replaces or appends adapter items and updatePagingState
 * advances pageNum, while firstLoad chooses between the full-screen loading or failure view and
 * the list's own refresh indicators. Each successful response stores the refresh time in seconds
 * under a preferences key, so the header label survives restarts. Tapping an item marks it read
 * and opens the detail screen over the whole loaded list.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.helper.CollectApi;
import com.drabetro.cloud.adapters.NewItemAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerRefreshCallbacks;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

/**
 * 我的收藏
 */
public class FiveCollectsNewsActivity extends BaseActivity
        implements RecyclerRefreshCallbacks.OnRecyclerRefreshListener {

    protected NewItemAdapter adapter;
    protected PullToRefreshRecyclerView pullToRefreshList;
    protected RecyclerViewWithHeaderFooter recyclerView;
    protected LoadingView loadingView;
    /**
     * Seconds since the epoch; it is turned back into milliseconds when the label is formatted.
     */
    protected long lastRefreshTime = 0;
    /**
     * Next page to request: reset to 1 on first load and on pull-down, and incremented only when
     * the server reports another page; after page 1 comes back with a next page, it is 2, so the
     * next load appends page 2.
     */
    protected int pageNum = 1;
    protected int pageSize = 20;
    /**
     * Stays true until the first non-empty page arrives, so empty or failed responses keep the
     * full-screen states in use.
     */
    private boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.five_aty_collect;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleResId(R.string.my_collect);
        pullToRefreshList = (PullToRefreshRecyclerView) findView(R.id.newslistview);
        pullToRefreshList.setOnTouchListener(this);
        pullToRefreshList.setPullLoadEnabled(false);
        pullToRefreshList.setScrollLoadEnabled(true);
        pullToRefreshList.setOnRefreshListener(new PullRefreshListener());
        recyclerView = pullToRefreshList.getRefreshableView();

        adapter = new NewItemAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        // 列表的item点击监听器
        adapter.setOnItemClickListener(this);
        // 加载状态
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // 重新加载数据
                loadData();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        // Restores the stored time, 0 when none was saved, so the header label is set before any
        // load.
        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue(
                "COLLECT_NEWS_LIST_REFRESH_KEY", 0);
        String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
        pullToRefreshList.setLastUpdatedLabel(label);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen; after the first success pageNum is not reset
        // here, so the page requested is whatever updatePagingState left.
        loadData();
    }

    private void loadData() {
        // Skips the request while the loading view reports it is loading.
        if (!loadingView.isLoading()) {
            if (firstLoad) {
                // 第一次加载数据，从1开始
                pageNum = 1;
                loadingView.showLoading();
            } else {
                // Later loads hide the full-screen view and rely on the list's refresh indicators
                // instead.
                loadingView.setVisibility(View.GONE);
            }
            CollectApi.requestCollectList(AccountUtils.getMemberId(this),
                    pageNum, pageSize, new CmsSubscriber<NewsItemEntity>(this) {
                        @Override
                        public void onSuccess(NewsItemEntity newsItemEntity) {
                            // 更新列表
                            finishRefresh(true);
                            // A null entity, a null list and an empty list all show the no-data
                            // view on any page and leave pageNum unchanged; refresh was already
                            // finished and the time saved just above.
                            if (newsItemEntity == null || newsItemEntity.getLists() == null ||
                                    newsItemEntity.getLists().size() == 0) {
                                loadingView.showNoData();
                            } else {
                                firstLoad = false;
                                loadingView.hideLoading();
                                bindNewsList(newsItemEntity);
                                // 更新分页
                                updatePagingState(newsItemEntity);
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            // Before any data has loaded, a failure shows the retry view wired in
                            // initView; after that it only stops the indicators and saves no time.
                            if (firstLoad) {
                                loadingView.showLoadFail();
                            } else {
                                finishRefresh(false);
                            }
                        }
                    });
        }
    }


    protected void bindNewsList(NewsItemEntity newsItemEntity) {
        // Page 1 replaces the adapter contents, so a pull-down refresh drops earlier pages; later
        // pages append.
        if (pageNum == 1) {
            if (newsItemEntity.getLists() != null) {
                adapter.clear();
                adapter.appendItems(newsItemEntity.getLists());
            } else {
                adapter.clear();
            }
        } else {
            if (newsItemEntity.getLists() != null)
                adapter.appendItems(newsItemEntity.getLists());
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(int position, View view) {
        NewItem item = adapter.getItem(position);
        ReadStateUtils.markRead(this, view, item);
        item.setPageSource(getResources().getString(R.string.search));
        // The detail screen receives the tapped position together with the full loaded item list.
        ActivityUtils.startNewsDetailActivity(this, position, adapter.getItems());
    }

    private class PullRefreshListener
            implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
            // Back to page 1, so bindNewsList clears the list before adding the fresh first page.
            pageNum = 1;
            loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
            // Uses pageNum as updatePagingState left it, which is the page after the last one
            // loaded.
            loadData();
        }
    }

    /**
     * 结束刷新状态
     */
    private void finishRefresh(boolean executeEvent) {
        pullToRefreshList.onPullDownRefreshComplete();
        // Both pull states are completed because loadData serves pull-down, pull-up and onResume
        // alike.
        pullToRefreshList.onPullUpRefreshComplete();
        if (executeEvent) {
            saveRefreshTime();
        }
    }

    /**
     * 保存刷新时间
     */
    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds; afterViewInit multiplies it by 1000 to get milliseconds back.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("COLLECT_NEWS_LIST_REFRESH_KEY",
                lastRefreshTime);
        pullToRefreshList.setLastUpdatedLabel(label);
    }

    /**
     * 更新分页状态
     */
    protected void updatePagingState(NewsItemEntity entity) {
        // With no further page, pageNum stays as it is and the list is told there is no more data.
        if (entity.isNextpage()) {
            pageNum++;
            pullToRefreshList.setHasMoreData(true);
        } else {
            // 没有更多数据
            pullToRefreshList.setHasMoreData(false);
        }
    }
}
