/*
 * Shows a paged list of official-account articles under a header that holds a recommended-accounts
 * strip, a Q&A bar and two buttons that open the more-accounts and my-subscriptions screens. After
 * the views are built, afterViewInit reads the last refresh time stored under the menu id and
 * starts a pull-down refresh. A pull-down resets pageNo to 1, and a pull-up loads the next page
 * only while hasMoreData is set. Both paths go through requestPlatformPage, so they share the
 * pageNo and hasMoreData state. Tapping a row opens the article detail screen, and tapping a
 * recommended account opens that account's detail screen.
 */
package com.drabetro.cloud.officialaccount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.officialaccount.PlatformItemAdapter;
import com.drabetro.cloud.officialaccount.activity.MySubscriptionActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformMoreActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformNewsDetailActivity;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.officialaccount.views.PublicPlatformAskBarView;
import com.drabetro.cloud.officialaccount.views.PublicPlatformRecommendView;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerRefreshCallbacks;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.IjkVideoPlayerManager;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class PublicPlatformFragment extends BaseFragment implements
        PublicPlatformRecommendView.OnPlatformItemClickListener, PullToRefreshBases.OnRefreshListener, RecyclerRefreshCallbacks.OnRecyclerRefreshListener {

    private PullToRefreshRecyclerView platformRefreshView;
    private RecyclerViewWithHeaderFooter recyclerView;

    private PlatformItemAdapter platformAdapter;

    private OpenCmsClient platformRequest;

    /**
     * Seconds since the epoch: saveRefreshTime stores currentTimeMillis / 1000, and afterViewInit
     * multiplies by 1000 again before formatting.
     */
    private long lastRefreshTime = 0;
    /**
     * Preference key for the saved refresh time. It stays null when no "entity" argument was
     * passed.
     */
    private String menuId;
    /**
     * One-based page to request next. Pull-down resets it to 1, and every successful response
     * increments it.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    private PublicPlatformRecommendView imageTextRecommendView;
    private PublicPlatformAskBarView askBarView;
    private LinearLayout subscribeLayout;
    private TextView subscribeIcon;
    private TextView mineIcon;
    private MenuChildEntity menuEntity;

    /**
     * Passed to the detail screens, and used as the prefix of the account-detail path.
     */
    private String pageSource;//页面浏览路径

    @Override
    public void onClick(View v) {
        // Both header buttons open their screen with animation mode 0, the same mode the detail
        // screens use.
        switch (v.getId()) {
            case R.id.subscribe_more_ll: {
                Intent more = new Intent(currentActivity, PlatformMoreActivity.class);
                startActivity(more);
                AnimationUtil.setActivityAnimation(currentActivity, 0);
            }
            break;
            case R.id.my_subscription_ll: {
                Intent mine = new Intent(currentActivity, MySubscriptionActivity.class);
                startActivity(mine);
                AnimationUtil.setActivityAnimation(currentActivity, 0);
            }
            break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Requires fragment arguments to be set; the "entity" extra must be a MenuChildEntity or
        // absent.
        menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        if (menuEntity != null) {
            menuId = String.valueOf(menuEntity.getMenuid());
        }
        pageSource = getArguments().getString("pageSource");
    }

    /**
     * initUI
     */
    @Override
    protected void initView(View contentView) {
        platformRefreshView = (PullToRefreshRecyclerView) findView(R.id.public_platform);
        platformRefreshView.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = platformRefreshView.getRefreshableView();
        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        // Pull-up loading is switched off but scroll loading is on, so later pages come from
        // scrolling rather than a drag gesture.
        platformRefreshView.setPullLoadEnabled(false);
        platformRefreshView.setScrollLoadEnabled(true);
        platformRefreshView.setOnRefreshListener(this);
        platformRefreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
        platformAdapter = new PlatformItemAdapter(currentActivity, recyclerView);
        recyclerView.setAdapter(platformAdapter);
        // Row taps arrive at onItemClick(int, View). The recommended strip uses the other
        // onItemClick overload.
        platformAdapter.setOnItemClickListener(this);
        // Must run after recyclerView is assigned above, because initTopView adds its header to
        // it.
        initTopView();

        findView(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
    }

    private void initTopView() {
        // Inflated with no parent because the view is attached through addHeaderView instead.
        View headerView = LayoutInflater.from(currentActivity).inflate(R.layout.platform_top, null);
        imageTextRecommendView = (PublicPlatformRecommendView) headerView.findViewById(R.id.recommend_public_platform);
        imageTextRecommendView.setOnRecommendItemClick(this);
        askBarView = (PublicPlatformAskBarView) headerView.findViewById(R.id.ask_bar_public_platform);
        subscribeLayout = (LinearLayout) headerView.findViewById(R.id.ll_subscribe);
        headerView.findViewById(R.id.my_subscription_ll).setOnClickListener(this);
        headerView.findViewById(R.id.subscribe_more_ll).setOnClickListener(this);
        subscribeIcon = (TextView) headerView.findViewById(R.id.subscribe_more_icon);
        mineIcon = (TextView) headerView.findViewById(R.id.my_subscription_icon);
        BgTool.setTextColorAndIcon(getContext(), subscribeIcon, R.string.text_icon_public_platform_subscribe_more, R.color.color_222222, true);
        BgTool.setTextColorAndIcon(getContext(), mineIcon, R.string.text_icon_public_platform_my_subscription, R.color.color_222222, true);
        recyclerView.addHeaderView(headerView);
    }

    @Override
    protected void afterViewInit() {
        // Returns 0 when this menu has never been refreshed, so the label is then formatted from
        // time 0.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(
                menuId, 0);
        if (platformRefreshView != null) {
            String title = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            platformRefreshView.setLastUpdatedLabel(title);
        }
        // Starts the first load through the pull-down path, so onPullDownToRefresh requests page
        // 1.
        platformRefreshView.doPullRefreshing(true, 50);
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBases refreshView) {
        // Resetting to 1 makes fillPlatformData clear the old rows and reload the header data.
        pageNo = 1;
        requestPlatformPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshView) {
        // hasMoreData starts false and is set only by updatePaging. A pull-up before any
        // successful response just closes both refresh states.
        if (hasMoreData) {
            requestPlatformPage();
        } else {
            platformRefreshView.onPullDownRefreshComplete();
            platformRefreshView.onPullUpRefreshComplete();
            platformRefreshView.setHasMoreData(false);
        }
    }

    // 请求平台首页
    private void requestPlatformPage() {
        // The field keeps only the latest request, and that is the one onDestroy cancels.
        platformRequest = CTMediaCloudRequest.getInstance().requestOAHomePage(AccountUtils.getMemberId(currentActivity),
                pageNo, pageSize, PlatformEntity.class,
                new CmsSubscriber<PlatformEntity>(currentActivity) {

                    @Override
                    public void onSuccess(PlatformEntity data) {
                        finishRefresh(true);
                        subscribeLayout.setVisibility(View.VISIBLE);
                        // fillPlatformData must run before updatePaging, because it reads pageNo
                        // to decide whether to clear the list. If the order were swapped, page 1
                        // would arrive with pageNo already 2 and be appended to the stale rows.
                        fillPlatformData(data);
                        updatePaging(data);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The subscribe buttons are shown even on failure. pageNo is not changed,
                        // so the next attempt asks for the same page.
                        subscribeLayout.setVisibility(View.VISIBLE);
                        finishRefresh(false);
                    }
                });
    }

    /**
     * 填充数据
     */
    private void fillPlatformData(PlatformEntity platformEntity) {
        if (platformEntity != null) {
            // Yields null when the response has no list wrapper; the header is still filled below.
            List<PlatformItem> cacheList = platformEntity.getList() != null ? platformEntity.getList().getData() : null;
            AppUtil.setPlatformReadedProperty(currentActivity, cacheList);
            if (cacheList != null) {
                // Only the first page replaces the rows; later pages are appended.
                if (pageNo == 1) {
                    platformAdapter.clear();
                }
                platformAdapter.addItems(cacheList);
            }
            // The Q&A bar and the recommended strip come only from page 1, even when that page has
            // no list.
            if (pageNo == 1) {
                askBarView.setQaList(platformEntity.getFaq());
                imageTextRecommendView.setPlatforms(platformEntity.getRecommend());
            }
        }
    }

    /**
     * 分页判断
     *
     * @param pagerEntity 分页实体类
     */
    private void updatePaging(PlatformEntity pagerEntity) {
        // A missing list wrapper counts as no next page.
        hasMoreData = pagerEntity.getList() != null && pagerEntity.getList().isNextpage();
        // Example: after page 1 succeeds, pageNo becomes 2, so the next scroll load requests page
        // 2.
        pageNo++;
        platformRefreshView.setHasMoreData(hasMoreData);
    }

    /**
     * 下拉、上拉完毕
     *
     * @param success 下拉完毕是否保存刷新时间
     */
    private void finishRefresh(boolean success) {
        // Both completions are called whatever the direction, so one helper serves pull-down and
        // pull-up alike.
        platformRefreshView.onPullDownRefreshComplete();
        platformRefreshView.onPullUpRefreshComplete();
        if (success) {
            saveRefreshTime();
        }
    }

    /**
     * 保存刷新时间
     */
    private void saveRefreshTime() {
        // The label uses milliseconds. The stored value is cut to seconds, for example
        // 1700000000123 ms becomes 1700000000.
        String title = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        // 存储刷新时间，以供下次刷新用
        XmlUtils.getInstance(currentActivity).saveKey(menuId, lastRefreshTime);
        platformRefreshView.setLastUpdatedLabel(title);
    }

    /**
     * Defaults to false until the first successful response.
     */
    private boolean hasMoreData;

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(platformRequest);
    }


    /**
     * 打开新闻详情页
     *
     * @param contentId contentId
     */
    private void openNewsDetail(String contentId) {
        Intent intent = new Intent(currentActivity, PlatformNewsDetailActivity.class);
        // The detail screen reads the extras "contentid" and "pageSource".
        intent.putExtra("contentid", contentId);
        intent.putExtra("pageSource", pageSource);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    @Override
    public void onItemClick(int position, View contentView) {
        // Only emptiness is checked, so position must index an existing item.
        if (null != platformAdapter && null != platformAdapter.getItems() && platformAdapter.getItems().size() > 0) {
            PlatformItem item = platformAdapter.getItems().get(position);
            // Marks the item read both in the model and in the row view. The read-state key is
            // "PLATFORM" plus the content id.
            item.setIsReaded(1);
            ReadStateUtils.markRead(
                    currentActivity, contentView, "PLATFORM" + item.getContentId());
            openNewsDetail(item.getContentId());
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (imageTextRecommendView != null && imageTextRecommendView.getmPlatformList() != null) {
            List<PlatformDetailEntity> pList = imageTextRecommendView.getmPlatformList();
            Intent intent = new Intent(currentActivity, PublicPlatformDetailActivity.class);
            intent.putExtra("accountid", pList.get(position).getAccountId());
            // With an empty pageSource, only the account name is sent; otherwise the path is
            // joined with "/", for example "Home" and "News" give "Home/News".
            intent.putExtra("pageSource", TextUtils.isEmpty(pageSource) ?
                    pList.get(position).getAccountName() : pageSource + "/" + pList.get(position).getAccountName());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        }
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // The shared video player is paused both when the tab is left and when the fragment
        // pauses.
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        IjkVideoPlayerManager.getInstance().onPause();
    }
}
