/*
 * Shows the account home feed: a pull-to-refresh list of content items under a header holding
 * recommended accounts, an ask bar fed with FAQ entries, and links to the more-accounts and
 * my-subscriptions screens. afterViewInit restores the last refresh time and starts a pull-down
 * refresh; onPullDownToRefresh resets page to 1 and calls requestData. On success, showData
 * renders the response and updatePaging then advances page. Scrolling to the end loads another
 * page only while hasNextPage is true. page, hasNextPage and the adapter list are shared between
 * these steps, so showData must run before updatePaging. Tapping an item marks it read and opens
 * its detail screen.
 */
package com.drabetro.cloud.politicalofficialaccount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.officialaccount.PlatformItemAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.drabetro.cloud.politicalofficialaccount.activity.POADetailActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAMoreActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAMySubscriptionActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POANewsDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAAskBarView;
import com.drabetro.cloud.politicalofficialaccount.view.POARecommendView;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.cloud.entities.MenuChildEntity;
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

/**
 * 政务号
 */
public class POAFragment extends BaseFragment implements POARecommendView.OnItemClickListener, PullToRefreshBases.OnRefreshListener, RecyclerRefreshCallbacks.OnRecyclerRefreshListener {
    private PullToRefreshRecyclerView pullRefreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private PlatformItemAdapter adapter;
    private String menuId;
    /**
     * Holds the time of the last successful refresh in seconds, stored under the menuId key; it is
     * 0 until a value is read or saved.
     */
    private long lastUpdateTime = 0;
    /**
     * Set from the list's nextpage flag after each successful response; onPullUpToRefresh uses it
     * to decide whether to request.
     */
    private boolean hasNextPage;
    /**
     * page is the next page to request. A value of 1 means the next success replaces the list and
     * refreshes the header, and each success adds 1.
     */
    private int page = 1, pageSize = 20;
    /**
     * Handle of the most recent request only, kept so onDestroy can cancel it.
     */
    private OpenCmsClient request;
    private TextView subscribeMoreIcon, mySubscriptionIcon;
    private MenuChildEntity menuChild;
    private POARecommendView recommendView;
    private POAAskBarView askBarView;
    /**
     * Source label taken from the arguments and forwarded to detail screens; it may be null.
     */
    private String pageSource;
    /**
     * Holds the two subscription links; it becomes visible when a request ends, whether it
     * succeeded or failed.
     */
    private LinearLayout subscribeLayout;

    @Override
    public void onClick(View v) {
        // Both header links open their screen with the same transition; any other view id is
        // ignored.
        switch (v.getId()) {
            case R.id.subscribe_more_ll://更多政务号
                startActivity(new Intent(currentActivity, POAMoreActivity.class));
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
            case R.id.my_subscription_ll://我订阅的政务号
                startActivity(new Intent(currentActivity, POAMySubscriptionActivity.class));
                AnimationUtil.setActivityAnimation(currentActivity, 0);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getArguments must not be null here; if the "entity" argument is missing, menuChild stays
        // null and menuId stays null.
        menuChild = (MenuChildEntity) getArguments().getSerializable("entity");
        if (menuChild != null) {
            menuId = String.valueOf(menuChild.getMenuid());
        }
        pageSource = getArguments().getString("pageSource");
    }

    @Override
    protected void initView(View view) {
        pullRefreshView = (PullToRefreshRecyclerView) findView(R.id.public_platform);
        pullRefreshView.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));

        recyclerView = pullRefreshView.getRefreshableView();
        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        pullRefreshView.setPullLoadEnabled(false);
        pullRefreshView.setScrollLoadEnabled(true);
        pullRefreshView.setOnRefreshListener(this);
        pullRefreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
        adapter = new PlatformItemAdapter(currentActivity, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // addTopView calls recyclerView.addHeaderView, so it must run after recyclerView has been
        // taken from pullRefreshView.
        addTopView();

        findView(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));

