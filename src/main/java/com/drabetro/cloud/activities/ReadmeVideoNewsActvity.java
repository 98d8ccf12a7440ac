/*
 * Shows a two-column, paged grid of video items for one content entry of a module menu, keyed by
 * intent extras. loadData requests page 1 on first load or pull-down, or the saved page on
 * scroll-to-end, and onLoadResult turns the reply into adapter updates while advancing the
 * pageIndex field so the next load-more asks for the following page. The loading view's busy flag
 * acts as the lock that stops requests from overlapping. Each finished request, failed or not,
 * stores a new refresh time shown in the pull-down header.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.VideoNewsAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.GridViewWithHeaderAndFooter;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshGridView;

import java.util.ArrayList;

/**
 * 在看的视频列表
 */
public class ReadmeVideoNewsActvity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBases.OnRefreshListener<GridViewWithHeaderAndFooter> {
    private GridViewWithHeaderAndFooter gridView;
    private PullToRefreshGridView refreshGridView;
    private VideoNewsAdapter adapter;
    private String title, contentId, moduleMenuId, pageSource;
    /**
     * Next page for load-more; set to 2 after a successful page-1 load and raised by one after
     * each non-empty extra page.
     */
    private int pageIndex = 1;
    private LoadingView loadingView;
    private OpenCmsClient requestClient;
    private ArrayList<String> readIdList;//已读列表
    /**
     * Handed to the adapter with readIdList after the first load; -2 when the extra is missing.
     */
    private int menuId;//栏目id
    /**
     * Load type codes shared by loadData and onLoadResult.
     */
    private final int loadInit = 1;
    private final int loadRefresh = 2;
    private final int loadMore = 3;
    /**
     * Preference key for the last refresh time, stored in seconds.
     */
    private final String freshTimeKey = "readme_content_fresh_time";

    private long lastFreshTime;

