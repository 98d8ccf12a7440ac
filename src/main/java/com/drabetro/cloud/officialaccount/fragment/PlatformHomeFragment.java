/*
 * Shows an account's content items as a paged list with scroll loading. loadData requests page
 * pageIndex of pageSize items for accountId and categoryId. On success, showResult clears the
 * adapter on page 1, appends the items and moves pageIndex forward. Scrolling to the end loads the
 * next page until a page reports nextpage false. LoadingView shows the empty and failed states,
 * tapping an item opens its detail screen, and the video player is paused when the fragment or its
 * tab pauses.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.cloud.officialaccount.PlatformItemAdapter;
import com.drabetro.cloud.officialaccount.activity.PlatformNewsDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.officialaccount.entity.PlatformItemListEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformMainEntity;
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

public class PlatformHomeFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener,
        RecyclerRefreshCallbacks.OnRecyclerRefreshListener {
    private LoadingView loadingView;
    private PullToRefreshRecyclerView recyclerView;
    private PlatformItemAdapter adapter;
    private OpenCmsClient requestClient;
    private String accountId;
    private String categoryId;
    /**
     * The page the next request asks for. It moves forward only after a non-empty page is
     * appended, and retry, the first load and refresh all reset it to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * False by default, so loadData skips both the loading overlay and its busy check unless
     * setShouldShowLoading(true) is called first.
     */
    private boolean shouldShowLoading;
    /**
     * Set once a page reports nextpage false. Only refresh clears it.
     */
    private boolean noMoreData;
    private RecyclerViewWithHeaderFooter headerFooterView;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle extras = getArguments();
        // The fragment must be created with an arguments Bundle, because extras is used without a
        // null check.
        accountId = extras.getString("accountId");
        categoryId = extras.getString("categoryId");
    }

    @Override
    protected void initView(View view) {
        recyclerView = (PullToRefreshRecyclerView) findView(R.id.platform_home_recyclerview);
        // The pull-up gesture is off but scroll loading is on, so reaching the end of the list is
        // what calls onPullUpToRefresh.
        recyclerView.setPullLoadEnabled(false);
        recyclerView.setScrollLoadEnabled(true);
        recyclerView.setOnRefreshListener(this);

        headerFooterView = recyclerView.getRefreshableView();
        // The scroll listener gets the same inner view that the adapter is attached to below.
        recyclerView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(headerFooterView, imageLoader, true, true));
        adapter = new PlatformItemAdapter(currentActivity, headerFooterView);
        // Item taps come back to this fragment's onItemClick.
        adapter.setOnItemClickListener(this);
        headerFooterView.setAdapter(adapter);

        loadingView = (LoadingView) findView(R.id.loading_view);
        // Both header and footer are set to white here. showList sets the footer again when the
        // last page arrives.
        findView(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
    }

    @Override
    protected void afterViewInit() {
        // Retry always starts again from page 1, not from the page that failed.
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {

            @Override
            public void onRetry() {
                pageIndex = 1;
                loadData();
            }
        });

        // Loads only when the adapter is empty, so running afterViewInit again keeps the items
        // already shown.
        if (adapter.getDataSize() <= 0) {
            pageIndex = 1;
            loadData();
        }

    }

    public void setShouldShowLoading(boolean isShow) {
        shouldShowLoading = isShow;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshView) {
        // Once noMoreData is set, scroll loads only confirm that there is no more data and send no
        // request.
        if (noMoreData) {
            recyclerView.setHasMoreData(false);
        } else {
            loadData();
        }
    }

    private void loadData() {
        // With the overlay on, a call made while it is already loading returns early, which
        // prevents duplicate requests. With the overlay off there is no such guard.
        if (shouldShowLoading) {
            if (loadingView.isLoading())
                return;

            loadingView.showLoading();
        }

        // requestClient keeps only the latest request so onDestroy can cancel it; each call
        // replaces the previous one.
        requestClient = CTMediaCloudRequest.getInstance().requestOAPersonalPage(AccountUtils.getMemberId(currentActivity),
                pageIndex, pageSize, accountId, categoryId, PlatformMainEntity.class, new CmsSubscriber(currentActivity) {
                    @Override
                    public void onSuccess(Object o) {
                        showResult((PlatformMainEntity) o);
                    }

                    public void showResult(PlatformMainEntity platformMainEntity) {
                        // Runs first on every success, so the pull and scroll indicators stop
                        // whether or not data came back.
                        stopRefreshing();
                        // A null entity, null content, null data or an empty list all show the
                        // no-data view, even on a later page, and in that case pageIndex does not
                        // move.
                        if (platformMainEntity != null && platformMainEntity.getContent() != null && platformMainEntity.getContent().getData() != null && platformMainEntity.getContent().getData().size() > 0) {
                            loadingView.hideLoading();

                            // On page 1 the old items are cleared before appending, so a refresh
                            // replaces the list instead of adding to it.
                            if (pageIndex == 1) {
                                adapter.clear();
                            }

                            showList(platformMainEntity.getContent());
                            // Called after appending so that hasData sees the new items. For
                            // example, a first page of 20 items moves pageIndex from 1 to 2.
                            loadNextPage();
                        } else {
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        // The failure view is shown on any page, and pageIndex is left unchanged.
                        loadingView.showLoadFail();
                        stopRefreshing();
                    }
                });
    }

    private void showList(PlatformItemListEntity entity) {
        if (entity != null) {
            List<PlatformItem> itemList = entity.getData();
            AppUtil.setPlatformReadedProperty(currentActivity, itemList);
            adapter.appendToList(itemList);
            // When nextpage is false, noMoreData is set so later scroll loads send no request.
            if (!entity.isNextpage()) {
                noMoreData = true;
                recyclerView.setHasMoreData(false);
                findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
            }
        }
    }

    public void refresh() {
        if (null != adapter) {
            // Clears noMoreData, turns scroll loading back on and restarts from page 1. Before
            // initView has run, adapter is null and the call does nothing.
            noMoreData = false;
            recyclerView.setHasMoreData(true);
            pageIndex = 1;
            loadData();
        }
    }

    private void loadNextPage() {
        // pageIndex moves forward only while the adapter holds at least one item.
        if (hasData()) {
            pageIndex++;
        }
    }

    private boolean hasData() {
        return null != adapter && adapter.getDataSize() > 0;
    }

    private void stopRefreshing() {
        // Both completions are called because either gesture may have started the load.
        recyclerView.onPullUpRefreshComplete();
        recyclerView.onPullDownRefreshComplete();
    }

    private void openDetail(String contentid) {
        Intent intent = new Intent(currentActivity, PlatformNewsDetailActivity.class);
        // The detail activity reads the item's id from the "contentid" extra.
        intent.putExtra("contentid", contentid);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the last request when the fragment is destroyed, so its callback does not update
        // the fragment's views after that point.
        cancelApiRequest(requestClient);
    }

    @Override
    public void onItemClick(int position, View contentView) {
        PlatformItem item = adapter.getItem(position);
        if (null != item) {
            // The item is marked read in memory, and ReadStateUtils marks its view under a
            // "PLATFORM" key prefix. For example, content id 42 gives the key "PLATFORM42".
            item.setIsReaded(1);
            ReadStateUtils.markRead(currentActivity, contentView, "PLATFORM" + item.getContentId());
            openDetail(item.getContentId());
        }
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // Playback is paused both when the tab pauses and when the fragment pauses, so switching
        // either way stops the video.
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        IjkVideoPlayerManager.getInstance().onPause();
    }
}
