/*
 * Shows the member's subscribed accounts as a paged list with pull-to-refresh, load-more, keyword
 * search and a swipe action that unsubscribes. onResume, refresh, retry and search each reset
 * currentPage to 1 and call loadSubscriptions. A response then goes through updateListData and
 * advanceToNextPage, which share currentPage and noMoreData with the list callbacks. Focusing the
 * search view saves the paging state, a search reloads from page 1 with the keyword, and
 * cancelling the search restores the saved state. The swipe item sends an unsubscribe request and
 * removes the row only when the reply's data equals 1.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.views.IOSSearchView;
import com.drabetro.cloud.officialaccount.views.OfficialAccountTitleView;
import com.drabetro.cloud.politicalofficialaccount.adapter.PlatformSubscribeAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAListEntity;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.drabetro.swipelistview.PullToRefreshSwipeMenuListView;
import com.drabetro.swipelistview.menu.bean.SwipeMenu;
import com.drabetro.swipelistview.menu.bean.SwipeMenuItem;
import com.drabetro.swipelistview.menu.listener.OnMenuItemClickListener;
import com.drabetro.swipelistview.menu.listener.SwipeMenuCreator;
import com.drabetro.swipelistview.pulltorefresh.interfaces.IXListViewListener;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我订阅的政务号
 */
public class POAMySubscriptionActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, IOSSearchView.SearchViewListener, IXListViewListener {

