/*
 * Abstract base for a paged pull-to-refresh list of news related to one live broadcast, chosen by
 * the liveId and shareSiteId arguments. Pull-down calls requestRefresh for page 1, and pull-up
 * calls requestLoadMore for the next page. Both share the isRequesting flag, so only one request
 * runs at a time, and both end in onRefreshComplete, which clears the flag and records the refresh
 * time. updatePaging advances pageNumber only when the server reports another page. Subclasses
 * hold the items and render them through setListData, clearItems, getItems, getItem and
 * getPageNumber.
 */
package com.drabetro.cloud.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播新闻列表页基类
 */
public abstract class BaseLiveNewsItemFragment<T extends View> extends BaseFragment implements AdapterView.OnItemClickListener, LoadingView.OnRetryListener {
    /**
     * A fixed key, so every instance of this fragment shares one stored refresh time whatever
     * liveId it shows.
     */
    private final String refreshTimeKey = "LIVE_NEWS_ITEM_REFRESH_TIME";
    protected PullToRefreshBases<T> refreshView;
    protected NewsItemEntity newsEntity;
    private LoadingView loadingView;
    private int liveId;
    private String shareSiteId;
    private Context context;
    private OpenCmsClient refreshClient, loadMoreClient;
    private boolean isRequesting;
    /**
     * The next page to request; requestRefresh resets it to 1 and updatePaging increments it after
     * each response that reports another page.
     */
    private int pageNumber = 2;
    /**
     * Derived in updatePaging but not read anywhere in this class.
     */
    private int totalPages;
    private int pageSize = 15;
    private long lastRefreshTime = 0;

    @Override
    public void onClick(View v) {

    }

    /**
     * Reads the "entity", "liveId" and "shareSiteId" arguments; with no arguments liveId stays 0
     * and shareSiteId stays null.
     */
    protected void initData(Bundle savedInstanceState) {
        context = currentActivity;
        if (getArguments() != null) {
            newsEntity = (NewsItemEntity) getArguments().getSerializable("entity");
            liveId = getArguments().getInt("liveId");
            shareSiteId = getArguments().getString("shareSiteId");
        }
    }

