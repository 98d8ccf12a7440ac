/*
 * Lists the signed-in member's feedback in pages of fifteen, with pull-down refresh and
 * scroll-to-load, and opens FeedbackDetailActivity for a tapped entry. afterViewInit shows the
 * last saved refresh time and starts a pull refresh, whose listener resets page to 1 and calls
 * requestFeedback. Each non-empty response replaces or appends adapter items and advances page.
 * Both success and failure end in finishRefresh, which closes the refresh indicators and saves the
 * current time. The refresh listener, the retry handler and the response callback all share page
 * and hasMore.
 */
package com.drabetro.cloud.feedback;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.MyFeedbackEntity;
import com.drabetro.cloud.entities.MyFeedbackItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class MyFeedbackActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private LoadingView loadingView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private MyFeedbackAdapter adapter;
    /**
     * Next page to request, counted from 1; it is set to 1 before a fresh load and incremented
     * after each non-empty response.
     */
    private int page;
    private int pageSize = 15;
    private boolean hasMore;
    /**
     * Last refresh time in whole seconds, as saved in preferences; it is multiplied by 1000 before
     * formatting.
     */
    private long refreshTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_suggestion;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleResId(R.string.my_feedback);
        findView(R.id.title_left).setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        refreshListView = (PullToRefreshListView) findView(R.id.pull_to_refresh_listView);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(new RefreshListener());
        // Pauses image loading while the list scrolls and flings.
        refreshListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        listView = refreshListView.getRefreshableView();
        // An empty BitmapDrawable draws nothing, which hides the row press highlight.
        listView.setSelector(new BitmapDrawable());
        adapter = new MyFeedbackAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry restarts from the first page. loadFeedback shows the loading view and
                // skips the request when the view already reports loading.
                page = 1;
                refreshTime = 0;
                loadFeedback();
            }
        });
        refreshTime = XmlUtils.getInstance(this).getKeyLongValue("MYFEEDBACK_REFRESH_TIME", 0);
        if (refreshListView != null) {
            String formatDate = TimerUtils.formatFreshDateTime(refreshTime * 1000);
            refreshListView.setLastUpdatedLabel(formatDate);
        }
        // Triggers the pull-down listener, which performs the first page load.
        refreshListView.doPullRefreshing(true, 50);
    }

    private void loadFeedback() {
        if (!loadingView.isLoading()){
            loadingView.showLoading();
            requestFeedback();
        }
    }

    private void requestFeedback() {
        CTMediaCloudRequest.getInstance().requestMyFeedback(AccountUtils.getMemberId(this),
                page, pageSize, MyFeedbackEntity.class, new CmsSubscriber(this) {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((MyFeedbackEntity) o);
                    }

                    public void handleResult(MyFeedbackEntity feedbackEntity) {
                        // A null response or a zero total shows the no-data layout whatever the
                        // page number.
                        if (feedbackEntity != null && feedbackEntity.getTotal() > 0) {
                            loadingView.hideLoading();
                            hasMore = feedbackEntity.isNextpage();
                            refreshListView.setHasMoreData(hasMore);
                            // Page 1 replaces the adapter contents and later pages append. page
                            // advances only on this path, so after a failure the same page is
                            // requested again.
                            if (page == 1) {
                                adapter.setItems(activity, feedbackEntity.getInfos());
                            } else {
                                adapter.addItems(feedbackEntity.getInfos());
                            }
                            page++;
                        } else {
                            loadingView.setNoDataLayout(R.string.no_feedback_data);
                        }
                        finishRefresh();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // Failure still calls finishRefresh, so the saved refresh time is updated
                        // even when no data arrived.
                        loadingView.showLoadFail();
                        finishRefresh();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finishActi(activity, 1);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyFeedbackItemEntity feedbackItem = adapter.getItem(position);
        Intent intent = new Intent(activity, FeedbackDetailActivity.class);
        // The key must match the one FeedbackDetailActivity reads with getSerializableExtra.
        intent.putExtra("MyFeedbackItemEntity", feedbackItem);
        startActivity(intent);
    }

    private class RefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            page = 1;
            requestFeedback();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            // When hasMore is false no request is made, and the indicators are closed directly so
            // the footer stops waiting.
            if (hasMore) {
                requestFeedback();
            } else {
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                refreshListView.setHasMoreData(false);
            }
        }
    }

    private void finishRefresh(){
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        saveRefreshTime();
    }

    private void saveRefreshTime(){
        String formatDate = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stores whole seconds (1234567 ms becomes 1234), so the label restored on the next launch
        // loses the sub-second part.
        refreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("MYFEEDBACK_REFRESH_TIME", refreshTime);
        refreshListView.setLastUpdatedLabel(formatDate);
    }
}
