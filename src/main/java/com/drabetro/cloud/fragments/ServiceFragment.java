/*
 * Loads service data in one request, showing its recommends in a header view and its service types
 * in a grouped list, with no paging. The first load starts from a programmatic pull refresh, later
 * pull-downs call loadData again, and the retry button on the failure page calls loadData
 * directly.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.drabetro.cloud.adapters.ServiceGroupAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.ServiceNameEntity;
import com.drabetro.cloud.entities.ServiceRecommendEntity;
import com.drabetro.cloud.entities.ServiceTjEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.ServiceRecommendView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.List;

public class ServiceFragment extends BaseFragment {

    private PullToRefreshListView refreshListView;
    private LoadingView loadingView;
    private List<ServiceNameEntity> serviceTypes;
    private List<ServiceTjEntity> recommends;
    private ListView listView;
    private ServiceRecommendView recommendView;
    private String pageSource;

    @Override
    protected int getLayoutId() {
        return R.layout.service_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            pageSource = getArguments().getString("pageSource");
        }
    }

    @Override
    protected void initView(View view) {
        refreshListView = findView(R.id.pull_list);
        refreshListView.setOnRefreshListener(new ServiceRefreshListener());
        // Pull-up and scroll loading are off, so onPullUpToRefresh has nothing to do.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(false);

        loadingView = findView(R.id.loading_view);
        listView = refreshListView.getRefreshableView();
        recommendView = new ServiceRecommendView(currentActivity);
        listView.addHeaderView(recommendView);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        // Starts the first load through a pull refresh, whose listener calls loadData.
        refreshListView.doPullRefreshing(true, 50);
    }


    /**
     * 获取服务数据
     */
    private void loadData() {
        // A request already in progress blocks another.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        CTMediaCloudRequest.getInstance().requestServiceData(ServiceRecommendEntity.class,
                new CmsSubscriber(currentActivity) {
                    @Override
                    public void onSuccess(Object data) {
                        ServiceRecommendEntity result = (ServiceRecommendEntity) data;
                        onDataLoaded(result);
                    }

                    public void onDataLoaded(ServiceRecommendEntity recommendEntity) {
                        finishRefresh(true);
                        if (recommendEntity == null) {
                            loadingView.showNoData();
                        } else {
                            serviceTypes = recommendEntity.getService_type();
                            recommends = recommendEntity.getRecommends();
                            // Content is shown if either list has at least one item; with both
                            // null or empty, the no-data page is shown.
                            if ((serviceTypes != null && serviceTypes.size() > 0) || (recommends != null && recommends.size() > 0)) {
                                recommendView.setRecommendList(recommends, pageSource);
                                // A new adapter is created and set on each successful load,
                                // replacing the previous one.
                                ServiceGroupAdapter serviceListViewAdapter = new ServiceGroupAdapter(serviceTypes, currentActivity);
                                listView.setAdapter(serviceListViewAdapter);
                                serviceListViewAdapter.notifyDataSetChanged();
                                loadingView.hideLoading();
                            } else {
                                loadingView.showNoData();
                            }

                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // The failure page replaces the list even when earlier data was shown.
                        finishRefresh(false);
                        loadingView.showLoadFail();
                    }
                });
    }

    @Override
    public void onClick(View view) {

    }

    private class ServiceRefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {

        }

    }

    private void finishRefresh(boolean isSetTime) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (isSetTime)
            updateRefreshTime();
    }

    /**
     * Only the header label changes; the time is not stored.
     */
    private void updateRefreshTime() {
        String freshTimeStr = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        refreshListView.setLastUpdatedLabel(freshTimeStr);
    }



}
