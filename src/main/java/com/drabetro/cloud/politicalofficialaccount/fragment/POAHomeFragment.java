/*
 * Shows one account's content list for a category, paging through it as the list is scrolled to
 * its end. initData reads accountId and categoryId from the arguments. afterViewInit wires the
 * retry action and loads page 1 if the adapter is empty. requestData fetches a page into
 * PlatformMainEntity; a non-empty result is appended and page goes up by one, while a false
 * nextpage sets noMoreData so later scroll loads stop. A LoadingView shows the loading, empty and
 * failed states, and the public reload resets paging and starts again from page 1.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.officialaccount.PlatformItemAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.officialaccount.entity.PlatformItemListEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformMainEntity;
import com.drabetro.cloud.politicalofficialaccount.activity.POANewsDetailActivity;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerRefreshCallbacks;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.IjkVideoPlayerManager;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

/**
 * 政务号首页
 */
public class POAHomeFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener, RecyclerRefreshCallbacks.OnRecyclerRefreshListener {
    private PullToRefreshRecyclerView pullRefreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private PlatformItemAdapter adapter;
    /**
     * Set once a page reports no next page; only reload clears it again.
     */
    private boolean noMoreData;
    /**
     * page is the next page to request; it grows by one after each non-empty success.
     */
    private int page = 1, pageSize = 20;
    private OpenCmsClient request;
    private LoadingView loadingView;
    /**
     * When true, requestData shows the loading view and does not start while it is already
     * loading; setShowLoading sets it.
     */
    private boolean showLoading;
    private int accountId;
    /**
     * Null when the argument is absent; it is sent with the request as is.
     */
    private String categoryId;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // getInt yields 0 when "accountId" is absent; getArguments itself must not be null.
        accountId = bundle.getInt("accountId");
        categoryId = bundle.getString("categoryId");
    }

    @Override
    protected void initView(View view) {
        pullRefreshView = (PullToRefreshRecyclerView) findView(R.id.platform_home_recyclerview);
        pullRefreshView.setPullLoadEnabled(false);
        pullRefreshView.setScrollLoadEnabled(true);
        pullRefreshView.setOnRefreshListener(this);

        recyclerView = pullRefreshView.getRefreshableView();
        pullRefreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
        adapter = new PlatformItemAdapter(currentActivity, recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        loadingView = (LoadingView) findView(R.id.loading_view);
        findView(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
    }

    @Override
    protected void afterViewInit() {
        // Retry starts again from page 1.
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                page = 1;
                requestData();
            }
        });
        // Requests only when the adapter holds no items.
        if (adapter.getDataSize() <= 0) {
            page = 1;
            requestData();
        }
    }

    public void setShowLoading(boolean show) {
        showLoading = show;
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshView) {
        // Once noMoreData is set, scrolling to the end only tells the footer there is no more data
        // and sends no request.
        if (noMoreData) {
            pullRefreshView.setHasMoreData(false);
        } else {
            requestData();
        }
    }

    private void requestData() {
        // With showLoading on, a call made while the loading view is already loading returns
        // early, so two requests are not started together; with it off, requests go straight out.
        if (showLoading) {
            if (loadingView.isLoading()) {
                return;
            }
            loadingView.showLoading();
        }
        // Sends the member id, page, pageSize (20), accountId and categoryId, and parses the
        // response into PlatformMainEntity.
        request = CTMediaCloudRequest.getInstance().requestPOAPersonalPage(AccountUtils.getMemberId(currentActivity), page, pageSize, accountId, categoryId, PlatformMainEntity.class,
                new CmsSubscriber(currentActivity) {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((PlatformMainEntity) o);
                    }

                    public void handleResult(PlatformMainEntity mainEntity) {
                        finishLoading();
                        // Success needs non-null content with at least one item; an empty or
                        // missing list on any page shows the no-data state and leaves page
                        // unchanged.
                        if (mainEntity != null && mainEntity.getContent() != null && mainEntity.getContent().getData() != null && mainEntity.getContent().getData().size() > 0) {
                            loadingView.hideLoading();
                            // Clearing before appending makes a page 1 response replace the whole
                            // list.
                            if (page == 1) {
                                adapter.clear();
                            }
                            showList(mainEntity.getContent());
                            // Runs after showList has appended the items, so hasData is true here
                            // and page advances, for example from 1 to 2.
                            increasePage();
                        } else {
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        // A failure shows the failed state, whose retry was set in afterViewInit,
                        // and keeps page as it was.
                        loadingView.showLoadFail();
                        finishLoading();
                    }
                });
    }

    private void showList(PlatformItemListEntity platformItemListEntity) {
        if (platformItemListEntity != null) {
            List<PlatformItem> itemList = platformItemListEntity.getData();
            AppUtil.setPlatformReadedProperty(currentActivity, itemList);
            adapter.appendToList(itemList);
            // Only a false nextpage changes the footer state; a true one leaves noMoreData as it
            // was.
            if (!platformItemListEntity.isNextpage()) {
                noMoreData = true;
                pullRefreshView.setHasMoreData(false);
                findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
            }
        }
    }

    /**
     * Does nothing before initView has created the adapter; otherwise it re-enables paging and
     * fetches page 1, which then replaces the list.
     */
    public void reload() {
        if (adapter != null) {
            noMoreData = false;
            pullRefreshView.setHasMoreData(true);
            page = 1;
            requestData();
        }
    }

    private void increasePage() {
        if (hasData()) {
            page++;
        }
    }

    /**
     * False before initView or while the list is empty.
     */
    private boolean hasData() {
        return (adapter != null && adapter.getDataSize() > 0);
    }

    private void finishLoading() {
        pullRefreshView.onPullUpRefreshComplete();
        pullRefreshView.onPullDownRefreshComplete();
    }

    private void openNewsDetail(String contentid) {
        Intent intent = new Intent(currentActivity, POANewsDetailActivity.class);
        intent.putExtra("contentid", contentid);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }

    @Override
    public void onItemClick(int position, View contentView) {
        // Marks the tapped item read in memory and on its view, then opens its detail screen
        // without a pageSource extra.
        if (adapter.getItem(position) != null) {
            PlatformItem platform = adapter.getList().get(position);
            platform.setIsReaded(1);
            ReadStateUtils.markRead(currentActivity,contentView,""+platform.getContentId());
            openNewsDetail(adapter.getItem(position).getContentId());
        }
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // Pauses the shared video player whenever this tab or fragment is paused.
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        IjkVideoPlayerManager.getInstance().onPause();
    }
}
