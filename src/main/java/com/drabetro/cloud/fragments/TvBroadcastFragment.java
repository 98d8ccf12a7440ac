/*
 * Shows a pull-to-refresh list of TV streams or radio channels, both of which come from a single
 * request. initView wires the views, and afterViewInit calls loadData. On success, handleResult
 * passes the entity to showData, which uses the response type to decide whether the tab bar is
 * visible and which tab is active, then calls switchTab to load the matching list into the
 * adapter. Tab button clicks call switchTab directly, and item clicks open
 * TvBroadcastDetailActivity with the item and the current tabType. The time of each successful
 * refresh is stored under a cache key that is specific to the menu.
 */
package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.activities.TvBroadcastDetailActivity;
import com.drabetro.cloud.adapters.TvBroadcastItemAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.TvBroadcastEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases.OnRefreshListener;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.List;

public class TvBroadcastFragment extends BaseFragment implements OnItemClickListener, OnRefreshListener<ListView> {
    private PullToRefreshListView refreshListView;
    private TextView tvButton, broadcastButton;
    private TvBroadcastItemAdapter adapter;
    private TvBroadcastEntity broadcastEntity;
    private LoadingView loadingView;
    private OpenCmsClient request;
    private long lastRefreshTime;
    /**
     * Base key only; initData appends the menu id, so each menu entry keeps its own refresh
     * timestamp (menu id 7 gives "TvBroadcast7").
     */
    private String cacheKey = "TvBroadcast";


