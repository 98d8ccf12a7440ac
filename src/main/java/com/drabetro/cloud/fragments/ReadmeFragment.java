/*
 * Shows a readme list with a slide header, backed by a per-menu local cache. The first pull
 * refresh runs loadLocal on a background HandlerThread, which reads the cached entity and read id
 * list and then tells the main-thread handler either to show the cache (offline, or cached and
 * refreshed within five minutes) or to call loadRemote. Remote results and the cache both pass
 * through showResult, which renders, writes the entity back with saveLocal and stamps the refresh
 * time. Later pull refreshes go to the network, and slide autoplay follows the tab and fragment
 * pause and resume callbacks.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.adapters.ReadmeNewsAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ReadmeEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.CardSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.ArrayList;
import java.util.List;

public class ReadmeFragment extends BaseFragment implements IndexListener, PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter> {

    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private ReadmeNewsAdapter readmeAdapter;
    private LoadingView loadingView;
    private BaseSlideNewsView slideNewsView;
    private ReadmeEntity readmeEntity;

    private ArrayList<String> readIdList;
    private long lastRefreshTime;
    private OpenCmsClient apiRequest;

    private int menuId;
    private String pageSource;

    /**
     * Preference key for the last refresh time in seconds, shared by all menus shown in this
     * fragment.
     */
    private final String refreshTimeKey = "readme_refresh_time";
    /**
     * Makes only the first pull refresh read the local cache.
     */
    private boolean firstLoad = true;

    private final int MSG_REFRESH = 100;
    private final int MSG_LOCAL_REFRESH = 101;
    /**
     * With LOAD_TYPE_REFRESH a failure shows the in-memory entity or the failure page; with
     * LOAD_TYPE_MORE it only hides the loading view so shown content stays.
     */
    private final int LOAD_TYPE_REFRESH = 1;
    private final int LOAD_TYPE_MORE = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_readme;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            menuId = getArguments().getInt("menu_id");
            pageSource = getArguments().getString("pageSource");
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.setVisibility(View.GONE);
                // Retrying goes through a pull refresh, so it takes the same path in
                // onPullDownToRefresh as a user pull.
                refreshView.doPullRefreshing(true, 100);
            }
        });
        refreshView = findView(R.id.pull_to_recyclerview);
        refreshView.setScrollLoadEnabled(false);
        refreshView.setPullLoadEnabled(false);
        refreshView.setOnRefreshListener(this);
        recyclerView = refreshView.getRefreshableView();
        slideNewsView = createSlideView();
        // The slide view is wrapped in a LinearLayout and that wrapper is added as the recycler
        // header.
        LinearLayout parentLinear = new LinearLayout(currentActivity);
        parentLinear.addView(slideNewsView);
        recyclerView.addHeaderView(parentLinear);
        slideNewsView.setSingleTouchListener(this);
        readmeAdapter = new ReadmeNewsAdapter(currentActivity, pageSource);
        recyclerView.setAdapter(readmeAdapter);
    }

    //轮播图
    private BaseSlideNewsView createSlideView() {
        // Template 5 picks the five-item slide view, 4 the card slide view, and any other value
        // the default slide view.
        int style = TemplateManager.getTemplates(currentActivity);
        if (style == 5) {
            return new FiveSlideNewsView(currentActivity);
        } else if (style == 4) {
            return new CardSlideNewsView(currentActivity);
        } else {
            return new SlideNewsView(currentActivity);
        }
    }

    @Override
    protected void afterViewInit() {
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(refreshTimeKey, 0L);
        // Stored seconds are converted to milliseconds for the label; 0 means no refresh has been
        // saved yet.
        String freshTimeStr = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000L);
        refreshView.setLastUpdatedLabel(freshTimeStr);
        // Starts the first pull refresh; this fragment is the refresh listener, and firstLoad
        // sends that first refresh to the local cache.
        refreshView.doPullRefreshing(true, 100);
    }

    /**
     * 保存刷新时间
     */
    private void saveRefreshTime() {
        String freshTimeStr = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds, which loadLocal compares against the current time for its five-minute
        // check.
        lastRefreshTime = System.currentTimeMillis() / 1000L;
        XmlUtils.getInstance(currentActivity).saveKey(refreshTimeKey, lastRefreshTime);
        if (refreshView != null)
            refreshView.setLastUpdatedLabel(freshTimeStr);
    }


    private void loadRemote(final int loadType) {
        // A load already in progress blocks another; the flag is set before the request is sent.
        if (loadingView.isLoading())
            return;
        loadingView.setIsLoading(true);
        // The returned client is kept so onDestroy can cancel the request.
        apiRequest = CTMediaCloudRequest.getInstance().requestReadmeList(menuId, ReadmeEntity.class,
                new CmsSubscriber(currentActivity) {
                    @Override
                    public void onSuccess(Object data) {
                        ReadmeEntity result = (ReadmeEntity) data;
                        onDataLoaded(result);
                    }

                    public void onDataLoaded(ReadmeEntity result) {
                        readmeEntity = result;
                        showResult(true, loadType);
                    }

                    @Override
                    public void onFailure(String error) {
                        showResult(false, loadType);
                    }
                });

    }

    private void showResult(boolean dataLoaded, int loadType) {
        if (dataLoaded) {
            if (readmeEntity == null) {
                loadingView.showNoData();
            } else {
                boolean slids = true;
                boolean lists = true;
                // slids and lists start true and become false when that part has at least one
                // item; the no-data page shows only when both are empty.
                if (readmeEntity.getSlides() != null && readmeEntity.getSlides().getLists() != null && readmeEntity.getSlides().getLists().size() != 0) {
                    slids = false;
                }
                if (readmeEntity.getLists() != null && readmeEntity.getLists().size() != 0) {
                    lists = false;
                }
                if (lists && slids) {
                    loadingView.showNoData();
                } else {
                    loadingView.hideLoading();
                    renderData();
                }
                // Any non-null entity is written back to the cache, including one with no slides
                // and no list items.
                saveLocal();
            }
        } else {
            // A failed refresh falls back to an entity already in memory, such as the one read
            // from the cache.
            if (loadType == LOAD_TYPE_REFRESH) {
                if (readmeEntity != null) {
                    renderData();
                } else {
                    loadingView.showLoadFail();
                }
            } else {
                loadingView.hideLoading();
            }
        }
        if (refreshView != null) {
            refreshView.onPullDownRefreshComplete();
        }
        // The refresh time is saved after failures too, so loadLocal's five-minute window counts
        // from the last attempt.
        saveRefreshTime();
    }

    private void renderData() {
        // The whole list is replaced on each render; nothing accumulates across loads.
        slideNewsView.setSlideEntity(readmeEntity.getSlides());
        if (readmeEntity.getLists() == null) {
            readmeAdapter.clear();
        } else {
            readmeAdapter.clear();
            readmeAdapter.appendItems(readmeEntity.getLists());
        }
    }


    @Override
    public void onClick(View v) {

    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        if (firstLoad) {
            firstLoad = false;
            loadLocal();
        } else {
            // With nothing loaded, a failure shows the failure page; once content exists,
            // LOAD_TYPE_MORE keeps it on screen after a failure.
            if (readmeEntity == null) {
                loadRemote(LOAD_TYPE_REFRESH);
            } else {
                loadRemote(LOAD_TYPE_MORE);
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {

    }

    @Override
    public void onIndexChanged(int i) {
        if (readmeEntity != null && readmeEntity.getSlides() != null) {
            List<NewItem> newItems = new ArrayList<>();
            // The slide items are copied into a new list and the tapped one gets pageSource before
            // the detail screen opens.
            newItems.addAll(readmeEntity.getSlides().getLists());
            newItems.get(i).setPageSource(pageSource);
            ActivityUtils.startNewsDetailActivity(currentActivity, i, newItems);
        }
    }

    private void saveLocal() {
        // Each save starts its own HandlerThread, posts one message to it, and quits the thread
        // after the file is written.
        HandlerThread thread = new HandlerThread("save_local");
        thread.start();
        new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The file name includes menuId, so each menu keeps its own cached entity.
                String readmeFileName = "readme_entity_" + menuId;
                AppUtil.saveDataToLocate(currentActivity, readmeFileName, readmeEntity);
                thread.quit();
            }
        }.sendEmptyMessage(0);
    }

    private void loadLocal() {
        HandlerThread thread = new HandlerThread("query_local");
        thread.start();
        new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String readmeFileName = "readme_entity_" + menuId;
                String readmeReadIdListFileName = "readme_readid_list_" + menuId;
                readmeEntity = (ReadmeEntity) AppUtil.loadDataFromLocate(currentActivity, readmeFileName);
                readIdList = (ArrayList<String>) AppUtil.loadDataFromLocate(currentActivity, readmeReadIdListFileName);
                // A missing read id file gives an empty list, so the adapter receives a non-null
                // list.
                if (readIdList == null) {
                    readIdList = new ArrayList<>();
                }
                readmeAdapter.setReadIds(readIdList, menuId);
                long nowTime = System.currentTimeMillis() / 1000;
                long dis = nowTime - lastRefreshTime;

                Message message = Message.obtain();
                // Uses the cache when offline, or when a cached entity exists, a refresh time was
                // saved and at most 300 seconds have passed. With lastRefreshTime 1000 and now
                // 1200, dis is 200 and the cache is shown; at now 1400, dis is 400 and a network
                // refresh is requested.
                if ((!AppUtil.isNetworkAvailable(currentActivity)) ||
                        ((readmeEntity != null) && (dis <= 5 * 60) && (lastRefreshTime != 0))) {
                    message.what = MSG_LOCAL_REFRESH;
                    // The decision is posted to the main-looper handler so the view updates run on
                    // the UI thread.
                    handler.sendMessage(message);
                } else {
                    message.what = MSG_REFRESH;
                    handler.sendMessage(message);
                }
                thread.quit();
            }
        }.sendEmptyMessage(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(apiRequest);
    }

    /**
     * Runs on the main looper and turns loadLocal's decision into either a network refresh or a
     * render of the cached entity.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH:
                    loadRemote(LOAD_TYPE_REFRESH);
                    break;
                case MSG_LOCAL_REFRESH:
                    // Showing the cache goes through showResult as a success, so it also rewrites
                    // the cache file and the refresh time.
                    showResult(true, LOAD_TYPE_REFRESH);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        // Slide autoplay runs only while the tab and fragment are visible; each resume starts it
        // and each pause stops it.
        if (slideNewsView != null) {
            slideNewsView.startPlay();
        }
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        if (slideNewsView != null) {
            slideNewsView.stopPlay();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (slideNewsView != null) {
            slideNewsView.stopPlay();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (slideNewsView != null) {
            slideNewsView.startPlay();
        }
    }

}
