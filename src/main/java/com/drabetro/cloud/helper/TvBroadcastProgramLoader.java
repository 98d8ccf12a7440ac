/*
 * Shows one channel's programme for one day in a pull-to-refresh list, with the view pieces
 * attached through setters. A static map, shared by every loader and keyed by channel and day
 * start, keeps programmes across loader instances. The first loadData of an instance reads that
 * map, and every later call asks the CMS and cancels any request still running. Taps go through
 * onProgramClicked, which hands reservation states to TvReserveHelper and posts all others on the
 * EventBus.
 */
package com.drabetro.cloud.helper;

import android.content.Context;
import android.widget.ListView;

import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.adapters.TvProgramAdapter;
import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Loads one day's programme of a channel into a pull-to-refresh list. Programmes already loaded
 * in this player session are kept (see clear()), so a page of the programme pager that is built
 * again shows them at once; a pull always asks the CMS again. A tap on a programme is posted on
 * the EventBus (the player screens switch to it) and a reservation sets or cancels its reminder.
 */
public class TvBroadcastProgramLoader {

    /**
     * Shared by all instances and never removed entry by entry; only clear() empties it.
     */
    private static final Map<String, TvLivesDetailEntity> programCache = new HashMap<>();

    private final Context context;
    private final TvBroadcastDateEntity dateEntity;
    private final TvBroadcastItemEntity itemEntity;
    private final TvProgramAdapter adapter;
    private PullToRefreshListView refreshListView;
    private LoadingView loadingView;
    private OpenCmsClient client;
    /**
     * Stays true after the first loadData, so only that first call may use the map and a pull
     * always goes to the CMS.
     */
    private boolean loadedOnce;

    public TvBroadcastProgramLoader(Context context, TvBroadcastDateEntity dateEntity, TvBroadcastItemEntity itemEntity) {
        this.context = context;
        this.dateEntity = dateEntity;
        this.itemEntity = itemEntity;
        adapter = new TvProgramAdapter();
        if (itemEntity != null) {
            adapter.setChannelId(itemEntity.getId());
            adapter.setReversedCache(TvReserveHelper.getReservedCache(context, itemEntity.getId()));
        }
        adapter.setOnProgramClickListener(new TvProgramAdapter.OnProgramClickListener() {
            @Override
            public void onProgramClick(TvLivesDetailEntity.ContentItem item) {
                onProgramClicked(item);
            }
        });
    }

    /**
     * 1 white rows, 2 black rows.
     */
    public void setStyle(int style) {
        adapter.setStyle(style);
    }

    public void setRefreshListView(PullToRefreshListView refreshListView) {
        this.refreshListView = refreshListView;
        ListView listView = refreshListView.getRefreshableView();
        listView.setAdapter(adapter);
    }

    public void setLoadingView(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    public void loadData() {
        // Without a channel or day there is nothing to request, so the pull indicator is stopped
        // and "no data" is shown.
        if (itemEntity == null || dateEntity == null) {
            finishRefresh();
            if (loadingView != null) {
                loadingView.showNoData();
            }
            return;
        }
        TvLivesDetailEntity cached = programCache.get(cacheKey());
        // A new instance for channel 12 and day start 1700 finds "12_1700" and shows it without a
        // request.
        if (!loadedOnce && cached != null) {
            loadedOnce = true;
            showPrograms(cached);
            finishRefresh();
            return;
        }
        loadedOnce = true;
        // The loading state appears only over an empty list, so a refresh keeps the current rows
        // visible.
        if (loadingView != null && adapter.getCount() == 0) {
            loadingView.showLoading();
        }
        // Canceling the earlier request keeps an older answer from replacing a newer one.
        if (client != null) {
            client.cancelRequests();
        }
        client = CTMediaCloudRequest.getInstance().requestTvBroadcastProgramList(itemEntity.getId(),
                dateEntity.getStartTime(), dateEntity.getEndTime(), TvLivesDetailEntity.class,
                new CmsSubscriber<TvLivesDetailEntity>(context) {
                    @Override
                    public void onSuccess(TvLivesDetailEntity entity) {
                        finishRefresh();
                        if (entity != null) {
                            // A null answer is not stored, so an older cached day stays in the map
                            // while the list shows "no data".
                            programCache.put(cacheKey(), entity);
                        }
                        showPrograms(entity);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        finishRefresh();
                        // When the list already has rows, they stay and the failure is not shown.
                        if (loadingView != null && adapter.getCount() == 0) {
                            loadingView.showLoadFail();
                        }
                    }
                });
    }

    /**
     * Cancels a running request.
     */
    public void release() {
        if (client != null) {
            client.cancelRequests();
            client = null;
        }
    }

    /**
     * Forgets the programmes of the session (the player was closed).
     */
    public static void clear() {
        programCache.clear();
    }

    private void showPrograms(TvLivesDetailEntity entity) {
        // A missing or empty list also empties the adapter, so earlier rows do not remain.
        if (entity == null || entity.getList() == null || entity.getList().isEmpty()) {
            adapter.clear();
            if (loadingView != null) {
                loadingView.showNoData();
            }
            return;
        }
        adapter.setItems(context, entity.getList());
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }

    private void finishRefresh() {
        if (refreshListView != null) {
            refreshListView.onPullDownRefreshComplete();
            refreshListView.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(System.currentTimeMillis()));
        }
    }

    private void onProgramClicked(TvLivesDetailEntity.ContentItem item) {
        switch (item.getProgramStatus()) {
            case RESERVED:
                TvReserveHelper.scheduleReminder(context, itemEntity, item);
                break;
            case RESERVE:
                TvReserveHelper.cancelReminder(context, itemEntity, item);
                break;
            default:
                EventBus.getDefault().post(item);
                break;
        }
    }

    private String cacheKey() {
        // For example, channel 12 and start time 1700 give "12_1700".
        return itemEntity.getId() + "_" + dateEntity.getStartTime();
    }
}