    private PullToRefreshSwipeMenuListView listView;
    private PlatformSubscribeAdapter subscriptionAdapter;
    /**
     * This same instance is handed to the adapter, so every clear, addAll and remove here must be
     * followed by notifyDataSetChanged to keep the rows in step.
     */
    private List<POADetailEntity> subscriptions;
    private OfficialAccountTitleView titleView;
    private OpenCmsClient apiRequest;
    /**
     * Set to true once a reply says there is no next page. While true, load-more sends no request
     * and only marks the list as having no more data.
     */
    private boolean noMoreData;
    private IOSSearchView searchView;
    /**
     * Sent as the filter of every list request. It is null until the first search or refresh, and
     * refresh and search-cancel set it back to "".
     */
    private String searchKeyword;
    private LoadingView loadingView;
    /**
     * currentPage is the next page to request and moves forward only after a reply with isNextpage
     * true. pageSize is fixed at 20 items per request.
     */
    private int currentPage = 1, pageSize = 20;
    /**
     * lastLoadedPage and lastNoMoreData keep currentPage and noMoreData when a search begins and
     * restore them when it is cancelled.
     */
    private int lastLoadedPage = 1;
    private boolean lastNoMoreData;
    /**
     * Kept in seconds, so it is multiplied by 1000 before formatting and divided by 1000 when
     * saved.
     */
    private long lastRefreshTime;

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_subscription;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        subscriptions = new ArrayList<>();
    }

    @Override
    protected void initView() {
        titleView = (OfficialAccountTitleView) findView(R.id.title_layout);
        titleView.setHeadTitle(getResources().getString(R.string.my_subscribtion));
        listView = (PullToRefreshSwipeMenuListView) findView(R.id.listView);
        subscriptionAdapter = new PlatformSubscribeAdapter(this, subscriptions);
        listView.setAdapter(subscriptionAdapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setFastScrollEnabled(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        searchView = (IOSSearchView) findView(R.id.search_view);
        searchView.bindListView(listView, subscriptionAdapter);
        searchView.setSearchViewListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry reloads page 1 with whatever searchKeyword currently holds.
                currentPage = 1;
                loadSubscriptions();
            }
        });
    }

    @Override
    protected void afterViewInit() {

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "cancel attention" item
                SwipeMenuItem attentionItem = new SwipeMenuItem(POAMySubscriptionActivity.this);
                // set item background
                ColorDrawable blackColor = new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25));
                attentionItem.setBackground(blackColor);
                // set item width
                attentionItem.setWidth(dpToPx(120));
                // set item title
                attentionItem.setTitle(getString(R.string.attention_cancel));
                // set item font size
                attentionItem.setTitleSize(18);
                // set item title font color
                attentionItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(attentionItem);

            }
        };
        // set creator
        listView.setMenuCreator(creator);
        // listen for menu item clicks
        listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                cancelSubscription(position);
            }


        });
        // Reads the time of the last successful load in seconds, with 0 when nothing has been
        // saved yet, and converts it to milliseconds for the label.
        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue("PLATFORM_MY_SUBSCRIPTION", 0L);
        String refreshTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
        listView.setRefreshTime(refreshTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen empties the list and reloads page 1. lastLoadedPage is reset
        // as well, so a later search cancel cannot restore a page from the previous session.
        currentPage = 1;
        lastLoadedPage = 1;
        subscriptions.clear();
        subscriptionAdapter.notifyDataSetChanged();
        loadSubscriptions();
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        // Refresh drops the keyword, so pulling down reloads the full, unfiltered list.
        this.searchKeyword = "";
        loadSubscriptions();
    }

    @Override
    public void onLoadMore() {
        if (!noMoreData) {
            loadSubscriptions();
        } else {
            listView.setHasMoreData(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions are one ahead of the indexes in subscriptions, so tapping the first row
        // gives position 1 and reads index 0. Rows whose getIsblack() is 1 show a toast and never
        // open the detail screen.
        if (subscriptions.get(position - 1).getIsblack() == 1) {
            ToastUtils.show(POAMySubscriptionActivity.this, getResources().getString(R.string.poa_isblack));
            return;
        }
        final Intent intent = new Intent(POAMySubscriptionActivity.this, POADetailActivity.class);
        intent.putExtra("accountid", subscriptions.get(position - 1).getAccountId());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(POAMySubscriptionActivity.this, 0);
    }

    private void loadSubscriptions() {
        loadingView.hideLoading();
        apiRequest = CTMediaCloudRequest.getInstance().requestPOAMySubscribe(AccountUtils.getMemberId(this), currentPage, pageSize, searchKeyword, POAListEntity.class, new CmsSubscriber<POAListEntity>(this) {

            @Override
            public void onSuccess(POAListEntity poaListEntity) {
                finishRefresh(true);
                // A null or empty reply shows the no-data view and leaves subscriptions and
                // currentPage unchanged.
                if (poaListEntity == null || poaListEntity.getData() == null || poaListEntity.getData().size() <= 0) {
                    loadingView.showNoData();
                } else {
                    loadingView.hideLoading();
                    LogReporter.getInstance().logActionEvent(POAMySubscriptionActivity.this, "search", searchKeyword,
                            "10001", "", "", 700, null);
                    updateListData(poaListEntity);
                    // This runs after updateListData, so the first reply still sees currentPage ==
                    // 1 and replaces the list. For example, a 20-item first page with isNextpage
                    // true leaves 20 rows and sets currentPage to 2, and the next load-more
                    // appends to them.
                    advanceToNextPage(poaListEntity);
                }
            }

            @Override
            public void onFailure(String errStr) {
                // A failure stops the refresh and load-more indicators but does not save a new
                // refresh time.
                finishRefresh(false);
                loadingView.showLoadFail();
            }
        });
    }

    private void updateListData(POAListEntity poaListEntity) {
        List<POADetailEntity> entityList = poaListEntity.getData();
        if (entityList != null) {
            // Page 1 replaces the current rows, and every later page is appended to them.
            if (currentPage == 1) {
                subscriptions.clear();
            }
            subscriptions.addAll(entityList);
            subscriptionAdapter.notifyDataSetChanged();
            noMoreData = false;
        }
        // When the reply has no next page, load-more is switched off and currentPage stays where
        // it is.
        if (!poaListEntity.isNextpage()) {
            noMoreData = true;
            listView.setHasMoreData(false);
        }
    }

    private void advanceToNextPage(POAListEntity poaListEntity) {
        if (poaListEntity.isNextpage()) {
            currentPage++;
        }
    }

    private void saveRefreshTime() {
        String refreshTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // The value is stored in seconds under the same key that afterViewInit reads.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("PLATFORM_MY_SUBSCRIPTION", lastRefreshTime);
        listView.setRefreshTime(refreshTime);
    }

    private void finishRefresh(boolean isSetTime) {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (isSetTime)
            saveRefreshTime();
    }

    private int dpToPx(int dp) {
        // Converts using the display density. For example, 120 dp at a density of 2.0 gives 240
        // px, with any fraction truncated by the int cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    private void cancelSubscription(final int position) {

        // The position from the swipe menu is used directly as the index into subscriptions,
        // unlike the position - 1 used for item clicks.
        POADetailEntity subscription = subscriptions.get(position);
        CTMediaCloudRequest.getInstance().unsubscribePOA(
                AccountUtils.getMemberId(this), subscription.getAccountId(),
                PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
                    @Override
                    public void onSuccess(PlatformCommon entity) {
                        // The position captured when the item was swiped is the one removed once
                        // the reply arrives.
                        handleCancelResult(entity, position);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        showToast(R.string.attention_cancel_fail);
                    }
                });


    }

    private void handleCancelResult(PlatformCommon entity, int position) {
        // A data value of 1 means the unsubscribe was accepted; any other value leaves the row in
        // place and shows the failure toast.
        if (entity.getData() == 1) {
            subscriptions.remove(position);
            subscriptionAdapter.notifyDataSetChanged();
            showToast(R.string.attention_cancel_success);
        } else {
            showToast(R.string.attention_cancel_fail);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the last list request is kept in apiRequest, so that is the request cancelled here.
        cancelApiRequest(apiRequest);
    }

    @Override
    public void onSearchCancel() {
        // The loading view is hidden only when the search view still holds a non-empty list from
        // before the search.
        if (searchView.getPreList().size() > 0) {
            loadingView.hideLoading();
        }
        // Restores the paging position reached before the search, so load-more carries on from
        // there without the keyword.
        currentPage = lastLoadedPage;
        noMoreData = lastNoMoreData;
        searchKeyword = "";
        listView.setHasMoreData(!noMoreData);
    }

    @Override
    public void onSearch(String keyWord) {
        searchKeyword = keyWord;
        // Any list request still in flight is cancelled before page 1 of the keyword results is
        // requested.
        cancelApiRequest(apiRequest);
        currentPage = 1;
        loadSubscriptions();
    }

    @Override
    public void onSearchFocus() {
        // The paging state is saved on focus, before onSearch resets currentPage to 1, so
        // onSearchCancel can put it back.
        lastLoadedPage = currentPage;
        lastNoMoreData = noMoreData;
    }
}
