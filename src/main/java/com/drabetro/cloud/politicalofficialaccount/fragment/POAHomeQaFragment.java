/*
 * Shows the Q&A list of one account as a pull-to-refresh list that loads more pages on scroll,
 * with the account's details in a list header. A pull-down sets page to 1 and loadPage requests
 * that page. On success showItems either replaces the list (page 1) or appends to it, then
 * updatePaging stores whether another page exists and advances page, so the page check in
 * showItems must run before the increment. Each successful load also stores the refresh time in
 * seconds under a preferences key and shows it as the list's last-updated label. Only the latest
 * request is kept, and onDestroy cancels it.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.politicalofficialaccount.adapter.QaAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POADataEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAView;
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

public class POAHomeQaFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBases.OnRefreshListener<ListView> {
    private ListView listView;
    private LoadingView loadingView;
    private PullToRefreshListView refreshView;
    private QaAdapter adapter;
    /**
     * Next page to request, starting at 1; a pull-down resets it to 1, and it advances by one
     * after each successful load that returned a body.
     */
    private int page = 1;
    private int pageSize = 20;

    private long lastRefreshTime;
    private List items;
    /**
     * Set from the last response; while it is false, scrolling to the bottom only closes the
     * indicators instead of loading.
     */
    private boolean hasNextPage;
    private OpenCmsClient request;
    /**
     * Set only by loadAccount, when the stored account has a non-empty member id; otherwise it
     * stays null.
     */
    private String memberId;
    private int accountId;

    private boolean loggedIn;

    private POAView headerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_my_answer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // loadAccount also fills memberId, which markAnswered later compares against.
        loggedIn = loadAccount();
        // getArguments must be non-null here, or this line throws.
        accountId = getArguments().getInt("accountid");
        items = new ArrayList();
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                refreshView.doPullRefreshing(true, 50);
            }
        });
        refreshView = (PullToRefreshListView) findView(R.id.lv_platform_my_answer);
        refreshView.setPullRefreshEnabled(true);
        refreshView.setOnRefreshListener(this);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setPullLoadEnabled(false);
        listView = refreshView.getRefreshableView();
        headerView = new POAView(currentActivity);
        headerView.setVisibility(View.GONE);
        // The header stays hidden until the first successful result; it is added before
        // setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        adapter = new QaAdapter(currentActivity, items);
        listView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        //设置上次刷新时间
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("PLATFORM_QA_HOME", 0L);
        if (refreshView != null) {
            String str = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshView.setLastUpdatedLabel(str);
        }

        // Triggers the first load by starting a pull-down refresh.
        refreshView.doPullRefreshing(true, 50);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        page = 1;
        loadPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (hasNextPage) {
            loadPage();
        } else {
            // With no next page, no request will call finishRefresh, so both indicators are closed
            // here and the footer is told there is no more data.
            this.refreshView.onPullDownRefreshComplete();
            this.refreshView.onPullUpRefreshComplete();
            this.refreshView.setHasMoreData(false);
        }
    }

    private void loadPage() {
        // Hides the no-data or failure state while the request runs; handleResult or onFailure
        // sets the view again.
        loadingView.setVisibility(View.GONE);
        // Requests this account's list with the current member id and 0 as the fourth argument;
        // the anonymous subscriber receives the parsed POADataEntity.
        request = CTMediaCloudRequest.getInstance().requestPOAFaqList(accountId, null, AccountUtils.getMemberId(currentActivity),
                0, page, pageSize, POADataEntity.class, new CmsSubscriber(currentActivity) {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((POADataEntity) o);
                    }

                    public void handleResult(POADataEntity data) {
                        // The indicators close and the refresh time is saved even when the body is
                        // null.
                        finishRefresh(true);
                        // A null result shows the no-data view without touching paging, so page
                        // and hasNextPage keep their old values.
                        if (data == null) {
                            loadingView.showNoData();
                        } else {
                            loadingView.hideLoading();
                            showItems(data);
                            updatePaging(data);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefresh(false);
                        // A failure after the first page only closes the indicators and keeps the
                        // loaded rows.
                        if (page == 1) {
                            loadingView.showLoadFail();
                        }
                    }
                });
    }

    private void showItems(POADataEntity entity) {
        if (entity != null) {
            List<POAItemEntity> items = entity.getData();
            headerView.setVisibility(View.VISIBLE);
            // On the first page the header is rebound with the account details and the rows are
            // replaced; later pages are appended. If page 1 has no item list, the old rows remain.
            if (page == 1) {
                POADetailEntity poaDetailEntity = entity.getAccount();
                headerView.bindData(poaDetailEntity, true, accountId);
                if (items != null) {
                    adapter.clear();
                    adapter.addItemsToFront(markAnswered(items));
                }
            } else if (items != null) {
                adapter.addItems(markAnswered(items));
            }
        }
    }

    /**
     * An item keeps its answered flag only when its member id, turned into a string, equals
     * memberId; for example member 42 matches "42". When memberId is null no string equals it, so
     * every flag is cleared. loggedIn is reassigned on each pass to that item's match result.
     * Items are changed in place, and the same list is returned.
     */
    private List<POAItemEntity> markAnswered(List<POAItemEntity> items) {
        for (int i = 0; i < items.size(); i++) {
            POAItemEntity item = items.get(i);
            if ((item.getMemberId() + "").equals(memberId)) {
                loggedIn = true;
            } else {
                loggedIn = false;
            }

            //标记为未登录也不显示已回答
            item.setHasAnswer(item.isHasAnswer() && loggedIn ? true : false);
            items.set(i, item);
        }
        return items;
    }

    private void updatePaging(POADataEntity data) {
        hasNextPage = data.isNextpage();
        // After page 1 loads, page becomes 2, so the next scroll load asks for the following page.
        page++;
        refreshView.setHasMoreData(hasNextPage);
    }

    private void finishRefresh(boolean saveTime) {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (saveTime) {
            saveRefreshTime();
        }
    }

    /**
     * 保存刷新时间
     */
    private void saveRefreshTime() {
        String str = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Saved in whole seconds; afterViewInit multiplies it by 1000 when reading it back.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_QA_HOME", lastRefreshTime);
        refreshView.setLastUpdatedLabel(str);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the most recent list request, because each loadPage overwrites this field.
        cancelApiRequest(request);
    }

    private boolean loadAccount() {
        boolean logged;
        AccountEntity entity = AccountUtils.getAccountEntity(currentActivity);
        // The user counts as logged in only when an account exists and its member id is non-empty.
        if (entity != null && !StringUtils.isEmpty(entity.getMemberid())) {
            memberId = entity.getMemberid();
            logged = true;
        } else {
            logged = false;
        }
        return logged;
    }
}