    private MenuChildEntity menuEntity;
    private View tabView;
    /**
     * Value 0 means no tab chosen yet; showData only fills in a default while it is 0, so a tab
     * the user picked survives later reloads.
     */
    private int tabType = 0;//1:tv; 2:broadcast.
    private TextView leftTitleView, middleTitleView;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tv_broadcast;
    }

    @Override
    protected void initData(Bundle savedInstance) {
        if (getArguments() != null) {
            menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
            // With no menu entity an empty string is appended, leaving the key as "TvBroadcast".
            cacheKey = cacheKey + (menuEntity != null ? menuEntity.getMenuid() : "");
        }
    }

    @Override
    protected void initView(View view) {

        TitleView titleView = findView(R.id.title_view);
        titleView.setTitleResId(R.string.live);
        // Inside the home activity the title bar is hidden, so the back button in it is not
        // reachable there.
        if (ActivityUtils.isHomeActivity(currentActivity)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }

        middleTitleView = findView(R.id.title_middle);
        middleTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DIMEN_18DP));

        leftTitleView = findView(R.id.title_left);
        leftTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.DIMEN_21DP));
        // Clicks on the back title, like both tab buttons, are routed to onClick.
        leftTitleView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(currentActivity, leftTitleView, R.string.text_icon_back);


        tabView = findView(R.id.tv_broadcast_tab);
        tvButton = findView(R.id.tv_btn);
        tvButton.setOnClickListener(this);

        broadcastButton = findView(R.id.broadcast_btn);
        broadcastButton.setOnClickListener(this);


        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // A retry after a failure uses the full-screen loading state again.
                loadData(true);
            }
        });

        refreshListView = findView(R.id.tv_refresh_list);
        // Only pull-down refresh is used; onPullUpToRefresh is empty.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(false);
        adapter = new TvBroadcastItemAdapter();
        refreshListView.getRefreshableView().setAdapter(adapter);
        refreshListView.setOnRefreshListener(this);

        refreshListView.getRefreshableView().setOnItemClickListener(this);

    }

    @Override
    protected void afterViewInit() {
        loadData(true);
    }


    /**
     * Returns early while a load is marked as running, so overlapping requests are not started.
     * With showLoadView true the loading view covers the screen; with false (pull-down refresh)
     * only the loading flag is set and the current list stays visible.
     */
    private void loadData(boolean showLoadView) {
        if (loadingView.isLoading()) {
            return;
        }

        if (showLoadView) {
            loadingView.showLoading();
        } else {
            loadingView.setIsLoading(true);
        }

        // The request is kept so onDestroy can hand it to cancelApiRequest.
        request = CTMediaCloudRequest.getInstance().requestTvBroadcast(TvBroadcastEntity.class, new CmsSubscriber(currentActivity) {

            @Override
            public void onSuccess(Object o) {
                handleResult((TvBroadcastEntity) o);
            }

            public void handleResult(TvBroadcastEntity entity) {
                // Refresh headers are closed before the data check, so they close whether the
                // result is empty or not.
                finishRefresh(true);
                if (isEmptyData(entity)) {
                    loadingView.showNoData();
                } else {
                    loadingView.hideLoading();
                    showData(entity);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                finishRefresh(false);
                loadingView.showLoadFail();
            }

        });
    }

    private void showData(TvBroadcastEntity entity) {
        broadcastEntity = entity;

        // Type 1 selects the TV list and type 2 the radio list, each without tabs, while type 3
        // shows the tab bar and starts on TV. Example: type 2 with tabType 0 sets tabType to 2.
        // Any other type leaves tabType unchanged, so on a first load it stays 0 and switchTab
        // matches no case, leaving the adapter untouched.
        switch (broadcastEntity.getType()) {
            case 1:
                tabView.setVisibility(View.GONE);
                tabType = tabType != 0 ? tabType : 1;
                break;
            case 2:
                tabView.setVisibility(View.GONE);
                tabType = tabType == 0 ? 2 : tabType;
                break;
            case 3:
                tabView.setVisibility(View.VISIBLE);
                tabType = tabType != 0 ? tabType : 1;
                break;
            default:
                tabView.setVisibility(View.GONE);
                break;
        }

        switchTab(tabType);
    }

    /**
     * Both buttons first get a theme-colored stroke. The selected one is then filled with the
     * theme color and white text, and the other gets a white fill and theme-colored text. The
     * backgrounds must be GradientDrawable shapes or the casts fail. A null broadcastEntity passes
     * null to the adapter, and a type other than 1 or 2 only resets the strokes.
     */
    private void switchTab(int type) {
        tabType = type;
        ((GradientDrawable) broadcastButton.getBackground()).setStroke(getResources().getDimensionPixelOffset(R.dimen.DIMEN_D5P), ActivityUtils.getThemeColor(currentActivity));
        ((GradientDrawable) tvButton.getBackground()).setStroke(getResources().getDimensionPixelOffset(R.dimen.DIMEN_D5P), ActivityUtils.getThemeColor(currentActivity));

        switch (tabType) {
            case 1://tv;
                ((GradientDrawable) tvButton.getBackground()).setColor(ActivityUtils.getThemeColor(currentActivity));
                tvButton.setTextColor(Color.WHITE);
                ((GradientDrawable) broadcastButton.getBackground()).setColor(Color.WHITE);
                broadcastButton.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                // The stream list is the one onItemClick indexes when tabType is 1, so adapter
                // positions and click positions refer to the same list.
                adapter.setItems(currentActivity, broadcastEntity == null ? null : broadcastEntity.getStream());
                break;
            case 2://radio;
                ((GradientDrawable) broadcastButton.getBackground()).setColor(ActivityUtils.getThemeColor(currentActivity));
                broadcastButton.setTextColor(Color.WHITE);
                ((GradientDrawable) tvButton.getBackground()).setColor(Color.WHITE);
                tvButton.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                adapter.setItems(currentActivity, broadcastEntity == null ? null : broadcastEntity.getRadio());
                break;
        }
    }


    /**
     * True when the entity is null or when neither list has any element, in every null/empty
     * combination. Example: radio empty and stream null gives true; radio null and stream holding
     * 2 items gives false; radio empty and stream holding 1 item gives false.
     */
    private boolean isEmptyData(TvBroadcastEntity entity) {
        return entity == null
                || (entity.getRadio() == null && entity.getStream() == null)
                || (entity.getRadio() != null && entity.getRadio().size() == 0 && entity.getStream() == null)
                || (entity.getRadio() == null && entity.getStream() != null && entity.getStream().size() == 0)
                || ((entity.getRadio() != null && entity.getStream() != null) && (entity.getStream().size() == 0 && entity.getRadio().size() == 0));
    }

    /**
     * The null check covers a callback arriving before initView has set the list. Both directions
     * are completed, but the time is only recorded after a successful load.
     */
    private void finishRefresh(boolean success) {
        if (refreshListView != null) {
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            if (success) {
                updateRefreshTime();
            }
        }
    }

    private void updateRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds: 5,250 ms becomes 5. The label shown to the user is built from the
        // millisecond time on the line above.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(cacheKey, lastRefreshTime);
        refreshListView.setLastUpdatedLabel(label);
    }


    @Override
    public void onClick(View clickView) {
        switch (clickView.getId()) {
            case R.id.title_left:
                currentActivity.finish();
                break;

            case R.id.tv_btn:
                switchTab(1);
                break;

            case R.id.broadcast_btn:
                switchTab(2);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> pullToRefreshBase) {
        // A pull-down refresh reloads without covering the list.
        loadData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> pullToRefreshBase) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // tabType 1 reads the stream list and any other value reads the radio list, matching what
        // switchTab last gave the adapter. The detail screen receives both the item and tabType.
        List<TvBroadcastItemEntity> entities = tabType == 1 ? broadcastEntity.getStream() : broadcastEntity.getRadio();
        TvBroadcastItemEntity entity = entities.get(position);
        Intent intent = new Intent(currentActivity, TvBroadcastDetailActivity.class);
        intent.putExtra("itemEntity", entity);
        intent.putExtra("type", tabType);
        startActivity(intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }
}
