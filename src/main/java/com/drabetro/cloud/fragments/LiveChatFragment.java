/*
 * Shows a live event's chat feed in a reverse pull-to-refresh list and polls it every ten seconds.
 * loadData requests a batch anchored on the id of either the last adapter row (direction 0, rows
 * appended at the end) or the first row (direction 1, rows added to the front). Every response,
 * success or failure, reschedules the poll, and the LoadingView's loading flag is the guard
 * against overlapping requests. A SelectionListener callback is told about new rows and their
 * texts, and about the list reaching its first row.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.drabetro.cloud.adapters.LiveChatAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.LiveContentEntity;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.cloud.listener.SelectionListener;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.ReversePullToRefreshListView;

import java.util.Collections;

public class LiveChatFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView> {

    private int liveId;
    private String shareSiteId;
    private LoadingView loadingView;
    private ReversePullToRefreshListView refreshListView;
    private LiveChatAdapter adapter;
    private OpenCmsClient client;
    private SelectionListener callback;
    private ListView listView;
    private String contentId;
    /**
     * The handler and runnable drive the ten-second poll; onDestroy clears them.
     */
    private Handler handler = new Handler();
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadData(0);
        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_chat_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Assumes arguments are present; a missing liveId reads as 0.
        liveId = getArguments().getInt("liveId");
        contentId = getArguments().getString("contentid");
        shareSiteId = getArguments().getString("shareSiteId");
    }

    @Override
    protected void initView(View view) {
        refreshListView = findView(R.id.live_pull_listview);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setLastUpdatedLabel("");
        // More rows load on scroll; pull-up loading is disabled.
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setPullLoadEnabled(false);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.hideLoading();
                loadData(0);
            }
        });
        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Each scroll event that shows the first row while the fragment is visible reports
                // index 2 as unchecked; appendData reports it as checked when rows are appended at
                // the end.
                if (firstVisibleItem == 0 && getUserVisibleHint() && callback != null) {
                    callback.onItemChecked(2, false);
                }
            }
        });
        listView = refreshListView.getRefreshableView();
        listView.setBackgroundResource(R.color.color_f0f0f0);
        adapter = new LiveChatAdapter(currentActivity, liveId);
        listView.setAdapter(adapter);
        findView(R.id.pull_to_load_footer_content).setBackgroundResource(R.color.color_f0f0f0);
    }

    @Override
    protected void afterViewInit() {
        // Starts the first load through onPullDownToRefresh; the adapter is still empty, so that
        // becomes a direction-0 load with anchor 0.
        refreshListView.doPullRefreshing(true, 50);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // With no rows there is nothing to anchor a front-load on, so a plain load is done
        // instead.
        if (adapter.getCount() == 0) {
            onPullUpToRefresh(refreshView);
        } else {
            loadData(1);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadData(0);
    }

    private void loadData(final int backward) {
        // Skips the call while a request is in flight, so manual refreshes and the poll never
        // overlap.
        if (!loadingView.isLoading()) {
            loadingView.setIsLoading(true);
            // 0 is sent as the anchor when the list is empty; otherwise the last row's id anchors
            // direction 0 and the first row's id anchors direction 1.
            int lastId = 0;
            if (adapter.getCount() > 0) {
                if (backward == 0) {
                    lastId = adapter.getItem(adapter.getCount() - 1).getId(false);
                } else {
                    lastId = adapter.getItem(0).getId(false);
                }
            }
            // The client is kept so onDestroy can cancel the request.
            client = CTMediaCloudRequest.getInstance().requestLiveContent(liveId, lastId, backward, shareSiteId, true, LiveContentEntity.class, new CmsBackgroundSubscriber(currentActivity) {
                @Override
                public void onSuccess(Object o) {
                    handleResult((LiveContentEntity) o);
                }

                public void handleResult(LiveContentEntity entity) {
                    updateLoadState(entity, backward);
                    // The no-data view appears only if nothing is shown yet; an empty reply to a
                    // later load leaves the list as it is.
                    if (isEmptyData(entity) && adapter.getCount() == 0) {
                        loadingView.showNoData();
                    } else {
                        loadingView.hideLoading();
                        appendData(entity, backward);
                    }
                    // The next poll is scheduled whatever the result was.
                    scheduleAutoRefresh();
                }

                @Override
                public void onFailure(String errStr) {
                    updateLoadState(null, backward);
                    if (adapter.getCount() == 0) {
                        loadingView.showLoadFail();
                    } else {
                        loadingView.hideLoading();
                    }
                    scheduleAutoRefresh();
                }
            });
        }
    }


    private void appendData(LiveContentEntity entity, int backward) {
        if (!isEmptyData(entity)) {
            // Reverses the received list in place before adding it, so buildTexts also sees it in
            // reversed order.
            Collections.reverse(entity.getData());
            if (backward == 0) {
                if (callback != null) {
                    callback.onItemChecked(2, true);
                }
                adapter.addItems(entity.getData());
            } else {
                adapter.addItemsToFront(entity.getData());
            }
            if (callback != null) {
                callback.onItemsSelected(buildTexts(entity));
            }
        }
    }

    /**
     * Returns the message texts in list order, or an empty array for a null or empty reply.
     */
    private String[] buildTexts(LiveContentEntity entity) {
        String[] result;
        if (entity == null || entity.getData() == null || entity.getData().size() == 0) {
            result = new String[0];
        } else {
            result = new String[entity.getData().size()];
            for (int i = 0; i < entity.getData().size(); i++) {
                result[i] = entity.getData().get(i).getText();
            }
        }
        return result;
    }

    /**
     * Ends both refresh indicators whichever one started. Only direction 1 updates the more-data
     * flag: fewer than 5 rows, for example 3, sets it to false. Direction 0 leaves the flag
     * unchanged.
     */
    private void updateLoadState(LiveContentEntity entity, int backward) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        switch (backward) {
            case 0:

                break;

            case 1:
                if (isEmptyData(entity) || entity.getData().size() < 5) {
                    refreshListView.setHasMoreData(false);
                } else {
                    refreshListView.setHasMoreData(true);
                }
                break;
        }
    }

    private boolean isEmptyData(LiveContentEntity entity) {
        return entity == null || entity.getData() == null || entity.getData().size() == 0;
    }

    public void setCallback(SelectionListener callback) {
        this.callback = callback;
    }

    public void scrollToTop() {
        if (callback != null) {
            callback.onItemChecked(2, false);
        }
        // Jumps to the first row after reporting index 2 as unchecked.
        listView.setSelection(0);
    }

    private void scheduleAutoRefresh() {
        // Removing before posting keeps at most one poll pending.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 10 * 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(client);
        if (handler != null) {
            // Drops every pending callback so the poll stops after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
