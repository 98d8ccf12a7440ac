/*
 * Shows one area's complaint list in a pull-to-refresh ListView, with a slide banner header for
 * list type 1 only. The "menuItem" argument supplies the list type and area id. afterViewInit
 * triggers a pull-down refresh that loads page 1. loadPage requests 15 items per page; a first
 * page replaces both the list and the banner, while later pages append. nextPage and hasNextPage
 * drive the pull-up paging. Row clicks open the consult detail screen and banner clicks open news
 * detail. The last refresh time is kept in seconds under the key "MYCONSULT".
 */
package com.drabetro.cloud.consult.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.drabetro.cloud.adapters.BrokeItemAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.consult.activity.ConsultTwoDetailActivity;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.entities.ConsultSlideNewItem;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

// 爆料 -- 内容界面
public class ConsultListFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, IndexListener, PullToRefreshBases.OnRefreshListener<ListView> {

    private PullToRefreshListView refreshListView;
    private LoadingView loadingView;
    private ListView listView;
    private SlideNewsView slideNewsView;
    //菜单项
    private ConsultAreaItemEntity menuItem;
    private BrokeItemAdapter listAdapter;
    //是否首次进入爆料
    private boolean isFirstConsult;
    //回到顶部的浮动按钮
    private ImageView scrollTopButton;

    /**
     * listType and areaId stay 0 when the arguments carry no menu item.
     */
    private int listType;
    private int areaId;
    /**
     * Stays 0 until a load returns a data list; after page n succeeds it holds n + 1.
     */
    private int nextPage;
    /**
     * Updated only by first-page loads and read when pulling up for more.
     */
    private boolean hasNextPage;
    /**
     * Kept in the same order as the banner, so onIndexChanged can map a banner index back to its
     * item.
     */
    private List<ConsultSlideNewItem> slideItems; // 轮播
    /***
     * 最后刷新时间
     */
    private long lastUpdateTime = 0;

