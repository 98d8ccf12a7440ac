/*
 * Lists the signed-in member's consult questions in a pull-to-refresh list that loads further
 * pages as it scrolls. afterViewInit wires the adapter and its reply-rating dialog, restores the
 * last refresh time saved under a fixed key, and loads page 1. Pull-down, retry, a stored rating
 * and reloadData after five idle minutes all start again from page 1, while scroll loading asks
 * for nextPage. loadPage lets only one request run at a time through the loading flag, which
 * onLoaded clears on success and failure alike, together with the refresh indicators and the saved
 * time.
 */
package com.drabetro.cloud.consult.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.drabetro.cloud.adapters.ConsultDetailAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.consult.view.ConsultAssessDialog;
import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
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

/**
 * The member's own consult questions, 15 a page, each shown whole with its replies; a reply the
 * member has not rated yet can be rated from here.
 */
public class MyQuestionFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView> {
    private static final int PAGE_SIZE = 15;

    private LoadingView loadingView;
    private PullToRefreshListView pullRefreshListView;
    private ConsultDetailAdapter adapter;
    /**
     * Taken from the arguments and handed to the adapter in afterViewInit.
     */
    private ConsultStartDataEntity startData;
    private OpenCmsClient apiClient;
    /**
     * Page asked for by the next scroll load; it advances only when a page returns rows, so an
     * empty page leaves it unchanged.
     */
    private int nextPage = 1;
    /**
     * Set while a request is running; onLoaded clears it.
     */
    private boolean loading;
    /**
     * Seconds since the epoch, not milliseconds, both in memory and in the saved key.
     */
    private long lastRefreshTime;
    private final String lastRefreshKey = "MY_QUESTION_LIST";

    @Override
    protected int getLayoutId() {
        return R.layout.my_question_consult_two_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            startData = (ConsultStartDataEntity) getArguments().getSerializable("startData");
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadPage(1);
            }
        });
        pullRefreshListView = findView(R.id.my_question_ptrlv);
    }

    @Override
    protected void afterViewInit() {
        // Loading by dragging up is off; the next page is fetched instead when the list is
        // scrolled to its end.
        pullRefreshListView.setPullLoadEnabled(false);
        pullRefreshListView.setScrollLoadEnabled(true);
        pullRefreshListView.setOnRefreshListener(this);
        adapter = new ConsultDetailAdapter();
        adapter.setItems(currentActivity, new ArrayList<ConsultDetailEntity>());
        adapter.setStartData(startData);
        adapter.setReplyActionListener(new ConsultDetailAdapter.OnReplyActionListener() {
            @Override
            public void onReplyAction(View view, int positon, String replyId) {
                new ConsultAssessDialog(currentActivity, replyId, new ConsultAssessDialog.OnAssessedListener() {
                    @Override
                    public void onAssessed(String replyId) {
                        // After a rating is stored, the list is fetched again from page 1.
                        loadPage(1);
                    }
                }).show();
            }
        });
        pullRefreshListView.getRefreshableView().setAdapter(adapter);
        // Defaults to 0 when no refresh time was ever saved.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(lastRefreshKey, 0);
        // The saved value is in seconds, so it is multiplied by 1000 to match the milliseconds
        // that onLoaded passes to the same formatter.
        pullRefreshListView.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(lastRefreshTime * 1000));
        loadingView.showLoading();
        loadPage(1);
    }

    @Override
    public void reloadData() {
        // The list is asked again when it was last loaded more than five minutes ago.
        if (pullRefreshListView != null && System.currentTimeMillis() / 1000 - lastRefreshTime > 5 * 60) {
            // Example: with lastRefreshTime at 1000 and the clock at 1301 seconds, 301 exceeds 300
            // and a pull refresh starts; at exactly 1300 it does not.
            pullRefreshListView.doPullRefreshing(true, 50);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // A nextPage above 1 means some page has returned rows; before that, scroll loading asks
        // for page 1.
        if (nextPage > 1) {
            loadPage(nextPage);
        } else {
            loadPage(1);
        }
    }

    private void loadPage(final int page) {
        // A call made while a request runs is dropped, not queued, so a pull-down or post-rating
        // reload during a scroll load does not happen.
        if (loading) {
            return;
        }
        loading = true;
        apiClient = CTMediaCloudRequest.getInstance().requestConsultMyQuestion(AccountUtils.getMemberId(currentActivity),
                PAGE_SIZE, page, MyQuestionPage.class, new CmsSubscriber<MyQuestionPage>(currentActivity) {
                    @Override
                    public void onSuccess(MyQuestionPage result) {
                        // Runs before the list handling, so the loading flag and the refresh
                        // indicators are reset on every successful answer.
                        onLoaded(result);
                        List<ConsultDetailEntity> list = result == null ? null : result.getList();
                        if (page == 1) {
                            // Page 1 replaces the list, so the adapter's media is released before
                            // its rows are cleared.
                            adapter.releaseMedia();
                            adapter.clear();
                        }
                        if (list != null && !list.isEmpty()) {
                            // Example: page 2 returned rows, so the next scroll load asks for page
                            // 3.
                            nextPage = page + 1;
                            adapter.addItems(list);
                        }
                        // Decided on the adapter's total count, so an empty later page keeps the
                        // rows already shown.
                        if (adapter.getCount() == 0) {
                            loadingView.showNoData();
                        } else {
                            loadingView.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        // Passing null keeps the previous has-more flag, but the refresh time is
                        // still saved, so a failed load also resets the five-minute window of
                        // reloadData.
                        onLoaded(null);
                        // The full-screen fail view with retry shows only when there are no rows;
                        // otherwise rows stay and the error appears as a toast.
                        if (adapter.getCount() == 0) {
                            loadingView.showLoadFail();
                        } else {
                            ToastUtils.show(currentActivity, errStr);
                        }
                    }
                });
    }

    private void onLoaded(MyQuestionPage result) {
        loading = false;
        pullRefreshListView.onPullDownRefreshComplete();
        pullRefreshListView.onPullUpRefreshComplete();
        if (result != null) {
            // The server's nextpage flag decides whether scroll loading keeps asking for pages.
            pullRefreshListView.setHasMoreData(result.isNextpage());
        }
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(lastRefreshKey, lastRefreshTime);
        pullRefreshListView.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(System.currentTimeMillis()));
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        if (adapter != null) {
            try {
                adapter.pauseMedia();
            } catch (IllegalStateException e) {
                // a player that was never started cannot be paused
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The running request is cancelled and the adapter's media released before the fragment
        // goes away.
        cancelApiRequest(apiClient);
        if (adapter != null) {
            adapter.releaseMedia();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    /** One page of the member's questions. */
    public static class MyQuestionPage {
        /**
         * Filled from the response parsed into this class; nextpage tells whether more pages
         * exist.
         */
        private List<ConsultDetailEntity> list;
        private boolean nextpage;

        public List<ConsultDetailEntity> getList() {
            return list;
        }

        public void setList(List<ConsultDetailEntity> list) {
            this.list = list;
        }

        public boolean isNextpage() {
            return nextpage;
        }

        public void setNextpage(boolean nextpage) {
            this.nextpage = nextpage;
        }
    }
}