        findView(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));

    }

    private void addTopView() {
        // Inflated with a null parent, so the header is attached only through addHeaderView at the
        // end of this method.
        View v = LayoutInflater.from(currentActivity).inflate(R.layout.poa_top, null);
        recommendView = v.findViewById(R.id.recommend_public_poa);
        recommendView.setOnRecommendItemClick(this);

        askBarView = v.findViewById(R.id.ask_bar_public_poa);
        askBarView.setTitleName(R.string.poa_ask_the_government);

        subscribeLayout = v.findViewById(R.id.ll_subscribe);

        v.findViewById(R.id.my_subscription_ll).setOnClickListener(this);
        v.findViewById(R.id.subscribe_more_ll).setOnClickListener(this);

        subscribeMoreIcon = v.findViewById(R.id.subscribe_more_icon);
        mySubscriptionIcon = v.findViewById(R.id.my_subscription_icon);

        BgTool.setTextColorAndIcon(getContext(), subscribeMoreIcon, R.string.text_icon_public_platform_subscribe_more, R.color.color_222222, true);
        BgTool.setTextColorAndIcon(getContext(), mySubscriptionIcon, R.string.text_icon_public_platform_my_subscription, R.color.color_222222, true);
        recyclerView.addHeaderView(v);
    }

    @Override
    protected void afterViewInit() {
        // Reads the stored seconds for this menu, defaulting to 0. The label formatter takes
        // milliseconds, so a stored 1700000000 is passed as 1700000000000.
        lastUpdateTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(menuId, 0);
        if (pullRefreshView != null) {
            String label = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            pullRefreshView.setLastUpdatedLabel(label);
        }
        // Begins the first load as a pull-down refresh once the view is ready.
        pullRefreshView.doPullRefreshing(true, 50);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshView) {
        // Resetting page to 1 makes showData clear the adapter and reload the FAQ and
        // recommendations on the next success.
        page = 1;
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshView) {
        // With no further page, both refresh states are closed and the footer is told there is no
        // more data, so no request is sent.
        if (hasNextPage) {
            requestData();
        } else {
            pullRefreshView.onPullDownRefreshComplete();
            pullRefreshView.onPullUpRefreshComplete();
            pullRefreshView.setHasMoreData(false);
        }
    }

    private void requestData() {
        // Sends the member id from AccountUtils with page and pageSize (20), and parses the
        // response into POAEntity.
        request = CTMediaCloudRequest.getInstance().requestPOAHomePage(AccountUtils.getMemberId(currentActivity), page, pageSize, POAEntity.class,
                new CmsSubscriber(currentActivity) {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((POAEntity) o);
                    }

                    public void handleResult(POAEntity poaEntity) {
                        // The refresh is closed and the time saved before rendering;
                        // subscribeLayout is revealed on the first response.
                        finishRefresh(true);
                        subscribeLayout.setVisibility(View.VISIBLE);
                        // showData must run before updatePaging because it reads page to decide
                        // whether to clear the list and set the header. For example, on page 1 it
                        // clears, and updatePaging then moves page to 2.
                        showData(poaEntity);
                        updatePaging(poaEntity);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        // A failure still shows the subscription links but leaves page,
                        // hasNextPage and the saved time unchanged, so the next pull asks for the
                        // same page again.
                        subscribeLayout.setVisibility(View.VISIBLE);
                        finishRefresh(false);
                    }
                });
    }

    private void showData(POAEntity poaEntity) {
        if (poaEntity != null) {
            // A missing list or missing data leaves the adapter untouched; the read-state helper
            // still receives itemList even when it is null.
            List<PlatformItem> itemList = poaEntity.getList() != null ? poaEntity.getList().getData() : null;
            AppUtil.setPlatformReadedProperty(currentActivity, itemList);
            if (itemList != null) {
                if (page == 1) {
                    adapter.clear();
                }
                adapter.appendToList(itemList);
            }
            // FAQ and recommendations are set only on the first page and outside the itemList
            // check, so they update even when the list part is absent.
            if (page == 1) {
                askBarView.setQaList(poaEntity.getFaq());
                recommendView.setPlatforms(poaEntity.getRecommend());
            }
        }
    }

    private void updatePaging(POAEntity poaEntity) {
        // A missing list counts as having no next page, and page advances by one either way. For
        // example, if page 3 returns nextpage false, page becomes 4 and hasNextPage becomes false,
        // so scrolling stops requesting.
        hasNextPage = poaEntity.getList() != null && poaEntity.getList().isNextpage();
        page++;
        pullRefreshView.setHasMoreData(hasNextPage);
    }

    /**
     * isSetTime is true only on success, so a failed request keeps the previous label and stored
     * time.
     */
    private void finishRefresh(boolean isSetTime) {
        pullRefreshView.onPullDownRefreshComplete();
        pullRefreshView.onPullUpRefreshComplete();
        if (isSetTime) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        // The label is built from milliseconds, while the stored value is whole seconds, which
        // matches how afterViewInit reads it back.
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(menuId, lastUpdateTime);
        pullRefreshView.setLastUpdatedLabel(label);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the last request held in request.
        cancelApiRequest(request);
    }

    private void openNewsDetail(String contentid) {
        Intent intent = new Intent(currentActivity, POANewsDetailActivity.class);
        intent.putExtra("contentid", contentid);
        // pageSource is forwarded unchanged, even when it is null.
        intent.putExtra("pageSource", pageSource);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    @Override
    public void onItemClick(int position, View contentView) {
        // Requires a non-empty adapter list; position is used directly as an index into that list.
        if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
            PlatformItem platform = adapter.getList().get(position);
            // The item is marked read in memory and, through ReadStateUtils, on the tapped view
            // before the detail screen opens.
            platform.setIsReaded(1);
            ReadStateUtils.markRead(currentActivity, contentView, "" + platform.getContentId());
            openNewsDetail(platform.getContentId());
        }
    }

    /**
     * Handles a tap on a recommended account in the header, looking the account up by position in
     * the recommend view's current list.
     */
    @Override
    public void onItemClick(View child, int position) {
        if (recommendView != null && recommendView.getPoaDetailEntities() != null) {
            List<POADetailEntity> poaDetailEntities = recommendView.getPoaDetailEntities();
            Intent intent = new Intent(currentActivity, POADetailActivity.class);
            intent.putExtra("accountid", poaDetailEntities.get(position).getAccountId());
            // The label is the account name alone when pageSource is empty; otherwise it is
            // pageSource, a slash and the name, so "News" and "Library" give "News/Library".
            intent.putExtra("pageSource", TextUtils.isEmpty(pageSource) ? poaDetailEntities.get(position).getAccountName() : pageSource + "/" + poaDetailEntities.get(position).getAccountName());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        }
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // Pauses the shared video player when the tab goes out of view; onFragmentPause does the
        // same when the fragment pauses.
        IjkVideoPlayerManager.getInstance().onPause();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        IjkVideoPlayerManager.getInstance().onPause();
    }
}