    @Override
    protected void initView(View view) {
        refreshView = (PullToRefreshBases<T>) findView(R.id.newslistview);

        refreshView.setPullLoadEnabled(false);
        // Scroll-to-bottom loading is on, so reaching the end calls onPullUpToRefresh for the next
        // page.
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(new LiveRefreshListener());
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);

    }

    @Override
    protected void afterViewInit() {
        // The stored value is in seconds and is multiplied by 1000 for the millisecond-based
        // formatter.
        lastRefreshTime = XmlUtils.getInstance(context).getKeyLongValue(refreshTimeKey, 0L);
        if (refreshView != null) {
            String text = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshView.setLastUpdatedLabel(text);
        }
        // Starts the first load through the pull-down listener after 500 ms instead of calling
        // requestRefresh directly.
        refreshView.doPullRefreshing(true, 500L);

    }

    @Override
    public void onRetry() {
        loadingView.showLoading();
        refreshView.doPullRefreshing(true, 500L);
    }

    private void requestRefresh() {
        // Shared with requestLoadMore; while a request is running, a new pull is ignored and its
        // header is left open.
        if (!isRequesting) {
            isRequesting = true;
            // A refresh always starts from page 1, whatever pages were loaded before.
            pageNumber = 1;
            refreshClient = CTMediaCloudRequest.getInstance().requestLiveRelatedContent(liveId, shareSiteId, pageNumber, LiveCommonEntity.class, new CmsSubscriber<LiveCommonEntity>(currentActivity) {
                @Override
                public void onSuccess(LiveCommonEntity liveCommonEntity) {
                    handleEntity(liveCommonEntity);
                }

                public void handleEntity(LiveCommonEntity entity) {
                    // Clears isRequesting and stamps the time before the items are handled, even
                    // when the entity is null.
                    onRefreshComplete(true);
                    if (entity != null) {
                        setItems(entity);
                        updatePaging(entity);
                    } else {
                        loadingView.showNoData();
                    }
                }

                @Override
                public void onFailure(String errStr) {
                    onRefreshComplete(false);
                    // getPageNumber comes from the subclass; 0 there shows the failure view,
                    // otherwise existing items stay visible and only the loading view is hidden.
                    if (getPageNumber() == 0) {
                        loadingView.showLoadFail();
                    } else {
                        loadingView.hideLoading();
                    }
                }
            });
        }
    }

    private void requestLoadMore() {
        if (!isRequesting) {
            isRequesting = true;
            // Requests the current pageNumber, which updatePaging already advanced past the last
            // loaded page.
            loadMoreClient = CTMediaCloudRequest.getInstance().requestLiveRelatedContent(liveId, shareSiteId, pageNumber, LiveCommonEntity.class, new CmsSubscriber<LiveCommonEntity>(currentActivity) {
                @Override
                public void onSuccess(LiveCommonEntity liveCommonEntity) {
                    handleEntity(liveCommonEntity);
                }

                public void handleEntity(LiveCommonEntity entity) {
                    // A failed load-more leaves pageNumber unchanged, so the next pull-up asks for
                    // the same page again.
                    onRefreshComplete(true);
                    if (entity != null) {
                        // Appends without clearing, unlike setItems in the refresh path.
                        appendItems(entity);
                        updatePaging(entity);
                    }
                }

                @Override
                public void onFailure(String errStr) {
                    onRefreshComplete(false);

                }
            });
        }
    }

    private class LiveRefreshListener implements PullToRefreshBases.OnRefreshListener<T> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<T> refreshView) {
            // Skips the request when the fragment is no longer attached to an activity.
            if (getActivity() == null) {
                return;
            }
            requestRefresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<T> refreshView) {
            // Above 1 means a later page is known to exist; after a refresh whose first page
            // reported no next page, pageNumber stays 1 and a pull-up refreshes instead.
            if (pageNumber > 1) {
                requestLoadMore();
            } else {
                requestRefresh();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openNewsItem(view, position);
    }

    /**
     * Marks the item read before checking the network, so it is marked even when the offline toast
     * is shown.
     */
    protected void openNewsItem(View view, int position) {
        NewItem item = getItem(position);
        ReadStateUtils.markRead(currentActivity, view, item);
        openNewsDetail(position);
    }

    protected abstract NewItem getItem(int position);

    /**
     * Requires network; otherwise shows a toast and returns before any item is read.
     */
    private void openNewsDetail(int position) {
        if (!AppUtil.isNetworkAvailable(currentActivity)) {
            ToastUtils.show(context, context.getString(R.string.nonet));
            return;
        }
        NewsItemEntity newsItemEntity = new NewsItemEntity();
        List<NewItem> list = new ArrayList<>();
        List<NewItem> dataList = getItems();

        //浅拷贝一份列表，其中的 NewItem 对象仍是同一个
        list.addAll(dataList);

        // The detail screen receives the whole list plus the tapped position, so it can move
        // between items.
        newsItemEntity.setPosition(position);
        newsItemEntity.setLists(list);

        // position is not range-checked against the copied list.
        NewItem newItem = list.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", newsItemEntity);

        ActivityUtils.startNewsDetailActivity(context, new Intent(), bundle, newItem, true);
    }

    protected abstract List<NewItem> getItems();

    /**
     * Clearing isRequesting here is what allows the next pull to send a request, on success and
     * failure alike.
     */
    private void onRefreshComplete(boolean isSetTime) {
        isRequesting = false;
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (isSetTime) {
            saveRefreshTime();
        }
    }

    /**
     * Only a response with a list changes paging; with no next page, pageNumber keeps its value
     * and more-data is turned off.
     */
    private void updatePaging(LiveCommonEntity entity) {
        if (entity.getList() != null) {
            if (entity.getList().isNextpage()) {
                pageNumber += 1;
                refreshView.setHasMoreData(true);
                // Total item count divided by page size, rounded up: with pageSize 15, a total of
                // 31 gives 31 % 15 = 1, so 31 / 15 + 1 = 3 pages; a total of 30 gives 2.
                totalPages = entity.getList().getTotal() % pageSize == 0 ? entity.getList().getTotal() / pageSize : entity.getList().getTotal() / pageSize + 1;
            } else {
                refreshView.setHasMoreData(false);
            }
        }
    }

    /**
     * Does nothing when the response has no list, so the current items stay as they are.
     */
    private void appendItems(LiveCommonEntity entity) {
        if (entity.getList() != null && entity.getList().getLists() != null) {
            List<NewItem> mNewItemList = entity.getList().getLists();
            setListData(mNewItemList);
        }
    }

    private void setItems(LiveCommonEntity entity) {
        if (entity.getList() != null && entity.getList().getLists() != null) {
            List<NewItem> mNewItemList = entity.getList().getLists();
            // Items are cleared only when the new list is present; a refresh with no list keeps
            // the old items and shows the no-data view over them.
            clearItems();
            setListData(mNewItemList);
        } else {
            loadingView.showNoData();
        }
    }

    /**
     * Called with each page's items; refresh clears first and load-more does not, so paging only
     * accumulates if this adds to the existing items.
     */
    protected abstract void setListData(List<NewItem> mNewItemList);

    protected abstract int getPageNumber();

    protected abstract void clearItems();

    /**
     * Saves whole seconds under the shared key and sets the label from the current time in
     * milliseconds.
     */
    private void saveRefreshTime() {
        String text = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(context).saveKey(refreshTimeKey, lastRefreshTime);
        refreshView.setLastUpdatedLabel(text);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both request handles are cancelled; either may still be null if that kind of request
        // never ran.
        cancelApiRequest(refreshClient);
        cancelApiRequest(loadMoreClient);
        isRequesting = false;
        if (refreshView != null) {
            refreshView.onPullDownRefreshComplete();
            refreshView.onPullUpRefreshComplete();
        }
    }
}
