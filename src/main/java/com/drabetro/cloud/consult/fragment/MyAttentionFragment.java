/*
 * Shows the signed-in account's attention list, fetched by member id, in a pull-to-refresh list,
 * and opens a detail screen when an item is tapped. afterViewInit wires the adapter and starts a
 * pull-down refresh, which calls loadMyAttentionList. Its result goes first through
 * onLoadComplete, which ends both indicators and stores the refresh time, and then fills the
 * adapter or shows an empty or failed state. The stored time, kept in seconds, lets reloadData
 * skip refreshing within five minutes of the last load. Pull-up never loads another page, and
 * pausing the tab or the fragment cancels the request held in apiClient.
 */
package com.drabetro.cloud.consult.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.adapters.BrokeItemAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.consult.activity.ConsultTwoDetailActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, PullToRefreshBases.OnRefreshListener<ListView> {

    private LoadingView loadingView;
    private ListView listView;
    private BrokeItemAdapter adapter;
    private PullToRefreshListView pullRefreshListView;
    /**
     * Handle of the latest list request; it is cancelled on pause.
     */
    private OpenCmsClient apiClient;
    private String pageSource;
    /**
     * Seconds since the epoch of the last finished load, success or failure; 0 means none
     * recorded.
     */
    private long lastRefreshTime = 0;
    private List<NewBrokeItem> items = new ArrayList<NewBrokeItem>();
    /**
     * Preferences key under which lastRefreshTime is stored across launches.
     */
    private String lastRefreshKey = "MY_ATTENTION_LIST";
    /**
     * Stays null when no account is signed in; loads then show no data without sending a request.
     */
    private AccountEntity account = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_question_consult_two_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // pageSource is read from the arguments only when the account has a non-empty member id;
        // otherwise it stays null.
        account = AccountUtils.getAccountEntity(currentActivity);
        if (account != null && !StringUtils.isEmpty(account.getMemberid())) {
            if (getArguments() != null) {
                ConsultStartDataEntity startData = (ConsultStartDataEntity) getArguments().getSerializable("startData");
                if (startData != null) {
                    pageSource = startData.getPageSource();
                }
            }
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadMyAttentionList();
            }
        });
        pullRefreshListView = (PullToRefreshListView) findView(R.id.my_question_ptrlv);
    }

    @Override
    protected void afterViewInit() {
        pullRefreshListView.setScrollLoadEnabled(true);
        pullRefreshListView.setOnRefreshListener(this);
        adapter = new BrokeItemAdapter(currentActivity, items, true);
        listView = pullRefreshListView.getRefreshableView();
        // An empty BitmapDrawable as the selector removes the visible press highlight on rows.
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The stored seconds are multiplied by 1000 for the label because the formatter takes
        // milliseconds, so 1,700 s becomes 1,700,000 ms.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(lastRefreshKey, 0);
        if (pullRefreshListView != null) {
            String label = TimerUtils
                    .formatFreshDateTime(lastRefreshTime * 1000);
            pullRefreshListView.setLastUpdatedLabel(label);
        }
        // Starts a pull-down refresh as soon as the list is wired.
        pullRefreshListView.doPullRefreshing(true, 50);
    }

    @Override
    public void reloadData() {
        // Refresh again only if the last refresh is older than five minutes
        if (pullRefreshListView != null) {
            // For example, a last refresh at 10,000 s with now at 10,301 s gives 301 > 300, so it
            // refreshes; at 10,200 s it does not. A stored 0 always refreshes.
            if (System.currentTimeMillis() / 1000 - lastRefreshTime > 5 * 60
                    || lastRefreshTime == 0) {
                pullRefreshListView.doPullRefreshing(true, 50);
            }
        }
    }

    private void refresh() {
        loadMyAttentionList();
    }

    private void loadMyAttentionList() {
        // With no account, the pull indicator ends and the no-data state shows without any
        // request.
        if (account == null) {
            pullRefreshListView.onPullDownRefreshComplete();
            loadingView.showNoData();
            return;
        }
        // A load already in progress makes this call return, so pull, retry and reload cannot send
        // duplicate requests.
        if (!loadingView.isLoading()) {
            loadingView.showLoading();
        } else {
            return;
        }

        apiClient = CTMediaCloudRequest.getInstance().requestConsultMyAttentionList(account.getMemberid(), NewsBrokeItemEntity.class,
                new CmsSubscriber<NewsBrokeItemEntity>(currentActivity) {
                    @Override
                    public void onSuccess(NewsBrokeItemEntity entity) {
                        handleResult(entity);
                    }

                    public void handleResult(NewsBrokeItemEntity entity) {
                        // This runs first, so the indicators stop and the time is saved even when
                        // the list comes back empty.
                        onLoadComplete(entity);
                        if ((entity.getItems() != null && entity.getItems().size() > 0)) {
                            loadingView.hideLoading();
                            // The list is replaced rather than appended, since only the member id
                            // is sent and no later page is ever requested.
                            adapter.clear();
                            List<NewBrokeItem> mNewItemList = entity.getItems();
                            adapter.addItems(mNewItemList);
                        } else {
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // A failure also saves the refresh time, so reloadData will not retry for
                        // five minutes; only the retry button or a manual pull loads again.
                        onLoadComplete(null);
                        loadingView.showLoadFail();
                    }
                });
    }

    /**
     * Both pull indicators are ended whichever way the load ends. "More data" follows the
     * server's next-page flag when a page arrives.
     */
    private void onLoadComplete(NewsBrokeItemEntity entity) {
        pullRefreshListView.onPullDownRefreshComplete();
        pullRefreshListView.onPullUpRefreshComplete();
        if (entity != null) {
            pullRefreshListView.setHasMoreData(entity.isNextpage());
        }
        saveLastRefreshTime();
    }

    private void saveLastRefreshTime() {
        String label = TimerUtils
                .formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds while the label uses milliseconds; reloadData and afterViewInit both
        // rely on the seconds unit.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(lastRefreshKey,
                lastRefreshTime);
        pullRefreshListView.setLastUpdatedLabel(label);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Paging is not supported: pull-up only ends both indicators, turns off more-data and
        // shows the end-of-data toast.
        pullRefreshListView.onPullDownRefreshComplete();
        pullRefreshListView.onPullUpRefreshComplete();
        pullRefreshListView.setHasMoreData(false);
        ToastUtils.show(currentActivity, getString(R.string.dataisover));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        NewBrokeItem mNewBrokeItem = adapter.getItem(position);
        // An offline tap shows a toast and neither marks the item read nor opens the detail
        // screen.
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            NewItem item = new NewItem();
            // Read state is keyed by the report id, while the detail screen receives the
            // getPiliticsid value as a string.
            item.setContentid(mNewBrokeItem.getReportid());
            com.drabetro.cloud.text.ReadStateUtils.markRead(currentActivity, view, item);
            Intent intent = new Intent(currentActivity,ConsultTwoDetailActivity.class);
            intent.putExtra("contentId", "" + mNewBrokeItem.getPiliticsid());
            // The item title is appended to pageSource after a slash to label where the detail
            // screen was opened from.
            intent.putExtra("pageSource", pageSource + "/" + mNewBrokeItem.getTitle());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        } else {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
        }

    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // Cancels any in-flight list request when the tab is paused.
        cancelApiRequest(apiClient);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Cancels any in-flight list request when the fragment is paused.
        cancelApiRequest(apiClient);
    }
}
