/*
 * Shows a live-broadcast feed in a pull-to-refresh list. Pinned "static" entries are drawn into a
 * header view, and normal entries are either prepended (mode 0) or appended (mode 1) to the
 * adapter. Each entry gets a yyyy-MM-dd date label, blanked inside a run of equal dates so a date
 * is shown once per group, and a floating day view follows the date of the first visible row.
 * After every response or failure a runnable asks for mode-0 data again 10 seconds later, unless
 * the tab is paused. Like flags and played-audio URLs arrive as handler messages 101 and 103.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.statusbar.LiveApi;
import com.drabetro.cloud.adapters.LiveListAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.LiveContentEntity;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.listener.SelectionListener;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LiveStudioFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView> {
    private int liveId;
    private ListView listView;
    private PullToRefreshListView refreshListView;
    private LiveListAdapter adapter;
    private LinearLayout headerLayout;
    /**
     * Like flags keyed by entry id, taken from message 101 and handed to the adapter.
     */
    private HashMap<Integer, Boolean> dateLikedMap;
    private SelectionListener callback;
    /**
     * True while a pull-triggered request is running, so repeated pull callbacks do not start a
     * second request; finishRequest clears it.
     */
    private boolean loading;
    private LoadingView loadingView;
    private boolean paused = false;
    /**
     * Preference key under which the last refresh time is stored, in seconds.
     */
    private final String refreshTimeKey = "LIVE_REFRESH_TIME";
    /**
     * Seconds since the epoch: saveRefreshTime divides by 1000 and initView multiplies by 1000
     * before formatting the label.
     */
    private long lastRefreshTime;
    private String title;
    private String contentId;
    /**
     * Only the first request shows the full-screen loading view and sets hasMoreData from whatever
     * mode it used.
     */
    private boolean firstLoad = true;
    private TextView fixedDayView;
    private String shareSiteId;

    @Override
    protected int getLayoutId() {
        return R.layout.live_fragment_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without arguments liveId stays 0 and title, contentId and shareSiteId stay null.
        if (getArguments() != null) {
            liveId = getArguments().getInt("liveId");
            title = getArguments().getString("title");
            contentId = getArguments().getString("contentid");
            shareSiteId = getArguments().getString("shareSiteId");

        }
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // A retry always asks for mode-0 data anchored on the first row, or on id 0 when
                // the list is empty.
                requestData(0);
            }
        });
        refreshListView = (PullToRefreshListView) findView(R.id.live_listview);
        // Older entries are loaded by scrolling to the end rather than by a pull-up gesture; both
        // paths end in onPullUpToRefresh.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(this);
        listView = refreshListView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));
        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change shows the date label again, undoing the hide done by
                // onPullStart.
                fixedDayView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reaching the top while this page is visible reports item 1 as unchecked;
                // handleContent reports it as checked when mode-0 data arrives.
                if (firstVisibleItem == 0 && getUserVisibleHint() && callback != null) {
                    callback.onItemChecked(1, false);
                }
                updateFixedDate();
            }
        });

        refreshListView.setOnViewPullDownListener(new PullToRefreshBases.OnViewPullDownListener() {
            @Override
            public void onPullStart() {//导航栏消失
                fixedDayView.setVisibility(View.GONE);
            }

            @Override
            public void onPullEnd() {//导航拦出现
                fixedDayView.setVisibility(View.VISIBLE);
            }
        });

        // A null or empty title is passed to the adapter as "".
        adapter = new LiveListAdapter(currentActivity, liveId, TextUtils.isEmpty(title) ? "" : title, contentId,shareSiteId);
        listView.setAdapter(adapter);
        // Holds the pinned entries; renderStaticHeader empties, refills and re-adds it on every
        // response.
        headerLayout = new LinearLayout(currentActivity);
        headerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        // The stored seconds are converted to milliseconds before formatting the "last updated"
        // label.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(refreshTimeKey, 0L);
        if (null != refreshListView) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            // 更新显示上次刷新的时间
            refreshListView.setLastUpdatedLabel(label);
        }

        // Looked up after the listeners above are set; they read fixedDayView only when they fire,
        // after initView has returned.
        fixedDayView = (TextView) findView(R.id.live_fixed_day);
    }

    /**
     * Rows before the header count are read from the adapter's top data list, and later rows from
     * the adapter shifted by the header count. A row whose date was blanked as a repeat leaves the
     * label unchanged, so it keeps the date of the last labelled row it was set from.
     */
    private void updateFixedDate() {
        if (listView == null || adapter == null || adapter.getCount() == 0) return;
        int index = listView.getFirstVisiblePosition();
        if (index < 0 || index >= adapter.getCount()) return;
        LiveMetaDataEntity data;
        if (index < listView.getHeaderViewsCount()) {
            data = adapter.getTopDataList().get(index);
        } else {
            data = adapter.getItem(index - listView.getHeaderViewsCount());
        }
        if (data != null && !TextUtils.isEmpty(data.date)) {
            fixedDayView.setText(data.date);
        }
    }

    @Override
    protected void afterViewInit() {
        // Unregistering first stops a repeated call from registering the fragment twice;
        // afterLogin is the subscriber method.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        // User data and pinned content are requested before the first feed page; their results
        // arrive on handler.
        loadUserData();
        loadStaticData();
        requestData(0);
    }


    /**
     * 登录后刷新
     */
    public void afterLogin(LoginAccountEntity accountEntity) {
        // Only a successful login, not a logout, reloads the per-user like and audio state.
        if (accountEntity.loginType == LoginType.LOGIN && accountEntity.isSuccess) {
            loadUserData();
        }
    }

    private void loadUserData() {
        // Skipped when nobody is logged in, so likes and played audio stay as the adapter has
        // them.
        if (AccountUtils.isLogin(currentActivity)) {
            LiveApi.loadUserData(currentActivity, shareSiteId, AccountUtils.getMemberId(currentActivity), contentId, liveId, handler);
        }
    }

    private void loadStaticData() {
        LiveApi.loadContentData(currentActivity, shareSiteId, contentId, handler);
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        paused = true;
        if (handler != null) {
            // Dropping all callbacks cancels the pending 10-second poll, and paused makes
            // requestData return early, so polling stops until onTabResumeFragment.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        paused = false;
        // Restarts polling at once: the response callbacks call scheduleRefresh again.
        requestData(0);
    }

    private void handleContent(LiveContentEntity contentEntity, int mode) {
        // The header is rebuilt on every response, in either mode, even when the normal data list
        // is empty.
        renderStaticHeader(contentEntity.getStaticed());
        if (contentEntity.getData() != null && contentEntity.getData().size() > 0) {
            if (mode == 0) {
                if (callback != null) {
                    callback.onItemChecked(1, true);
                }

                prependNewerData(contentEntity.getData());
            } else {
                appendOlderData(contentEntity.getData());
            }
        }
    }

    /**
     * Walks the page from last to first and gives each item its date; when an item matches the
     * date of the item below it, the lower item's label is cleared. Example: page dates [D2, D1,
     * D1] give labels [D2, D1, null]. After the loop lastData is the page's first item.
     */
    private void appendOlderData(List<LiveMetaDataEntity> contentData) {
        if (contentData == null) return;
        LiveMetaDataEntity lastData = null;
        for (int i = contentData.size() - 1; i >= 0; i--) {
            LiveMetaDataEntity data = contentData.get(i);
            data.date = formatDate(data.getPublished_ts());
            if (lastData != null && lastData.date.equals(data.date)) {
                lastData.date = null;
            }
            lastData = data;
        }

        LiveMetaDataEntity tempData = null;
        // Scans the existing rows from the end for the lowest row that still has a label; if the
        // loop finds none, tempData is row 0 or null.
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            tempData = adapter.getItem(i);
            if (tempData == null || tempData.date == null) continue;
            break;
        }
        // Nothing to merge when the adapter is empty or no row has a label.
        if (tempData == null || tempData.date == null) {
        } else {
            // When that row and the first new item share a date, the existing label is cleared, so
            // the date appears once across the join.
            if (tempData.date.equals(lastData.date)) {
                tempData.date = null;
            }
        }
        adapter.addItems(contentData);
    }


    private void prependNewerData(List<LiveMetaDataEntity> contentData) {
        if (contentData == null) return;
        LiveMetaDataEntity lastData = null;
        LiveMetaDataEntity firstFine = null;
        boolean firstNotEqual = true;
        // Gives each item its date and blanks repeats within the page in the same bottom-up way as
        // appendOlderData.
        for (int i = contentData.size() - 1; i >= 0; i--) {
            LiveMetaDataEntity data = contentData.get(i);
            data.date = formatDate(data.getPublished_ts());
            if (lastData != null && lastData.date.equals(data.date)) {
                lastData.date = null;
            } else {
                if (firstNotEqual) {
                    firstFine = lastData;
                    firstNotEqual = false;
                }
            }
            lastData = data;
        }
        // When firstFine is still null it becomes lastData, the page's first item, and that item's
        // date is compared with the first labelled existing row.
        if (null == firstFine) {
            firstFine = lastData;
        }
        LiveMetaDataEntity tempData = null;
        // Finds the first existing row that still has a label; if it has the same date as
        // firstFine, that row's label is cleared before the page is put in front.
        for (int i = 0; i < adapter.getCount(); i++) {
            tempData = adapter.getItem(i);
            if (tempData == null || tempData.date == null) continue;
            break;
        }
        if (tempData == null || tempData.date == null) {
        } else {
            if (tempData.date.equals(firstFine.date)) {
                tempData.date = null;
            }
        }
        adapter.addItemsToFront(contentData);
    }

    /**
     * Parses published_ts as seconds in a decimal string, converts it to milliseconds and formats
     * it in the default time zone. Input that does not parse as a long is returned unchanged.
     */
    private String formatDate(String input) {
        long time = 0;
        try {
            time = Long.parseLong(input);
        } catch (Exception e) {
            return input;
        }
        time *= 1000;
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        return inputFormat.format(new Date(time));
    }

    /**
     * 绘制固定的直播视图
     *
     * @param staticItems
     */
    private void renderStaticHeader(List<LiveMetaDataEntity> staticItems) {
        // Removes the previous header and its children so that each response rebuilds the pinned
        // block from scratch.
        if (listView.getHeaderViewsCount() > 0) {
            listView.removeHeaderView(headerLayout);
            headerLayout.removeAllViews();
        }
        ArrayMap<Integer, LiveMetaDataEntity> orders = new ArrayMap<>();
        // An empty or null pinned list clears the adapter's top index map and leaves the list with
        // no header.
        if (staticItems == null || staticItems.size() == 0) {
            adapter.setTopDataIndexes(orders);
            return;
        }
        // Walks the pinned items from last to first, so the header shows them in reverse list
        // order; each one is keyed by getId(true) in orders.
        for (int i = staticItems.size() - 1; i >= 0; i--) {
            LiveMetaDataEntity item = staticItems.get(i);
            item.date = formatDate(item.getPublished_ts());
            orders.put(item.getId(true), staticItems.get(i));
            LiveListAdapter.LiveItemView itemView = adapter.new LiveItemView(currentActivity);
            LiveMetaDataEntity old = null;
            // Carries the liked flag over from the previous header item with the same id, so a
            // like survives the rebuild.
            if (adapter.getTopDataIndexes() != null) {
                old = adapter.getTopDataIndexes().get(item.getId(true));
            }

            if (old != null) {
                item.setLiked(old.isLiked());
            }

            itemView.bindItem(item, true);
            headerLayout.addView(itemView);
        }
        // Pinned items are passed to adapter.removeDuplicates before the header is attached again.
        adapter.removeDuplicates(staticItems);
        listView.addHeaderView(headerLayout);
        // The new map becomes the lookup that the next rebuild reads for liked flags.
        adapter.setTopDataIndexes(orders);
    }


    private void requestData(final int mode) {
        // A skipped mode-0 request does not reset the loading flag set by the pull handlers; a
        // skipped mode-1 request clears it and completes the pull-up footer.
        if (loadingView.isLoading() || paused) {
            if (mode == 1) {
                loading = false;
                refreshListView.onPullUpRefreshComplete();
            }
            return;
        }
        // Mode 0 anchors on the first row's id and its results are prepended; mode 1 anchors on
        // the last row's id and its results are appended. With an empty adapter the anchor is 0.
        int id = 0;
        if (adapter.getCount() > 0) {
            if (mode == 0) {
                id = adapter.getItem(0).getId(true);
            } else {
                id = adapter.getItem(adapter.getCount() - 1).getId(true);
            }
        }
        // Later requests only set the loading flag, so the list stays visible while
        // loadingView.isLoading blocks overlapping requests.
        if (firstLoad) {
            loadingView.showLoading();
        } else {
            loadingView.setIsLoading(true);
        }

        // The client is kept so that onDestroy can cancel a request that is still running.
        client = CTMediaCloudRequest.getInstance().requestLiveContent(liveId, id, mode, shareSiteId, false, LiveContentEntity.class, new CmsBackgroundSubscriber(currentActivity) {
            @Override
            public void onSuccess(Object object) {
                handleResponse((LiveContentEntity) object);
            }

            public void handleResponse(final LiveContentEntity entity) {
                // The no-data screen is shown only when the response has neither data nor pinned
                // items and nothing is displayed yet.
                if ((entity == null || ((entity.getData() == null || entity.getData().size() == 0)
                        && (entity.getStaticed() == null || entity.getStaticed().size() == 0))) && adapter.getCount() == 0) {
                    loadingView.showNoData();
                    // Passing null leaves the has-more state unchanged; the poll is still
                    // scheduled.
                    finishRequest(null, mode);
                    scheduleRefresh();
                    return;
                }
                loadingView.hideLoading();
                finishRequest(entity, mode);

                handleContent(entity, mode);
                scheduleRefresh();
            }

            @Override
            public void onFailure(String errStr) {
                finishRequest(null, mode);
                // The failure screen is shown only when there is nothing to display; otherwise the
                // existing rows stay.
                if (adapter.getCount() == 0) {
                    loadingView.showLoadFail();
                } else {
                    loadingView.hideLoading();
                }
                scheduleRefresh();
            }
        });
    }


    private void scheduleRefresh() {
        // Removing first keeps at most one poll pending. The delay is 10,000 ms (10 s), and every
        // success and failure path calls this.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 10000);
    }


    /**
     * Uses the Looper of the thread that creates the fragment. Message codes other than 101 and
     * 103 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    // Unchecked cast: msg.obj must be a HashMap of Integer to Boolean.
                    dateLikedMap = (HashMap<Integer, Boolean>) msg.obj;
                    if (adapter != null) {
                        adapter.setLikesMap(dateLikedMap);
                    }
                    break;
                case 103:
                    ArrayList<String> audioPlayedUrls = (ArrayList<String>) msg.obj;
                    if (adapter != null) {
                        adapter.setPlayedAudioUrls(audioPlayedUrls);
                    }
                    break;
            }
        }
    };


    /**
     * Only ever set to false in this class; after that, pull-up requests are answered without a
     * request.
     */
    private boolean hasMoreData = true;

    /**
     * A page of 5 or more items keeps loading more enabled; fewer, such as 3, turns it off. After
     * the first load only mode-1 pages change this state. The refresh time is saved on every
     * completion, failures included.
     */
    private void finishRequest(LiveContentEntity contentEntity, int mode) {
        loading = false;
        if (mode == 0) {
            refreshListView.onPullDownRefreshComplete();
        }
        if (mode == 1) {
            refreshListView.onPullUpRefreshComplete();
        }

        if (firstLoad) {
            firstLoad = false;
            if (contentEntity != null) {
                if (contentEntity.getData() != null && contentEntity.getData().size() >= 5) {
                    refreshListView.setHasMoreData(true);
                } else {
                    refreshListView.setHasMoreData(false);
                    hasMoreData = false;
                }
            }
        } else {
            if (contentEntity != null) {
                if (mode == 1) {
                    if (contentEntity.getData() != null && contentEntity.getData().size() >= 5) {
                        refreshListView.setHasMoreData(true);
                    } else {
                        refreshListView.setHasMoreData(false);
                        hasMoreData = false;
                    }
                }
            }
        }
        saveRefreshTime();
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // The label is built from milliseconds, but seconds are stored, matching the read in
        // initView.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(refreshTimeKey, lastRefreshTime);
        refreshListView.setLastUpdatedLabel(label);
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            requestData(0);
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (!loading) {
            // Set before the request so that a second pull during loading is ignored.
            loading = true;
            requestData(0);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (!loading) {
            // With nothing more to load, both indicators are completed and the footer stays in its
            // no-more state.
            if (!hasMoreData) {
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                refreshListView.setHasMoreData(false);
            } else {
                loading = true;
                requestData(1);
            }
        }
    }

    private OpenCmsClient client;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the running request, drops the pending poll and messages, and removes the
        // adapter's and the fragment's EventBus subscriptions.
        cancelApiRequest(client);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (adapter != null) {
            adapter.unregisterEventBus();
        }
        EventBus.getDefault().unregister(this);
    }

    public void scrollToTop() {
        if (callback != null) {
            callback.onItemChecked(1, false);
        }
        // Position 0 is the pinned header when one is attached; item 1 is reported unchecked
        // first, as when the top is reached by scrolling.
        listView.setSelection(0);
    }

    @Override
    public void onClick(View v) {
    }

    public void setCallback(SelectionListener callback) {
        this.callback = callback;
    }
}
