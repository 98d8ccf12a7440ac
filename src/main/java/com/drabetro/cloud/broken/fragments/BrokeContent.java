/*
 * Shows one category of reports, or the user's own reports, as a pull-to-refresh list with a
 * banner header, paged through CTMediaCloudRequest. The arguments bundle supplies the menu item,
 * the settings and the isMyBroke flag. initView builds the list and starts a pull refresh whose
 * callback loads page 1, and scrolling to the end loads nextPage until totalPages is passed.
 * isLoading lets only one request run at a time, and onDataLoaded resets it, ends the refresh
 * indicators and stores the refresh time in seconds under refreshTimeKey.
 */
package com.drabetro.cloud.broken.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.activities.BrokeDetailActivity;
import com.drabetro.cloud.broken.adapters.BrokeItemAdapter;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeItemEntity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.views.BrokeBannerView;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerRefreshCallbacks;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.List;

public class BrokeContent extends BaseFragment implements
        PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>,
        RecyclerRefreshCallbacks.OnRecyclerRefreshListener
{

    /**
     * Set when reloadData starts a refresh and cleared in onDataLoaded, so repeated reloadData
     * calls do not stack refreshes.
     */
    private boolean isRefreshing;

    /**
     * Seconds since the epoch of the last finished request; 0 means never, which makes reloadData
     * refresh regardless of the interval.
     */
    private long lastRefreshTime = 0;

    private final String refreshTimeKey = "broke_refresh_time";

    private PullToRefreshRecyclerView pullRefresh;

    private RecyclerViewWithHeaderFooter recyclerView;

    private BrokeItemAdapter adapter;

    private NewsBrokeSettingItem settingsItem;

    private BrokeMenuEntity.BrokeMenuItem menuItem;

    private boolean isMyBroke = false;

    private LoadingView loadingView;

    private BrokeBannerView headerView;

    /**
     * 1-based page to fetch next; it stays at 1 until a first page returns items, which makes
     * pulling up fall back to loading the first page.
     */
    private int nextPage = 1;

    private int pageSize = 15;

    /**
     * Cached after the first lookup and sent only for the user's own reports; it stays null when
     * no account is found.
     */
    private String memberId = null;

    private boolean isLoading = false;

    /**
     * Recomputed from the total on each first-page response as the ceiling of total divided by
     * pageSize.
     */
    private int totalPages;


    @Override
    public void onClick(View v)
    {

    }


    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_broke_content;
    }


    @Override
    protected void initData(Bundle savedInstanceState)
    {
        Bundle arg = getArguments();
        if (arg != null)
        {
            menuItem = (BrokeMenuEntity.BrokeMenuItem) arg.getSerializable("menuItem");
            settingsItem = (NewsBrokeSettingItem) arg.getSerializable("settingsEntity");
            isMyBroke = arg.getBoolean("isMyBroke");
        }
    }


    @Override
    protected void initView(View view)
    {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener()
        {
            @Override
            public void onRetry()
            {
                // Clearing the time also lets the next reloadData refresh at once; no retry is
                // sent while a request is already in flight.
                lastRefreshTime = 0;
                if (!isLoading)
                {
                    loadingView.showLoading();
                    requestData(true, 1);
                }
            }
        });
        // 初始化
        pullRefresh = (PullToRefreshRecyclerView) findView(R.id.pull_to_recyclerview);
        pullRefresh.setPullLoadEnabled(false);
        pullRefresh.setScrollLoadEnabled(true);
        pullRefresh.setOnRefreshListener(this);
        // 获取RecyclerViewWithFooter
        recyclerView = pullRefresh.getRefreshableView();
        LinearLayout slideParentView = new LinearLayout(currentActivity);
        headerView = new BrokeBannerView(currentActivity);
        slideParentView.addView(headerView);
        // 设置RecyclerViewHeader
        recyclerView.addHeaderView(slideParentView);
        //设置适配器
        adapter = new BrokeItemAdapter(currentActivity, settingsItem, isMyBroke);
        // 设置item点击事件监听器
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // 读取刷新时间
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(refreshTimeKey, 0);
        if (pullRefresh != null)
        {
            String text = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            pullRefresh.setLastUpdatedLabel(text);
        }
        loadingView.showLoading();
        // The first load goes through the pull-refresh callback, onPullDownToRefresh, which calls
        // loadFirstPage.
        pullRefresh.doPullRefreshing(true, 50);
    }


    @Override
    public void reloadData()
    {
        if (pullRefresh != null && !isRefreshing)
        {
            // Refreshes only after more than 300 seconds or when nothing was loaded yet;
            // last=1000, now=1250 gives 250 and is skipped, while now=1301 refreshes.
            if (System.currentTimeMillis() / 1000 - lastRefreshTime > 5 * 60 || lastRefreshTime == 0)
            {
                isRefreshing = true;
                pullRefresh.doPullRefreshing(true, 50);
            }
        }
    }


    @Override
    protected void afterViewInit()
    {

    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView)
    {
        loadFirstPage();
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView)
    {
        // With total 31, totalPages is 3: after pages 1 and 2, nextPage is 3 and 2<3 requests page
        // 3; after that, nextPage is 4, 3<3 fails and the end-of-data toast shows.
        if (nextPage > 1)
        {
            if ((nextPage - 1) < totalPages)
            {
                requestData(false, nextPage);
            } else
            {
                // No request is made here, so the indicators are ended directly instead of through
                // onDataLoaded.
                isLoading = false;
                pullRefresh.onPullDownRefreshComplete();
                pullRefresh.onPullUpRefreshComplete();
                pullRefresh.setHasMoreData(false);
                ToastUtils.show(currentActivity, currentActivity.getString(R.string.dataisover));
            }
        } else
        {
            loadFirstPage();
        }
    }


    private void loadFirstPage()
    {
        requestData(true, 1);
    }


    private void requestData(final boolean isFirst, final int page)
    {
        // A call made while another request is running is dropped; the running request's
        // onDataLoaded ends both indicators.
        if (isLoading)
        {
            return;
        }
        isLoading = true;
        if (isMyBroke)
        {
            memberId = getMemberId();
        }
        // Without a menu item the id -1 is sent, the same value onItemClick puts on items.
        String brandId = "-1";
        if (menuItem != null)
        {
            brandId = menuItem.getId();
        }

        CTMediaCloudRequest.getInstance().requestBrokeData(page, pageSize, brandId, memberId, isMyBroke,
                BrokeItemEntity.class, new CmsSubscriber<BrokeItemEntity>(currentActivity)
                {

                    @Override
                    public void onSuccess(BrokeItemEntity brokeItemEntity)
                    {
                        handleSuccess(brokeItemEntity);
                    }


                    public void handleSuccess(BrokeItemEntity entity)
                    {
                        // Loading state is reset before the list changes; the banner is bound to
                        // the category, or hidden for the user's own reports.
                        onDataLoaded(entity);
                        if (!isMyBroke)
                        {
                            headerView.bindMenuItem(menuItem);
                        } else
                        {
                            headerView.setVisibility(View.GONE);
                        }
                        if (isFirst)
                        {
                            // Ceiling division: total 30 gives 2 pages, 31 gives 3, and 0 gives 0.
                            totalPages = entity.getTotal() % pageSize == 0 ? entity.getTotal() / pageSize :
                                    (entity.getTotal() / pageSize) + 1;

                            if (entity.getList() != null && entity.getList().size() > 0)
                            {
                                nextPage = page + 1;
                                // A non-empty first page replaces the list, while later pages only
                                // append.
                                adapter.clear();
                                List<BrokeItem> brokeItems = entity.getList();
                                adapter.appendItems(brokeItems);
                                loadingView.hideLoading();
                            } else
                            {
                                // On an empty first page the existing items and nextPage stay as
                                // they were; if the banner is still visible it is shown alone,
                                // otherwise the no-data view appears.
                                if (headerView.getVisibility() == View.VISIBLE)
                                {
                                    loadingView.hideLoading();
                                } else
                                {
                                    loadingView.showNoData();
                                }
                            }
                        } else
                        {
                            if (entity.getList() != null && entity.getList().size() > 0)
                            {
                                nextPage = page + 1;
                                List<BrokeItem> brokeItems = entity.getList();
                                adapter.appendItems(brokeItems);
                            }
                        }
                    }


                    @Override
                    public void onFailure(String errStr)
                    {
                        // Passing null skips the has-more update but still saves the refresh time,
                        // so a failure also counts toward the 300-second check; the failure view
                        // replaces the list even for later pages.
                        onDataLoaded(null);
                        ToastUtils.show(BrokeContent.this.currentActivity, errStr);
                        loadingView.showLoadFail();
                    }
                });
    }


    private void onDataLoaded(BrokeItemEntity entity)
    {
        isLoading = false;
        isRefreshing = false;
        pullRefresh.onPullDownRefreshComplete();
        pullRefresh.onPullUpRefreshComplete();
        if (entity != null)
        {
            // The footer's has-more state follows the server's nextpage flag, separate from the
            // totalPages check in onPullUpToRefresh.
            if (!entity.isNextpage())
            {
                pullRefresh.setHasMoreData(false);
            } else
            {
                pullRefresh.setHasMoreData(true);
            }
        }
        saveRefreshTime();
    }


    private void saveRefreshTime()
    {
        // The label is formatted from milliseconds, while the stored value is seconds.
        String text = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(refreshTimeKey, lastRefreshTime);
        pullRefresh.setLastUpdatedLabel(text);
    }


    /**
     * Returns the cached id, or looks it up from the stored account; it returns null when there is
     * no account.
     */
    private String getMemberId()
    {
        if (this.memberId != null)
            return this.memberId;
        AccountEntity accountEntity = AccountUtils.getAccountEntity(currentActivity);
        if (accountEntity != null)
        {
            this.memberId = accountEntity.getMemberid();
        }
        return this.memberId;
    }


    /**
     *  item点击事件
     */
    @Override
    public void onItemClick(int position, View contentView)
    {
        // Without a network only a toast is shown. Otherwise the item is marked read, stamped with
        // the category id (or -1), and opened with a page source of the menu item's source plus
        // "/" plus the title, using an empty prefix when there is no menu item.
        final BrokeItem brokeItem = adapter.getItem(position);
        if (AppUtil.isNetworkAvailable(currentActivity))
        {
            ReadStateUtils.markRead(currentActivity, contentView, brokeItem.getReportid());
            Intent intent = new Intent(currentActivity, BrokeDetailActivity.class);
            brokeItem.setBrand_id(menuItem != null ? menuItem.getId() : "-1");
            intent.putExtra("entity", brokeItem);
            intent.putExtra("settingsEntity", settingsItem);
            intent.putExtra("isMyBroke", isMyBroke);
            intent.putExtra("pageSource", (menuItem != null ? menuItem.getPageSource() : "") + "/" + brokeItem.getTitle());
            currentActivity.startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        } else
        {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
        }
    }
}
