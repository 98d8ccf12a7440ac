/*
 * Shows an account's Q&A entries below an OfficialAccountView header, with pull-to-refresh and
 * scroll loading. A pull-down resets to page 1, scrolling loads the next page while hasMore is
 * true, and each success stops the indicators, saves the refresh time, shows the data and moves
 * pageIndex forward. The logged-in member id is used to clear hasAnswer on entries from other
 * members. The last refresh time is stored under "PLATFORM_QA_HOME" in seconds and shown as the
 * refresh label.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.officialaccount.adapter.PlatformQaAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformAskBarEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.officialaccount.views.OfficialAccountView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PlatformHomeQaFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBases.OnRefreshListener<ListView> {


    private PullToRefreshListView listView;
    private ListView list;
    private PlatformQaAdapter adapter;
    /**
     * A raw list created in initData and handed to PlatformQaAdapter in initView, so initData must
     * run before initView.
     */
    private List answers;
    /**
     * Stored in seconds since the epoch; it is multiplied by 1000 before formatting.
     */
    private long lastUpdateTime;
    private boolean hasMore;
    private OpenCmsClient requestClient;
    /**
     * Set only by hasLoginAccount when an account with a member id exists; otherwise it stays
     * null.
     */
    private String memberId;
    private String accountId;
    private OfficialAccountView headerView;
    /**
     * Starts as the login result, then markOwnAnswers overwrites it for each item, so afterwards
     * it holds the result for the last item processed.
     */
    private boolean isOwnAnswer;
    private int pageIndex = 1;
    private int pageSize = 20;
    private LoadingView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_my_answer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isOwnAnswer = hasLoginAccount();
        // This fragment reads the lowercase key "accountid", while PlatformHomeFragment reads
        // "accountId".
        accountId = getArguments().getString("accountid");
        answers = new ArrayList();
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry starts a programmatic pull refresh, which goes through onPullDownToRefresh
                // and reloads page 1.
                listView.doPullRefreshing(true, 50L);
            }
        });
        listView = (PullToRefreshListView) findView(R.id.lv_platform_my_answer);
        listView.setPullRefreshEnabled(true);
        listView.setOnRefreshListener(this);
        listView.setScrollLoadEnabled(true);
        listView.setPullLoadEnabled(false);
        list = listView.getRefreshableView();
        headerView = new OfficialAccountView(currentActivity);
        // The header stays hidden until showData receives its first non-null result.
        headerView.setVisibility(View.GONE);
        list.addHeaderView(headerView);
        adapter = new PlatformQaAdapter(currentActivity, answers);
        list.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        // Defaults to 0 when no refresh has ever been saved. The value is in seconds, hence the
        // multiplication by 1000 below.
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("PLATFORM_QA_HOME", 0L);
        if (null != listView) {
            String label = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000L);
            listView.setLastUpdatedLabel(label);
        }

        // The first load also goes through the pull-refresh path, so it runs onPullDownToRefresh
        // with page 1.
        listView.doPullRefreshing(true, 50L);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {

        // When there is no next page, the indicators are stopped and no-more-data is shown without
        // sending a request.
        if (hasMore) {
            loadData();
        } else {
            listView.onPullDownRefreshComplete();
            listView.onPullUpRefreshComplete();
            listView.setHasMoreData(false);
        }
    }

    private void loadData() {
        // Hides the loading view before every request, so no overlay is shown while a page loads.
        loadingView.setVisibility(View.GONE);
        requestClient = CTMediaCloudRequest.getInstance().requestOAFaqList(accountId, null, AccountUtils.getMemberId(currentActivity), 0, pageIndex, pageSize,
                PlatformAskBarEntity.class, new CmsSubscriber(currentActivity) {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((PlatformAskBarEntity) o);
                    }

                    public void handleResult(PlatformAskBarEntity platformAskBarEntity) {
                        // A success with a null result still saves the refresh time.
                        finishRefresh(true);
                        // A null result shows no-data and leaves both pageIndex and hasMore
                        // unchanged.
                        if (platformAskBarEntity == null) {
                            loadingView.showNoData();
                        } else {
                            loadingView.hideLoading();
                            // showData runs before onPageLoaded because it checks for pageIndex ==
                            // 1, and onPageLoaded is what increments pageIndex.
                            showData(platformAskBarEntity);
                            onPageLoaded(platformAskBarEntity);
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        finishRefresh(false);
                        // A failure shows the fail view only on page 1; on later pages the
                        // existing list stays.
                        if (pageIndex == 1) {
                            loadingView.showLoadFail();
                        }
                    }
                });
    }

    private void showData(PlatformAskBarEntity entity) {
        if (entity != null) {
            ArrayList<PlatformQAEntity> itemList = entity.getData();
            headerView.setVisibility(View.VISIBLE);
            // On page 1 the header is always bound, but the list is replaced only when the new
            // items are non-empty. An empty first page leaves the previous items in place.
            if (pageIndex == 1) {
                PlatformDetailEntity detailEntity = entity.getAccount();
                headerView.bindData(detailEntity, true, accountId);
                if (itemList != null && itemList.size() > 0) {
                    adapter.clear();
                    adapter.addItemsToFront(markOwnAnswers(itemList));
                }
            } else if (itemList != null) {
                // Later pages append their items to the end of the list.
                adapter.addItems(markOwnAnswers(itemList));
            }
        }
    }

    private ArrayList<PlatformQAEntity> markOwnAnswers(ArrayList<PlatformQAEntity> itemList) {
        for (int i = 0; i < itemList.size(); i++) {
            PlatformQAEntity platformQAEntity = itemList.get(i);
            // Example: with memberId "7", an item from member "7" keeps hasAnswer true and an item
            // from member "8" gets false. When no one is logged in, memberId is null, equals(null)
            // is false, and every hasAnswer is cleared.
            if (platformQAEntity.getMemberId().equals(memberId)) {
                isOwnAnswer = true;
            } else {
                isOwnAnswer = false;
            }
            platformQAEntity.setHasAnswer(platformQAEntity.isHasAnswer() && isOwnAnswer);
            // The same object is written back at the same index, so the list's size and order do
            // not change.
            itemList.set(i, platformQAEntity);
        }

        return itemList;
    }


    private void onPageLoaded(PlatformAskBarEntity entity) {
        // Runs after every non-null result, so pageIndex moves forward even when that page's data
        // is empty or null.
        hasMore = entity.isNextpage();
        pageIndex++;

        listView.setHasMoreData(hasMore);
    }

    private void finishRefresh(boolean isSetTime) {
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        if (isSetTime) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Divided by 1000 to store seconds, which is the unit afterViewInit expects when it reads
        // the value back.
        lastUpdateTime = System.currentTimeMillis() / 1000L;
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_QA_HOME", lastUpdateTime);
        listView.setLastUpdatedLabel(label);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(requestClient);
    }

    private boolean hasLoginAccount() {
        AccountEntity account = AccountUtils.getAccountEntity(currentActivity);
        boolean hasLogin;
        // Counts as logged in only when the account exists and its member id is non-empty;
        // memberId is set only in that case.
        if (account != null && !StringUtils.isEmpty(account.getMemberid())) {
            hasLogin = true;
            memberId = account.getMemberid();
        } else {
            hasLogin = false;
        }

        return hasLogin;
    }
}
