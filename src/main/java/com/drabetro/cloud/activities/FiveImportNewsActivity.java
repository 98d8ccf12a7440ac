/*
 * Shows a paged list of important news split into today, yesterday and past groups, with a
 * floating group title above the list. afterViewInit shows the stored refresh time and starts the
 * first load, and pull-down and scroll loading call loadData again, which either resets pageNumber
 * or keeps it. Each response goes through showImportantNews, which replaces importantNewsEntity or
 * merges the page into it, then rebuilds the whole flat list with a label row before each
 * non-empty group and hands it to the adapter. The refresh time is saved in seconds under one
 * preference key and shown on the pull header. onResume shows a banner asking the reader to turn
 * on notifications whenever they are off.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.adapters.CategoryAdapter2;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.cloud.entities.ImportantNews;
import com.drabetro.cloud.entities.ImportantNewsEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.utils.NotificationUtils;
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
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerRefreshCallbacks;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class FiveImportNewsActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, RecyclerRefreshCallbacks.OnRecyclerRefreshListener {
    private LoadingView loadingView;
    private TextView categoryTitleView;
    private PullToRefreshRecyclerView pullRefreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private CategoryAdapter2 adapter;
    /**
     * Seconds since the epoch of the last successful load. Zero means the value has not been read
     * yet, so showRefreshTime reads it from preferences.
     */
    private long lastRefreshTime;
    /**
     * Page asked for by the next request. Any load that is not a load-more resets it to 1, and
     * updatePagingState sets it from each response.
     */
    private int pageNumber = 1;
    /**
     * Holds only the latest request's handle so onDestroy can cancel it; each new request
     * overwrites the previous one.
     */
    private OpenCmsClient requestClient;
    /**
     * Grouped data gathered across pages, rebuilt into the adapter's flat list after every
     * response.
     */
    private ImportantNewsEntity importantNewsEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_importantnews_five;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitleResId(R.string.push_message);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry runs as a first load, so the full loading view shows and the page goes
                // back to 1.
                loadData(true, false);
            }
        });
        categoryTitleView = (TextView) findView(R.id.category_title);

        pullRefreshView = (PullToRefreshRecyclerView) findView(R.id.pull_to_recyclerview);
        pullRefreshView.setScrollLoadEnabled(true);
        pullRefreshView.setPullLoadEnabled(false);
        recyclerView = pullRefreshView.getRefreshableView();
        pullRefreshView.setOnViewPullDownListener(new PullToRefreshBases.OnViewPullDownListener() {
            @Override
            public void onPullStart() {
                // The floating title is hidden while a pull-down gesture lasts and shown again
                // when it ends.
                categoryTitleView.setVisibility(View.GONE);
            }

            @Override
            public void onPullEnd() {
                categoryTitleView.setVisibility(View.VISIBLE);
            }
        });

        pullRefreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, ImageLoader.getInstance(), true, true) {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Calls through so the base listener's own scroll handling still runs, then
                // recomputes the floating title on every scroll step using the activity's
                // recyclerView field, not the parameter.
                super.onScrolled(recyclerView, dx, dy);
                updateStickyCategory(FiveImportNewsActivity.this.recyclerView);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        pullRefreshView.setOnRefreshListener(this);

        // The adapter reports row taps to onItemClick through this activity.
        adapter = new CategoryAdapter2(this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    // Keeps the floating category title in line with the items around the first visible position
    private void updateStickyCategory(RecyclerView recyclerView) {
        // With no rows, or before the adapter exists, the title is left as it is.
        if (recyclerView == null || adapter == null || adapter.getItemCount() == 0)
            return;
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItem >= 0) {
            categoryTitleView.setVisibility(View.VISIBLE);
            // Looks one row past the first visible row. If that row's category name is the
            // yesterday label, the title reads today; if it is the past label, the title reads
            // yesterday; any other name leaves the text unchanged here.
            ImportantNews news = adapter.getItem(firstVisibleItem + 1);
            String today = getString(R.string.today);
            String yesterday = getString(R.string.yesterday);
            String past = getString(R.string.past);
            if (yesterday.equals(news.getCategoryName())) {
                categoryTitleView.setText(today);
            }
            if (past.equals(news.getCategoryName())) {
                categoryTitleView.setText(yesterday);
            }

            // When a row exists above the first visible one, its category name decides the title
            // instead and overrides the text set above: today or yesterday on a match, otherwise
            // past.
            if (firstVisibleItem > 0) {
                news = adapter.getItem(firstVisibleItem - 1);
                categoryTitleView.setText(today.equals(news.getCategoryName()) ? today : (yesterday.equals(news.getCategoryName()) ? yesterday : past));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner reflects the setting after the reader returns from
        // the system notification settings.
        updateNotificationBar();
    }

    private void updateNotificationBar() {
        final View notificationLayout = findView(R.id.notification_close_layout);
        if (NotificationUtils.isNotificationEnabled(this)) {
            notificationLayout.setVisibility(View.GONE);
        } else {
            notificationLayout.setVisibility(View.VISIBLE);
            // The second colour of the theme's gradient array colours both the description and the
            // link.
            int themeColor = TemplateManager.getGradientThemeColor(this)[1];
            TextView descView = (TextView) findView(R.id.notification_desc);
            descView.setTextColor(themeColor);

            TextView notificationTurnOn = (TextView) findView(R.id.notification_turn_on);
            notificationTurnOn.setTextColor(themeColor);
            String turnOnStr = getString(R.string.turn_on_immediately);
            notificationTurnOn.setText(turnOnStr);
            notificationTurnOn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // The listeners are set again on each resume, replacing the earlier ones.
            notificationTurnOn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificationUtils.openNotificationSettings(FiveImportNewsActivity.this);
                }
            });

            TextView notificationClear = (TextView) findView(R.id.notification_clear);
            BgTool.setTextColorAndIcon(this, notificationClear, R.string.text_icon_clear);
            notificationClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the banner only until the next onResume, which shows it again while
                    // notifications are still off.
                    notificationLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void afterViewInit() {
        // Shows the stored time before any request, so the pull header has a label even if the
        // first load fails.
        showRefreshTime();
        loadData(true, false);
    }

    private void loadData(final boolean isFirstLoading, final boolean isLoadingMore) {
        // Does nothing while a load is running, so a second pull or scroll during a request starts
        // no new request.
        if (!loadingView.isLoading()) {
            // A first load shows the full-screen loading state. Refresh and load-more only set the
            // busy flag, so the list stays visible.
            if (isFirstLoading) {
                loadingView.showLoading();
            } else {
                loadingView.setIsLoading(true);
            }

            // Every request other than load-more starts again from page 1. Load-more uses the
            // pageNumber set by the last response.
            if (!isLoadingMore) {
                pageNumber = 1;
            }

            requestClient = CTMediaCloudRequest.getInstance().requestImportantNews(pageNumber, ImportantNewsEntity.class, new CmsSubscriber(this) {

                @Override
                public void onSuccess(Object data) {
                    ImportantNewsEntity entity = (ImportantNewsEntity) data;
                    handleResult(entity);
                }

                public void handleResult(final ImportantNewsEntity entity) {
                    // The refresh time is saved even for an empty result, because
                    // finishRefresh(true) runs before the empty check.
                    finishRefresh(true);
                    // An empty result shows the no-data view only on a first load. On refresh or
                    // load-more the existing list stays.
                    if (isEntityEmpty(entity)) {
                        if (isFirstLoading) {
                            loadingView.showNoData();
                        } else {
                            loadingView.hideLoading();
                        }
                    } else {
                        loadingView.hideLoading();
                        showImportantNews(entity, isFirstLoading, isLoadingMore);
                    }
                }

                @Override
                public void onFailure(String errStr) {
                    // Stops the pull indicators without saving a time. Only a first load switches
                    // to the failure view with its retry.
                    finishRefresh(false);
                    if (isFirstLoading) {
                        loadingView.showLoadFail();
                    } else {
                        loadingView.hideLoading();
                    }
                }
            });
        }

    }

    private void showImportantNews(ImportantNewsEntity entity, boolean isFirstLoading, boolean isLoadingMore) {
        // Paging state comes from this page alone, before it is merged.
        updatePagingState(entity);

        if (isFirstLoading || !isLoadingMore) {
            // A first load or refresh replaces the stored data, and a load-more merges into it.
            importantNewsEntity = entity;
        } else if (isLoadingMore) {
            mergeEntity(entity);
        }
        // The whole list is rebuilt from the stored data, so the label rows are generated again
        // for each group after every page.
        List<ImportantNews> importantNewses = buildShowList(importantNewsEntity);
        // At least one group is non-empty here because handleResult routes empty results away, so
        // row 0 is the label of the first non-empty group.
        if (isFirstLoading)
            categoryTitleView.setText(importantNewses.get(0).getCategoryName());
        adapter.setItems(importantNewses);


    }

    /**
     * Appends each group of the new page onto the matching group of the stored data with addAll. A
     * null stored entity means nothing is held yet, so the page is taken as it is. Example: stored
     * today has 3 items and the page brings 2, so today then shows 5 rows under its label.
     */
    private void mergeEntity(ImportantNewsEntity entity) {
        if (importantNewsEntity == null)
            importantNewsEntity = entity;
        else {
            if (entity.getPast().size() > 0)
                importantNewsEntity.getPast().addAll(entity.getPast());
            if (entity.getToday().size() > 0)
                importantNewsEntity.getToday().addAll(entity.getToday());
            if (entity.getYesterday().size() > 0)
                importantNewsEntity.getYesterday().addAll(entity.getYesterday());
        }
    }

    /**
     * Flattens the groups in the fixed order today, yesterday, past, and puts a bare ImportantNews
     * carrying only the group label before each non-empty group. updateStickyCategory reads these
     * labels through getCategoryName. Example: 2 today, 0 yesterday and 3 past give 7 rows: label,
     * 2 items, label, 3 items.
     */
    private List<ImportantNews> buildShowList(ImportantNewsEntity entity) {
        List<ImportantNews> showData = new ArrayList<>();
        if (entity != null) {
            List<ImportantNews> todays = entity.getToday();
            List<ImportantNews> yesterdays = entity.getYesterday();
            List<ImportantNews> pastDays = entity.getPast();
            if (todays.size() > 0) {
                ImportantNews categoryNews = new ImportantNews();
                categoryNews.setCategoryName(getString(R.string.today));
                showData.add(categoryNews);
                showData.addAll(todays);
            }
            if (yesterdays.size() > 0) {
                ImportantNews categoryNews = new ImportantNews();
                categoryNews.setCategoryName(getString(R.string.yesterday));
                showData.add(categoryNews);
                showData.addAll(yesterdays);
            }
            if (pastDays.size() > 0) {
                ImportantNews categoryNews = new ImportantNews();
                categoryNews.setCategoryName(getString(R.string.past));
                showData.add(categoryNews);
                showData.addAll(pastDays);
            }

        }
        return showData;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A group counts as empty when it is null or has size zero. The entity is empty only when all
     * three groups are, and a null entity is empty.
     */
    private boolean isEntityEmpty(ImportantNewsEntity entity) {
        boolean isPastEmpty = entity == null || entity.getPast() == null || entity.getPast().size() == 0;
        boolean isTodayEmpty = entity == null || entity.getToday() == null || entity.getToday().size() == 0;
        boolean isYesterday = entity == null || entity.getYesterday() == null || entity.getYesterday().size() == 0;
        return isPastEmpty & isTodayEmpty & isYesterday;
    }

    /**
     * An empty page never allows more loading, whatever isHasMore says.
     */
    private boolean canLoadMore(ImportantNewsEntity entity) {
        if (isEntityEmpty(entity)) {
            return false;
        }
        return entity.isHasMore();
    }

    protected void updatePagingState(ImportantNewsEntity entity) {
        if (canLoadMore(entity)) {
            // The next load-more asks for the page number carried in this response.
            this.pageNumber = entity.getPage();
            pullRefreshView.setHasMoreData(true);
        } else {
            pullRefreshView.setHasMoreData(false);
        }
    }

    /**
     * Closes both pull indicators, whichever gesture started the load. Only a successful load
     * records a new refresh time.
     */
    protected void finishRefresh(boolean isSuccess) {
        pullRefreshView.onPullDownRefreshComplete();
        pullRefreshView.onPullUpRefreshComplete();
        if (isSuccess) {
            saveRefreshTime();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadData(false, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadData(false, true);
    }

    private void saveRefreshTime() {
        // Stored in seconds. showRefreshTime multiplies by 1000 for the formatter, so 1500 s
        // becomes 1,500,000 ms.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("important_news_refresh_time_key", lastRefreshTime);

        showRefreshTime();
    }

    private void showRefreshTime() {
        // Zero means nothing has been loaded in this instance yet, so the saved value is read,
        // with 0 as the default.
        if (lastRefreshTime == 0) {
            lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue("important_news_refresh_time_key", 0L);
        }
        String text = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
        pullRefreshView.setLastUpdatedLabel(text);
    }

    @Override
    public void onItemClick(int position, View view) {
        // The tapped row is cast to NewItem and sent alone as a one-element list at position 0, so
        // the detail screen gets only this item, not its neighbours.
        NewItem newItem = (NewItem) adapter.getItems().get(position);
        ReadStateUtils.markRead(this, view, newItem);

        newItem.setPageSource(getResources().getString(R.string.importantnews));
        NewsItemEntity newsItemEntity = new NewsItemEntity();
        newsItemEntity.setPosition(0);
        List<NewItem> newItems = new ArrayList<>();
        newItems.add(newItem);
        newsItemEntity.setLists(newItems);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", newsItemEntity);
        ActivityUtils.startNewsDetailActivity(this, new Intent(), bundle, newItem, getHeaderOffset(), position);
    }

    /**
     * Always 0 here. It is passed to the detail launcher together with the list position.
     */
    protected int getHeaderOffset() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels, through the base class, the last request stored in requestClient.
        cancelApiRequest(requestClient);
    }

}
