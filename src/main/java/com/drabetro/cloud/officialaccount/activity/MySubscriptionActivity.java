/*
 * Lists the member's subscribed platform accounts in a pull-to-refresh list with swipe menus,
 * paging, keyword search and swipe-to-unsubscribe. loadSubscriptions asks for page `page` of
 * pageSize rows with the current searchKeyword. A non-empty reply replaces or extends the
 * subscriptions list shown by the adapter, records whether more data exists, and advances page; a
 * failure shows the retry view. onResume resets to page 1 and reloads every time the screen comes
 * back. Search snapshots the paging state on focus, reloads from page 1 with the keyword, and
 * restores the snapshot on cancel. Tapping a row opens the account's detail screen unless the
 * account is flagged by getIsblack.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.drabetro.cloud.adapters.PlatformSubscribeAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformListEntity;
import com.drabetro.cloud.officialaccount.views.IOSSearchView;
import com.drabetro.cloud.officialaccount.views.OfficialAccountTitleView;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.drabetro.swipelistview.PullToRefreshSwipeMenuListView;
import com.drabetro.swipelistview.pulltorefresh.interfaces.IXListViewListener;
import com.drabetro.swipelistview.menu.bean.SwipeMenu;
import com.drabetro.swipelistview.menu.bean.SwipeMenuItem;
import com.drabetro.swipelistview.menu.listener.OnMenuItemClickListener;
import com.drabetro.swipelistview.menu.listener.SwipeMenuCreator;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

public class MySubscriptionActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, IOSSearchView.SearchViewListener, IXListViewListener {

    private PlatformSubscribeAdapter adapter;
    /**
     * Backing list handed to the adapter. Loads clear it or append to it, unsubscribe removes from
     * it, and each change is followed by notifyDataSetChanged.
     */
    private List<PlatformDetailEntity> subscriptions;
    private PullToRefreshSwipeMenuListView listView;
    private OpenCmsClient request;

    /**
     * One-based page to request next. It is reset to 1 by refresh, resume, retry and search, and
     * advanced only when a reply reports a next page.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Starts null and is passed to the request as it is; onRefresh and onSearchCancel set it to an
     * empty string.
     */
    private String searchKeyword;

    /**
     * True once a reply reports no next page. onLoadMore then only turns off load-more instead of
     * sending a request.
     */
    private boolean noMoreData;
    private IOSSearchView searchView;
    private LoadingView loadingView;
    /**
     * Last successful load time in seconds, stored under PLATFORM_MY_SUBSCRIPTION and multiplied
     * by 1000 before formatting.
     */
    private long refreshTime;

    private OfficialAccountTitleView titleView;
    /**
     * Page and end of data reached by normal paging, kept when a search begins so onSearchCancel
     * can return to them.
     */
    private int savedPage = 1;
    private boolean savedNoMoreData;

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
        titleView = findView(R.id.title_layout);
        titleView.setHeadTitle(getResources().getString(R.string.my_subscribtion));

        listView = findView(R.id.listView);
        adapter = new PlatformSubscribeAdapter(this, subscriptions);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setFastScrollEnabled(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        searchView = findView(R.id.search_view);
        searchView.bindListView(listView, adapter);
        searchView.setSearchViewListener(this);
        loadingView = findView(R.id.loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry always restarts from page 1, so the reply replaces the list instead of
                // appending to it.
                page = 1;
                loadSubscriptions();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(MySubscriptionActivity.this);
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 63, 37)));
                // The swipe button is 120 dp converted to pixels for the current screen density.
                openItem.setWidth(dpToPx(120));
                openItem.setTitle(getString(R.string.attention_cancel));
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The creator adds a single menu item, so index is always that item and any menu
                // click unsubscribes the row.
                unsubscribe(position);
            }
        });
        // Defaults to 0 when no time was ever saved. The stored value is in seconds, hence the
        // conversion to milliseconds below.
        refreshTime = XmlUtils.getInstance(MySubscriptionActivity.this).getKeyLongValue("PLATFORM_MY_SUBSCRIPTION", 0);
        String refreshTimeString = TimerUtils.formatFreshDateTime(refreshTime * 1000L);
        listView.setRefreshTime(refreshTimeString);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen. Paging, including the saved search page, is reset
        // and the list emptied before reloading, so rows are not doubled by the page-1 reply.
        page = 1;
        savedPage = 1;
        subscriptions.clear();
        adapter.notifyDataSetChanged();
        loadSubscriptions();
    }

    @Override
    public void onRefresh() {
        // A pull-down refresh drops any search keyword and restarts at page 1, so
        // showSubscriptions replaces the list instead of appending to it.
        page = 1;
        searchKeyword = "";
        loadSubscriptions();
    }

    @Override
    public void onLoadMore() {
        // After the last page, a scroll-load only hides the load-more footer instead of sending
        // another request.
        if (!noMoreData) {
            loadSubscriptions();
        } else {
            listView.setHasMoreData(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is one ahead of the subscriptions index: position 1 reads element 0.
        // An account whose getIsblack is 1 only shows a toast.
        if (subscriptions.get(position - 1).getIsblack() == 1) {
            ToastUtils.show(this, getResources().getString(R.string.platform_isblack));
            return;
        }
        Intent intent = new Intent(MySubscriptionActivity.this, PublicPlatformDetailActivity.class);
        intent.putExtra("accountid", subscriptions.get(position - 1).getAccountId());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    private void loadSubscriptions() {
        loadingView.hideLoading();
        // Kept in request so that onSearch and onDestroy can cancel the call while it is in
        // flight.
        request = CTMediaCloudRequest.getInstance().requestOAMySubscribe(AccountUtils.getMemberId(MySubscriptionActivity.this), page, pageSize, searchKeyword, PlatformListEntity.class,
                new CmsSubscriber(MySubscriptionActivity.this) {
                    @Override
                    public void onSuccess(Object o) {
                        handleSubscribeResult((PlatformListEntity) o);
                    }

                    public void handleSubscribeResult(PlatformListEntity platformListEntity) {
                        // Any reply that reaches onSuccess stops both indicators and saves a new
                        // refresh time, even an empty one.
                        finishRefresh(true);
                        // A null or empty data list shows the no-data view, on later pages too,
                        // and leaves page and noMoreData unchanged.
                        if (platformListEntity != null && platformListEntity.getData() != null && platformListEntity.getData().size() > 0) {
                            loadingView.hideLoading();
                            // A search event carrying the current keyword is logged for every
                            // non-empty page, including plain paging where the keyword is null or
                            // empty.
                            LogReporter.getInstance().logActionEvent(MySubscriptionActivity.this, "search", searchKeyword, "10001", "", "", 308, null);
                            showSubscriptions(platformListEntity);
                            // Must come after showSubscriptions, which checks page == 1 to choose
                            // between replacing and appending before page is advanced.
                            advancePage(platformListEntity);
                        } else {
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        finishRefresh(false);
                        loadingView.showLoadFail();
                    }
                });
    }

    private void showSubscriptions(PlatformListEntity platformListEntity) {
        ArrayList<PlatformDetailEntity> items = platformListEntity.getData();
        if (items != null) {
            // Page 1 replaces the rows and later pages append. For example, with pageSize 20, page
            // 1 shows 20 rows and page 2 brings the total to up to 40.
            if (page == 1) {
                subscriptions.clear();
            }
            subscriptions.addAll(items);
            adapter.notifyDataSetChanged();
            // noMoreData is cleared whenever items arrive and set again just below if there is no
            // next page, so the last page leaves it true.
            noMoreData = false;
        }
        if (!platformListEntity.isNextpage()) {
            noMoreData = true;
            listView.setHasMoreData(false);
        }
    }

    /**
     * page only advances when a next page exists.
     */
    private void advancePage(PlatformListEntity platformListEntity) {
        if (platformListEntity.isNextpage()) {
            page++;
        }
    }

    private void saveRefreshTime() {
        String refreshTimeString = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds, while the label above is formatted from milliseconds.
        refreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(MySubscriptionActivity.this).saveKey("PLATFORM_MY_SUBSCRIPTION", refreshTime);
        listView.setRefreshTime(refreshTimeString);
    }

    private void finishRefresh(boolean isSetTime) {
        listView.stopRefresh();
        listView.stopLoadMore();
        // Failed loads pass false, so the saved time and the label keep the last successful
        // refresh.
        if (isSetTime) {
            saveRefreshTime();
        }
    }

    private int dpToPx(int dp) {
        // For example, 120 dp at density 2.0 gives 240 px; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void unsubscribe(final int position) {
        // The entity is read at swipe time, and its position is captured for removal when the
        // reply arrives.
        final PlatformDetailEntity platformEntity = subscriptions.get(position);
        CTMediaCloudRequest.getInstance().unsubscribeOA(AccountUtils.getMemberId(MySubscriptionActivity.this),
                platformEntity.getAccountId(), PlatformCommon.class, new CmsSubscriber(this) {
                    @Override
                    public void onSuccess(Object o) {
                        handleUnsubscribeResult((PlatformCommon) o);
                    }

                    public void handleUnsubscribeResult(PlatformCommon entity) {
                        onUnsubscribeResult(entity, position);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        showToast(R.string.attention_cancel_fail);
                    }
                });
    }

    private void onUnsubscribeResult(PlatformCommon entity, int position) {
        // A data value of 1 means the unsubscribe succeeded. Any other value leaves the list
        // unchanged and shows the same failure toast as a network error.
        if (entity.getData() == 1) {
            subscriptions.remove(position);
            adapter.notifyDataSetChanged();
            showToast(R.string.attention_cancel_success);
        } else {
            showToast(R.string.attention_cancel_fail);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the last list request so its reply does not arrive after the screen is gone.
        cancelApiRequest(request);
    }

    @Override
    public void onSearchCancel() {
        // Restores the paging reached before searching, without the keyword. The loading view is
        // hidden only if the search view kept a previous list.
        if (searchView.getPreList().size() > 0) {
            loadingView.hideLoading();
        }
        page = savedPage;
        noMoreData = savedNoMoreData;
        searchKeyword = "";
        // Load-more is enabled again only if the saved paging had not reached the end. The list
        // itself is not reloaded here.
        listView.setHasMoreData(!noMoreData);
    }

    @Override
    public void onSearch(String keyWord) {
        searchKeyword = keyWord;
        // Cancels a load still in flight, so a late reply for the previous keyword or page cannot
        // land in the list.
        cancelApiRequest(request);
        // Starting at page 1 makes the search results replace the rows on screen.
        page = 1;
        loadSubscriptions();
    }

    @Override
    public void onSearchFocus() {
        // Must run before onSearch, which overwrites page with 1; onSearchCancel copies these
        // values back.
        savedPage = page;
        savedNoMoreData = noMoreData;
    }
}