    /**
     * The backing list shared with BrokeItemAdapter.
     */
    private List<NewBrokeItem> items = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consult_list_scroll_top:
                //滑到顶部
                listView.smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.consult_listview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The arguments must be present; ConsultPageAdapter sets "menuItem" for this fragment.
        menuItem = (ConsultAreaItemEntity) getArguments().getSerializable("menuItem");
        if (menuItem != null) {
            listType = menuItem.getList_type();
            areaId = menuItem.getAreaid();
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // A retry goes through the same pull-down path as the first load.
                refreshListView.doPullRefreshing(true, 50);
            }
        });

        refreshListView = (PullToRefreshListView) findView(R.id.searchnews_listview);
        scrollTopButton = (ImageView) findView(R.id.consult_list_scroll_top);
        scrollTopButton.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        refreshListView.setPullLoadEnabled(true);
        // Pull-up gestures load more; reaching the end of the list by scrolling does not.
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnScrollListener(this);
        listAdapter = new BrokeItemAdapter(currentActivity, items, true);
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        slideNewsView = new SlideNewsView(currentActivity);
        slideNewsView.setSingleTouchListener(this);
        // The banner header is added only for list type 1, and only when no header exists yet, so
        // it is never added twice.
        if (listView.getHeaderViewsCount() == 0 && listType == 1) {
            slideNewsView.addHeader(listView);
        }
        listView.setAdapter(listAdapter);
        // A saved value of 1000 s becomes 1,000,000 ms for the label; 0 when nothing has been
        // saved.
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("MYCONSULT", 0);
        if (refreshListView != null) {
            String label = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshListView.setLastUpdatedLabel(label);
        }

        // Starts the first load by simulating a pull-down, which calls loadFirstPage.
        refreshListView.doPullRefreshing(true, 50);
    }

    private void loadPage(final boolean isFirst, final int page) {
        loadingView.hideLoading();
        CTMediaCloudRequest.getInstance().requestConsultMainList(15, page, areaId, NewsBrokeItemEntity.class, new CmsSubscriber<NewsBrokeItemEntity>(currentActivity) {
            @Override
            public void onSuccess(NewsBrokeItemEntity entity) {
                // Spinners are stopped and the time is updated before the content is checked, so
                // an empty response still ends the refresh.
                handleResult(entity);
                checkFirstConsult();
                if (entity != null) {
                    // Either a non-empty banner or a non-empty data list counts as content;
                    // otherwise the no-data view is shown.
                    if ((entity.getFlash() != null && entity.getFlash().size() > 0) || (entity.getData() != null && entity.getData().size() > 0)) {
                        loadingView.hideLoading();

                        if (isFirst) {
                            // Only first-page responses update hasNextPage. Later pages report it
                            // only to the refresh view through handleResult.
                            hasNextPage = entity.isNextpage();
                            if (entity.getFlash() != null) {
                                List<NewItem> items = new ArrayList<>();
                                for (ConsultSlideNewItem item : entity.getFlash()) {
                                    NewItem newItem = new NewItem();
                                    newItem.setTitle(item.getTitle());
                                    newItem.setSiteid(item.getSiteid());
                                    newItem.setThumb(item.getIcon());
                                    items.add(newItem);
                                }
                                SlideNewsEntity slideEntity = new SlideNewsEntity();
                                slideEntity.setLists(items);
                                slideNewsView.setSlideEntity(slideEntity);
                                slideItems = entity.getFlash();
                            }

                            if (entity.getData() != null) {
                                // nextPage advances only when a data list came back; page 1 gives
                                // nextPage 2.
                                nextPage = page + 1;
                                // Clearing before adding makes a pull-down replace the list
                                // instead of duplicating it.
                                listAdapter.clear();
                                List<NewBrokeItem> list = entity.getData();
                                listAdapter.addItems(list);
                            }
                        } else {
                            if (entity.getData() != null) {
                                nextPage = page + 1;
                                List<NewBrokeItem> list = entity.getData();
                                listAdapter.addItems(list);
                            }
                        }

                    } else {
                        loadingView.showNoData();
                    }
                } else {
                    loadingView.showNoData();
                }
            }

            @Override
            public void onFailure(String resultCode) {
                // A failure still stops both spinners and stamps the refresh time before the
                // failed view shows.
                handleResult(null);
                loadingView.showLoadFail();
            }
        });
    }

    private void loadFirstPage() {
        loadPage(true, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewBrokeItem mNewBrokeItem;
        // ListView positions count header rows, so with one banner header a click at position 1
        // maps to item 0.
        if (listView.getHeaderViewsCount() != 0) {
            mNewBrokeItem = listAdapter.getItem(position - listView.getHeaderViewsCount());
        } else {
            mNewBrokeItem = listAdapter.getItem(position);
        }

        if (AppUtil.isNetworkAvailable(currentActivity)) {
            NewItem newItem = new NewItem();
            // The read mark uses the report id, while the detail screen is opened with the cid.
            newItem.setContentid(mNewBrokeItem.getReportid());
            ReadStateUtils.markRead(currentActivity, view, newItem);
            Intent intent = new Intent(currentActivity, ConsultTwoDetailActivity.class);
            intent.putExtra("contentId", mNewBrokeItem.getCid());
            // Page source becomes the menu's page source plus "/" plus the item title.
            intent.putExtra("pageSource", menuItem.getPageSource() + "/" + mNewBrokeItem.getTitle());
            currentActivity.startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        } else {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
        }
    }

    private void handleResult(NewsBrokeItemEntity entity) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (entity != null) {
            // More-data state changes only on a response; a null entity leaves it unchanged.
            refreshListView.setHasMoreData(entity.isNextpage());
        }
        updateLastRefreshTime();
    }

    /***
     * 更新最后刷新时间
     */
    private void updateLastRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // The label uses milliseconds, but seconds are saved, matching how afterViewInit reads the
        // value back.
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("MYCONSULT", lastUpdateTime);

        refreshListView.setLastUpdatedLabel(label);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // A nextPage of 1 or less means no page has loaded data yet, so pull-up reloads page 1
        // instead.
        if (nextPage > 1) {
            if (hasNextPage) {
                loadPage(false, nextPage);
            } else {
                // With no further pages, both spinners stop, paging is disabled and the user is
                // told the data is over.
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                refreshListView.setHasMoreData(false);
                ToastUtils.show(currentActivity, currentActivity.getString(R.string.dataisover));
            }
        } else {
            loadFirstPage();
        }
    }

    @Override
    public void onIndexChanged(int position) {
        // The banner was built from the same flash list in the same order, so the index selects
        // the tapped item.
        ConsultSlideNewItem consultSlideNewItem = slideItems.get(position);
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            NewsItemEntity newsItemEntity = new NewsItemEntity();
            List<NewItem> list = new ArrayList<>();
            // The slide item goes in as a one-element NewItem list with position 0 for the detail
            // screen.
            list.add(consultSlideNewItem);
            newsItemEntity.setPosition(0);
            newsItemEntity.setLists(list);
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", newsItemEntity);
            // The page source is set on the slide item itself before the detail screen is started.
            consultSlideNewItem.setPageSource(menuItem.getPageSource() + "/" + consultSlideNewItem.getTitle());
            ActivityUtils.startNewsDetailActivity(currentActivity, new Intent(), bundle, consultSlideNewItem, true);
        } else {
            ToastUtils.show(currentActivity, getResources().getString(R.string.nonet));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Row 0 includes the banner header when present, so the button shows once the first row
        // scrolls away.
        if (firstVisibleItem == 0) {
            scrollTopButton.setVisibility(View.GONE);
        } else {
            scrollTopButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检查当前爆料现实爆料界面介绍
     */
    protected void checkFirstConsult() {
        // The flag defaults to true. After each successful response, "first_consult" is broadcast
        // once and the flag is then saved as false.
        isFirstConsult = XmlUtils.getInstance(currentActivity).getKeyBooleanValue("isfirstconsult", true);
        if (isFirstConsult) {
            Intent mIntent = new Intent("first_consult");
            currentActivity.sendBroadcast(mIntent);
            XmlUtils.getInstance(currentActivity).saveKey("isfirstconsult", false);
        }
    }
}