    @Override
    protected int getLayoutId() {
        return R.layout.readme_video_aty_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            moduleMenuId = getIntent().getStringExtra("module_menu_id");
            contentId = getIntent().getStringExtra("content_id");
            title = getIntent().getStringExtra("title");
            readIdList = getIntent().getStringArrayListExtra("readIdList");
            menuId = getIntent().getIntExtra("menu_id", -2);
            pageSource = getIntent().getStringExtra("pageSource");
        }
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(title);
        refreshGridView = (PullToRefreshGridView) findView(R.id.pull_grid_view);
        refreshGridView.setOnRefreshListener(this);
        // Loading more is triggered by scrolling to the end rather than by pulling up.
        refreshGridView.setScrollLoadEnabled(true);
        refreshGridView.setPullLoadEnabled(false);
        adapter = new VideoNewsAdapter(this,pageSource);
        gridView = refreshGridView.getRefreshableView();
        gridView.setOnItemClickListener(this);
        gridView.setNumColumns(2);
        gridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        gridView.setAdapter(adapter);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry after a failed first load repeats the initial load (type 1), which shows
                // the full loading state again.
                loadData(1);
            }
        });
    }

    @Override
    protected void afterViewInit() {
        lastFreshTime = XmlUtils.getInstance(this).getKeyLongValue(freshTimeKey, 0L);
        // The saved value is in seconds, so it is scaled to milliseconds for formatting: a stored
        // 90 becomes 90000; with nothing saved it formats 0.
        String label = TimerUtils.formatFreshDateTime(lastFreshTime * 1000L);
        refreshGridView.setLastUpdatedLabel(label);
        loadData(1);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 根据刷新类型(1初始化，2下拉刷新，3上拉加载更多)加载数据
     */
    private void loadData(final int loadType) {
        // While a request is running a new one is ignored; onLoadResult clears the flag.
        if (loadingView.isLoading()) {
            return;
        }

        // Only the first load shows the full loading UI; refresh (2) falls through to default with
        // load-more and only sets the busy flag, so the current list stays visible.
        switch (loadType) {
            case loadInit:
                loadingView.showLoading();
                break;
            case loadMore:
            default:
                loadingView.setIsLoading(true);
                break;
        }

        // This local shadows the field: types 1 and 2 always request page 1, type 3 requests the
        // field, e.g. page 3 after two pages have loaded.
        int pageIndex = (loadType == loadInit || loadType == loadRefresh) ? 1 : this.pageIndex;
        // The returned client is kept so onDestroy can cancel the latest request.
        requestClient = CTMediaCloudRequest.getInstance().requestReadmeContentList(moduleMenuId, contentId, pageIndex, ReadmeNewsItemEntity.class, new CmsSubscriber(this) {
            @Override
            public void onSuccess(Object o) {
                handleEntity((ReadmeNewsItemEntity) o);
            }

            @Override
            public void onFailure(String errStr) {
                onLoadResult(false, loadType, null, errStr);
            }

            public void handleEntity(ReadmeNewsItemEntity entity) {
                onLoadResult(true, loadType, entity, null);
            }
        });
    }

    /**
     * 根据刷新类型更新UI显示
     */
    private void onLoadResult(boolean success, int loadType, ReadmeNewsItemEntity entity, String err) {
        // Cleared first so the next pull or retry can start a request.
        loadingView.setIsLoading(false);
        switch (loadType) {
            case loadInit:
                //初始化数据，当无数据或者加载失败时显示无状态UI
                if (success) {
                    if (hasNoData(entity)) {
                        loadingView.showNoData();
                    } else {
                        // Page 1 is in, so the next load-more asks for page 2.
                        this.pageIndex++;
                        loadingView.hideLoading();
                        adapter.setItems(this, entity.getLists());

                        adapter.setReadIds(readIdList, menuId);
                    }
                } else {
                    loadingView.showLoadFail();
                }
                break;
            case loadRefresh:
                //下拉刷新数据，无数据或加载失败时保持原数据
                if (success && !hasNoData(entity)) {
                    pageIndex = 2;
                    adapter.clear();
                    adapter.setItems(this, entity.getLists());
                }
                break;
            case loadMore:
                //加载更多数据，无数据保持原状态，加载失败保持原状态
                if (success && !hasNoData(entity)) {
                    pageIndex++;
                    adapter.addItems(entity.getLists());
                }
                break;
        }
        // Runs on failure too, so the header shows the last attempt rather than the last success.
        saveRefreshTime();
        // Both indicators are reset whichever direction started the load.
        refreshGridView.onPullDownRefreshComplete();
        refreshGridView.onPullUpRefreshComplete();
        // On failure entity is null, so the more-data state is left as it was.
        if (entity != null) {
            refreshGridView.setHasMoreData(entity.isNextpage());
        }
    }

    private boolean hasNoData(ReadmeNewsItemEntity entity) {
        // A null entity, a null list and an empty list all count as no data.
        return entity == null || entity.getLists() == null || entity.getLists().size() == 0;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBases<GridViewWithHeaderAndFooter> refreshView) {
        loadData(loadRefresh);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBases<GridViewWithHeaderAndFooter> refreshView) {
        loadData(loadMore);
    }

    /**
     * 重新设置刷新时间
     */
    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds to match the scaling in afterViewInit.
        lastFreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey(freshTimeKey, lastFreshTime);
        if (refreshGridView != null) {
            refreshGridView.setLastUpdatedLabel(label);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the request last started; the busy check in loadData keeps new ones from
        // starting while one runs.
        cancelApiRequest(requestClient);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Greys the tapped title at once before opening the detail; an item without that view is
        // simply opened.
        TextView title = (TextView) view.findViewById(com.drabetro.maoming.R.id.title);
        if (title != null) {
            title.setTextColor(getResources().getColor(com.drabetro.maoming.R.color.color_999999));
        }
        adapter.openDetail(position);
    }
}
