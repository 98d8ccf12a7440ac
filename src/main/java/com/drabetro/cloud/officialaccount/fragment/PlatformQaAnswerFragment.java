/*
 * Shows a paged, pull-to-refresh list of question entries for the account id taken from the
 * fragment arguments, with a login hint in place of loading when the arguments say the user is not
 * logged in. afterViewInit sets the saved last-refresh label and calls checkLoginAndLoad, which
 * starts the list's refresh. A pull-down resets page to 1, and a scroll to the end fetches the
 * next page while hasNextPage holds. Responses go through showList, which replaces the rows on
 * page 1 and appends them otherwise after markAnswered has adjusted each item's answered flag, and
 * then handlePaging, which advances page. refreshAfterLogin lets callers switch to the logged-in
 * state and reload.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.adapter.PlatformQaAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformAskBarEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PlatformQaAnswerFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBases.OnRefreshListener<ListView> {


    private PullToRefreshListView listView;
    /**
     * A raw List handed to the adapter's constructor.
     */
    private List answers;
    private PlatformQaAdapter adapter;
    private ListView contentList;
    private OpenCmsClient requestClient;
    private int page = 1, pageSize = 20;
    private boolean hasNextPage;
    private LoadingView loadingView;
    private long lastRefreshTime;
    private String memberId;

    private RelativeLayout loginHintLayout;
    private TextView loginButton;
    /**
     * Set from the arguments, switched on by refreshAfterLogin, and read by markAnswered to decide
     * whether answered flags survive.
     */
    private boolean loggedIn;

    /**
     * Stays null when there are no arguments and is sent as-is as the first request argument.
     */
    private String accountId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_my_answer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountId = bundle.getString("accountid");
        }
        // Missing arguments mean logged in. With arguments, a missing "isLogin" key reads as false
        // through getBoolean, so loggedIn becomes false.
        if (bundle != null && !bundle.getBoolean("isLogin")) {
            loggedIn = false;
        } else {
            loggedIn = true;
        }
        answers = new ArrayList<>();
    }

    @Override
    protected void initView(View view) {
        loginHintLayout = (RelativeLayout) findView(R.id.rl_login_hint);
        loginButton = (TextView) findView(R.id.platform_login_in);
        // Clicks are routed to onClick, which opens the login screen.
        loginButton.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                checkLoginAndLoad();
            }
        });
        listView = (PullToRefreshListView) findView(R.id.lv_platform_my_answer);
        listView.setPullRefreshEnabled(true);
        listView.setOnRefreshListener(this);
        // More rows load when the user scrolls to the end, since pull-up loading is disabled on
        // the next line.
        listView.setScrollLoadEnabled(true);
        listView.setPullLoadEnabled(false);
        contentList = listView.getRefreshableView();
        contentList.setDivider(new ColorDrawable(ContextCompat.getColor(currentActivity, R.color.color_f4f4f4)));
        contentList.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.DIMEN_5DP));
        adapter = new PlatformQaAdapter(currentActivity, answers);
        contentList.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        // The saved value is in seconds and defaults to 0 when never saved, so it is multiplied by
        // 1000 before formatting.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("PLATFORM_MY_QA", 0l);
        if (listView != null) {
            String updateTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000l);
            listView.setLastUpdatedLabel(updateTime);
        }
        checkLoginAndLoad();
    }

    private void checkLoginAndLoad() {
        // When logged out no request is made; only the hint is shown until refreshAfterLogin runs.
        if (loggedIn) {
            loginHintLayout.setVisibility(View.GONE);
            listView.doPullRefreshing(true, 50L);
        } else {
            loginHintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * loggedIn is set before the refresh so that markAnswered keeps the answered flags in the
     * reloaded rows.
     */
    public void refreshAfterLogin() {
        loggedIn = true;
        loginHintLayout.setVisibility(View.GONE);
        listView.doPullRefreshing(true, 50L);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.platform_login_in:
                ActivityUtils.startLoginActivity(currentActivity, LoginType.PLATFORMHOMEMYQA);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        page = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // No request runs in this branch, so both indicators are completed here instead of in
        // finishRefresh.
        if (hasNextPage) {
            loadData();
        } else {
            listView.onPullDownRefreshComplete();
            listView.onPullUpRefreshComplete();
            listView.setHasMoreData(false);
        }
    }

    private void loadData() {
        loadingView.setVisibility(View.GONE);
        requestClient = CTMediaCloudRequest.getInstance().requestOAFaqList(accountId, getMemberId(), null, 1, page, pageSize, PlatformAskBarEntity.class, new CmsSubscriber<PlatformAskBarEntity>(currentActivity) {

            @Override
            public void onSuccess(PlatformAskBarEntity platformAskBarEntity) {
                finishRefresh(true);
                // The same rule as the list load in the other fragment: an empty first page shows
                // no-data, while an empty later page keeps the existing rows.
                if ((platformAskBarEntity != null && platformAskBarEntity.getData() != null && platformAskBarEntity.getData().size() != 0) || page != 1) {
                    loadingView.hideLoading();
                    showList(platformAskBarEntity);
                    // Unlike showList, this call needs no null guard here, because handlePaging
                    // treats a null response as having no next page.
                    handlePaging(platformAskBarEntity);
                } else {
                    loadingView.showNoData();
                }


            }

            @Override
            public void onFailure(String errStr) {
                finishRefresh(false);
                // A failure on page 1 shows the retry view; on later pages a toast appears and the
                // rows stay.
                if (page == 1) {
                    loadingView.showLoadFail();
                } else {
                    ToastUtils.show(currentActivity, currentActivity.getString(R.string.load_fail));
                }
            }
        });
    }

    private void showList(PlatformAskBarEntity platformAskBarEntity) {
        if (platformAskBarEntity != null) {
            ArrayList<PlatformQAEntity> resultList = platformAskBarEntity.getData();
            if (resultList != null) {
                if (page == 1) {
                    adapter.clear();
                }
                adapter.addItems(markAnswered(resultList));
            }
        }
    }

    private ArrayList<PlatformQAEntity> markAnswered(ArrayList<PlatformQAEntity> resultList) {
        for (int j = 0; j < resultList.size(); j++) {
            PlatformQAEntity item = resultList.get(j);
            // An item keeps its answered flag only when the user is logged in; for example, true
            // with loggedIn false becomes false. The same object is written back into the list,
            // which is modified in place and returned.
            item.setHasAnswer(item.isHasAnswer() && loggedIn);
            resultList.set(j, item);
        }
        return resultList;
    }

    private void handlePaging(PlatformAskBarEntity binding) {
        // A null response gives false here, but page is still incremented.
        hasNextPage = binding != null && binding.isNextpage();
        page++;
        // Passing the value both ways lets a later page-1 refresh turn loading-more back on after
        // an earlier last page.
        listView.setHasMoreData(hasNextPage);
    }

    private void finishRefresh(boolean isSetTime) {
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        if (isSetTime) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String updateTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000l;
        // This is the key that afterViewInit reads for the initial label.
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_MY_QA", lastRefreshTime);
        listView.setLastUpdatedLabel(updateTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(requestClient);
    }

    /**
     * Caches the member id once it is found; while no account exists it returns null and repeats
     * the lookup on the next call.
     */
    private String getMemberId() {
        if (this.memberId != null) {
            return memberId;
        }
        AccountEntity accountEntity = AccountUtils.getAccountEntity(currentActivity);
        if (accountEntity != null) {
            this.memberId = accountEntity.getMemberid();
        }
        return memberId;
    }
}
