package com.drabetro.swipelistview.pulltorefresh.interfaces;

/**
 * Pull-down refresh and load-more of PullToRefreshSwipeMenuListView. The list shows its loading
 * state until stopRefresh() / stopLoadMore().
 */
public interface IXListViewListener {

    void onRefresh();

    void onLoadMore();
}
