/*
 * Searches news by keyword and shows paged results under a search bar with recent and hot terms.
 * SearchHistoryHotView reports a submitted word through onSearchKeyword, which stores keyWord and
 * starts a first load. Pull-down repeats a first load, and scroll loading fetches the next page.
 * Each request asks for 15 items at pageNumber and disables search input until finishLoading runs;
 * on success every item is marked with the current search word before the adapter replaces or
 * extends its list. Closing the search ends the screen, while other exits from the bar hide the
 * results and show the term list.
 */
package com.drabetro.cloud.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.drabetro.cloud.statusbar.StatusBarUtils;
import com.drabetro.cloud.adapters.NewItemAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SearchHistoryHotView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerRefreshCallbacks;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.RecyclerViewVideoOnScrollListener;

public class FiveSearchNewsActivity extends BaseActivity implements LoadingView.OnRetryListener, SearchHistoryHotView.SearchViewListener, PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, RecyclerRefreshCallbacks.OnRecyclerRefreshListener {
    private SearchHistoryHotView searchHistoryView;
    private PullToRefreshRecyclerView pullRefreshView;
    private View dividerLine;
    private NewItemAdapter adapter;
    /**
     * Page for the next request. Requests other than load-more reset it to 1, and it rises by one
     * after each response that reports a next page.
     */
    private int pageNumber = 1;
    private LoadingView loadingView;
    /**
     * Word sent with every request, load-more included. Only onSearchKeyword sets it.
     */
    private String keyWord;
    private RecyclerViewWithHeaderFooter recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_five_search_news;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);

        pullRefreshView = (PullToRefreshRecyclerView) findView(R.id.pull_to_recyclerview);
        pullRefreshView.setOnRefreshListener(this);
        pullRefreshView.setScrollLoadEnabled(true);
        pullRefreshView.setPullLoadEnabled(false);
        pullRefreshView.setPullRefreshEnabled(true);
        pullRefreshView.setLastUpdatedLabel("");

        recyclerView = pullRefreshView.getRefreshableView();

        searchHistoryView = (SearchHistoryHotView) findView(R.id.search_history_hot_view);
        searchHistoryView.setSearchViewListener(this);
        dividerLine = findView(R.id.divider_line);

        adapter = new NewItemAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        pullRefreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
    }

    @Override
    protected void afterViewInit() {
        searchHistoryView.focusSearch();
        // Keeps the soft keyboard up when the screen opens, after the bar has taken focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSearchFinished(boolean isFinish) {
        // True closes the screen. False returns to the term list with the results, divider and
        // loading view hidden.
        if (isFinish) {
            finishActi(this, 1);
        } else {
            pullRefreshView.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            searchHistoryView.showList();
        }
    }

    @Override
    public void onSearchKeyword(String searchedWords) {
        keyWord = searchedWords;
        loadData(true, false);
    }

    @Override
    public void onSearchCleared() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Pull-down runs as a first load, so the list is hidden and the full loading view shows
        // while it runs.
        loadData(true, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadData(false, true);
    }

    private void loadData(final boolean isFirstLoading, final boolean isLoadingMore) {
        // Skips the call while a request is already running.
        if (!loadingView.isLoading()) {
            if (isFirstLoading) {
                loadingView.showLoading();
            } else {
                loadingView.setIsLoading(true);
            }

            if (!isLoadingMore) {
                pageNumber = 1;
            }

            // While a first load runs, the list is hidden. Search input is disabled during any request.
            // updatePagingState shows the list again only when results arrive, so it stays hidden
            // after a failure or empty result.
            if (isFirstLoading) {
                pullRefreshView.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
            }
            searchHistoryView.disableSearch();
            CTMediaCloudRequest.getInstance().searchNewsListData(pageNumber, 15, keyWord, NewsItemEntity.class, new CmsSubscriber(this) {
                @Override
                public void onSuccess(Object data) {
                    NewsItemEntity entity = (NewsItemEntity) data;
                    handleResult(entity);
                }

                public void handleResult(NewsItemEntity entity) {
                    // Runs on every outcome. It closes the recent-search list and both pull
                    // indicators, and lets the reader search again.
                    finishLoading();
                    // A missing or empty list shows the empty state on a first load. On load-more
                    // the current results stay.
                    if (entity == null || entity.getLists() == null || entity.getLists().size() == 0) {
                        if (isFirstLoading) {
                            showEmptyState();
                        } else {
                            loadingView.hideLoading();
                        }
                    } else {
                        loadingView.hideLoading();
                        showNewsList(entity, isFirstLoading, isLoadingMore);
                    }
                }

                @Override
                public void onFailure(String errStr) {
                    finishLoading();
                    if (isFirstLoading) {
                        // Only a first load shows the failure view with its retry. A failed
                        // load-more keeps the list already shown.
                        loadingView.showLoadFail();
                    } else {
                        loadingView.hideLoading();
                    }
                }
            });
        }
    }


    private void showNewsList(NewsItemEntity entity, boolean isFirstLoading, boolean isLoadingMore) {
        updatePagingState(entity);

        highlightSearchWords(entity);

        // A first load replaces the adapter's items and a load-more appends them. Every call to
        // loadData sets exactly one of the two flags.
        if (isFirstLoading) {
            adapter.setItems(entity.getLists());
        } else if (isLoadingMore) {
            adapter.appendItems(entity.getLists());
        }
    }

    private void highlightSearchWords(NewsItemEntity entity) {
        if (entity == null || entity.getLists() == null) {
            return;
        }
        for (NewItem item : entity.getLists()) {
            // Takes the word from the search view at response time rather than from keyWord.
            item.highlightWord = searchHistoryView.getSearchKeyWord();
        }
    }

    protected void updatePagingState(NewsItemEntity entity) {
        // Shows the list and divider again, undoing what a first load hid. Example: a first page
        // with nextpage set moves pageNumber from 1 to 2, so the next scroll load asks for page 2.
        pullRefreshView.setVisibility(View.VISIBLE);
        dividerLine.setVisibility(View.VISIBLE);
        if (entity.isNextpage()) {
            pageNumber++;
            pullRefreshView.setHasMoreData(true);
        } else {
            pullRefreshView.setHasMoreData(false);
        }
    }

    private void finishLoading() {
        searchHistoryView.hideRecentData();
        searchHistoryView.enableSearch();
        pullRefreshView.onPullDownRefreshComplete();
        pullRefreshView.onPullUpRefreshComplete();
    }

    @Override
    public void onRetry() {
        loadData(true, false);
    }

    @Override
    public void onItemClick(int position, View view) {
        // Opens the detail screen with the whole current result list and the tapped position.
        NewItem item = adapter.getItem(position);
        ReadStateUtils.markRead(this, view, item);
        item.setPageSource(getResources().getString(R.string.search));
        ActivityUtils.startNewsDetailActivity(this, position, adapter.getItems());
    }

    private void showEmptyState() {
        // Hides the results and shows the term list with its recent entries hidden.
        pullRefreshView.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
        loadingView.hideLoading();
        searchHistoryView.showList();
        searchHistoryView.hideRecentData();
    }
}
