/*
 * Shows one account's detail page: a header with subscribe and share controls, recommended
 * services, a question entry, and one news-list fragment per category in a ViewPager with a
 * scrollable tab row. loadData fetches a PlatformMainEntity for the current member and account.
 * resetAndBind clears the old services and categories, then bindPlatform fills the views and puts
 * a "newest" category first. Tabs and pages are built only on the first bind; later binds refresh
 * the current fragment. Subscribe taps in the top view go to OfficialAccountView, and its state
 * callback updates the top view.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.officialaccount.adapter.PlatformPagerAdapter;
import com.drabetro.cloud.officialaccount.entity.PlatformCategoryEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformMainEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformServiceEntity;
import com.drabetro.cloud.officialaccount.fragment.PlatformHomeFragment;
import com.drabetro.cloud.officialaccount.views.OfficialAccountView;
import com.drabetro.cloud.officialaccount.views.PublicPlatformNewsDetailTopView;
import com.drabetro.cloud.officialaccount.views.PublicPlatformRecommendServiceView;
import com.drabetro.cloud.officialaccount.views.ScrollLayout;
import com.drabetro.cloud.helper.ClickReporter;
import com.drabetro.cloud.statusbar.ShareHelper;
import com.drabetro.cloud.views.AutoHorizontalScrollView;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号详情页面
 */

public class PublicPlatformDetailActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener,
        OfficialAccountView.AttentionClickListener,
        PublicPlatformNewsDetailTopView.OnSubscribeClickListener,
        PublicPlatformRecommendServiceView.OnServiceItemClickListener,
        ScrollLayout.OnTopViewStateChangedListener {
    private String accountId;
    private LoadingView loadingView;
    private ViewPager viewPager;
    private AutoHorizontalScrollView horizontalMenu;
    private LinearLayout tabLayout;
    private LinearLayout qaLayout;
    private TextView qaIconView;
    private PublicPlatformRecommendServiceView recommendServiceView;
    private View recommendLine;
    private OfficialAccountView officialAccountView;
    /**
     * Given to PlatformPagerAdapter in initView while still empty. createTabs fills it later and
     * then calls notifyDataSetChanged.
     */
    private List<PlatformHomeFragment> fragments = new ArrayList<>();
    private List<String> categoryNames = new ArrayList<>();
    private List<PlatformCategoryEntity> categories;
    private PlatformDetailEntity accountDetail;
    private PublicPlatformNewsDetailTopView topView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ScrollLayout scrollLayout;
    /**
     * Title views of the tab row, at the same index as the fragments they open. selectTab recolors
     * them.
     */
    private List<TextView> tabTextViews = new ArrayList<>();
    private OpenCmsClient request;
    /**
     * Index of the selected tab. A reload refreshes the fragment at this index before the
     * selection is reset to 0.
     */
    private int currentPosition;
    /**
     * Service list from the latest response. onItemClick indexes into it with the position that
     * the recommend view reports.
     */
    private List<PlatformServiceEntity.ServiceEntity> services;
    private PlatformPagerAdapter pagerAdapter;
    /**
     * Share block of the latest response. While it is null, createNewsDetail returns null and the
     * share button does nothing.
     */
    private PlatformMainEntity.ShareEntity shareEntity;
    /**
     * Read once in initData and sent with every page request.
     */
    private String memberId;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        memberId = AccountUtils.getMemberId(this);
        accountId = getIntent().getStringExtra("accountid");
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));

        topView = (PublicPlatformNewsDetailTopView) findView(R.id.top_view);
        topView.setTopCenterVisibility(View.INVISIBLE);
        topView.setShowShareButton(true);
        // The share button is looked up by id and handled in onClick.
        findView(com.drabetro.maoming.R.id.share).setOnClickListener(this);
        topView.setOnSubscribeClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.GREEN, Color.GRAY);
        swipeRefreshLayout.setOnRefreshListener(this);

        scrollLayout = (ScrollLayout) findView(R.id.platform_main_scroll);
        scrollLayout.setOnTopViewStateChanged(this);

        recommendServiceView = (PublicPlatformRecommendServiceView) findView(R.id.recommend_services);
        recommendServiceView.setOnRecommendItemClick(this);
        recommendLine = findView(R.id.recommend_services_line);
        qaLayout = (LinearLayout) findView(R.id.ll_qa);
        qaLayout.setOnClickListener(this);
        qaIconView = (TextView) findView(R.id.tv_qa_icon);
        BgTool.setTextColorAndIcon(this, qaIconView, R.string.text_icon_public_platform_ask, R.color.color_222222, true);
        officialAccountView = (OfficialAccountView) findView(R.id.official_account_view);
        officialAccountView.setOnAttentionClickListener(this);
        horizontalMenu = (AutoHorizontalScrollView) findView(R.id.horizontal_menu);
        tabLayout = (LinearLayout) findView(R.id.tab_layout);

        viewPager = (ViewPager) findView(R.id.platform_viewpager);
        viewPager.addOnPageChangeListener(this);
        // The adapter starts with no pages; they appear after the first successful response
        // reaches createTabs.
        pagerAdapter = new PlatformPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadData(true);
            }
        });
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_qa:
                intent = new Intent(this, PlatformQaHomeActivity.class);
                intent.putExtra("accountid", accountId);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case com.drabetro.maoming.R.id.share:
                // createNewsDetail builds a new entity on each call. The first call here only
                // checks that share data exists.
                if (createNewsDetail() != null) {
                    ShareHelper.share(activity, createNewsDetail(), (FiveNewsDetailBottomView) null);
                }
                break;
        }
    }

    /**
     * Maps the response's share block onto a NewsDetailEntity for ShareHelper and the top view. It
     * returns null until a response with share data has been bound.
     */
    private NewsDetailEntity createNewsDetail() {
        if (shareEntity == null) {
            return null;
        }
        NewsDetailEntity newsdetail = new NewsDetailEntity();
        newsdetail.setSummary(shareEntity.getDesc());
        newsdetail.setShare_url(shareEntity.getUrl());
        newsdetail.setShare_image(shareEntity.getAvater());
        newsdetail.setTitle(shareEntity.getTitle());
        newsdetail.appId = 308;
        return newsdetail;
    }

    private void bindPlatform(PlatformMainEntity entity) {
        if (entity != null) {
            if (entity.getAccount() != null) {
                // The account id from the response replaces the one from the intent, so later
                // requests and new fragments use it.
                accountId = entity.getAccount().getAccountId();
            }
            if (entity.getService() != null) {
                services = entity.getService().getList();
            }
        }
        shareEntity = entity.getShare();
        bindTopView(entity.getAccount());
        this.categories = entity.getCategory();
        // A local "newest" category goes first. For example, three server categories give four
        // tabs, with "newest" at index 0.
        categories.add(0, new PlatformCategoryEntity(getResources().getString(R.string.newest)));

        // With only "newest" left, the tab row and its divider line are hidden.
        if (categories.size() == 1) {
            horizontalMenu.setVisibility(View.GONE);
            findView(R.id.solid_line).setVisibility(View.GONE);
        }

        // The divider under the recommended services shows only when there is at least one
        // service.
        if (services != null && services.size() > 0) {
            recommendLine.setVisibility(View.VISIBLE);
        } else {
            recommendLine.setVisibility(View.GONE);
        }
        recommendServiceView.setServices(services);
        accountDetail = entity.getAccount();
        if (accountDetail != null) {
            // An isFaq of 0 hides the question entry; any other value shows it.
            if (accountDetail.getIsFaq() == 0) {
                qaLayout.setVisibility(View.GONE);
            } else {
                qaLayout.setVisibility(View.VISIBLE);
            }
            officialAccountView.bindData(accountDetail, false, accountId);
        }
        // On a reload the pages already exist, so only the fragment at currentPosition is
        // refreshed. On the first bind, the tabs and pages are built and the adapter is told about
        // them.
        if (fragments.size() > 0) {
            PlatformHomeFragment homeFragment = ((PlatformHomeFragment) pagerAdapter.getItem(currentPosition));
            homeFragment.refresh();
        } else {
            createTabs();
            pagerAdapter.notifyDataSetChanged();
        }
        // Either way the selection returns to the first tab. smoothScroll is false here because
        // setCurrentItem follows.
        selectTab(0, false);
        viewPager.setCurrentItem(0);
    }

    private void bindTopView(PlatformDetailEntity account) {
        topView.bindData(account, createNewsDetail());
    }

    private void createTabs() {
        // categoryNames, fragments and tabTextViews are appended to rather than reset. They stay
        // index-aligned with the categories of the first load.
        tabLayout.removeAllViews();
        for (int i = 0; i < categories.size(); i++) {
            categoryNames.add(categories.get(i).getName());
            PlatformHomeFragment fragment = new PlatformHomeFragment();
            fragment.setShouldShowLoading(true);
            Bundle arguments = new Bundle();
            // This reads accountId, which bindPlatform sets before calling createTabs.
            arguments.putString("accountId", accountId);
            arguments.putString("categoryId", categories.get(i).getCategory_id());
            arguments.putString("categoryName", categories.get(i).getName());
            fragment.setArguments(arguments);
            fragments.add(fragment);
            LinearLayout tabItemView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.menu_item, null);
            TextView textView = (TextView) tabItemView.findViewById(R.id.tab_tv);
            textView.setText(categoryNames.get(i));
            // The tab's index is copied into a final local so that each click listener keeps its
            // own index.
            final int id = i;
            tabItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(id, true);
                }
            });
            tabLayout.addView(tabItemView);
            tabTextViews.add(textView);
        }
    }

    /**
     * Colors the tab at position with the theme color and all other tabs gray, then scrolls the
     * tab row to it. Only tab clicks pass smoothScroll as true to move the pager; onPageSelected
     * passes false because the pager is already on that page.
     */
    private void selectTab(int position, boolean smoothScroll) {
        currentPosition = position;
        for (int i = 0; i < tabTextViews.size(); i++) {
            if (position == i) {
                if (smoothScroll) {
                    viewPager.setCurrentItem(position);
                }
                horizontalMenu.scrollToItem(position);
                tabTextViews.get(i).setTextColor(ActivityUtils.getThemeColor(this));
                tabTextViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            } else {
                tabTextViews.get(i).setTextColor(getResources().getColor(R.color.color_444444));
                tabTextViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
        }
    }

    private void openService(PlatformServiceEntity.ServiceEntity service) {
        // Opening a service goes through ClickReporter with the service's name, its source,
        // whether its local flag equals 1, and the "Service" label.
        ClickReporter.reportClick(this, service.getName(), service.getFrom(), service.getLocal() == 1, "Service");
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

    private void loadData(final boolean isFirst) {
        // isFirst chooses the feedback. A first load or a retry uses the loading view and is
        // skipped while one is already running. A pull-to-refresh uses the swipe spinner and shows
        // a toast on failure. Page 1 is requested with a page size of 20.
        if (isFirst) {
            if (loadingView.isLoading()) return;
            loadingView.showLoading();
        }
        // The subscription is kept in request so that onDestroy can cancel it.
        request = CTMediaCloudRequest.getInstance().
                requestOAPersonalPage(memberId, 1, 20, accountId, "", PlatformMainEntity.class,
                        new CmsSubscriber(this) {
                            @Override
                            public void onSuccess(Object o) {
                                PlatformMainEntity entity = (PlatformMainEntity) o;
                                // A null result on the first load shows the no-data state. A
                                // non-null result is bound on either path, and a refresh stops its
                                // spinner first.
                                if (entity == null && isFirst) {
                                    loadingView.showNoData();
                                }
                                loadingView.hideLoading();
                                if (entity != null) {
                                    if (!isFirst) {
                                        stopRefresh();
                                    }
                                    resetAndBind(entity);
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                if (isFirst) {
                                    loadingView.showLoadFail();
                                } else {
                                    stopRefresh();
                                    ToastUtils.show(activity, activity.getResources().getString(R.string.platfom_refresh_fail));
                                }
                            }
                        });
    }

    private void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Clearing services matters when the new response has no service block. bindPlatform then
     * keeps the old list, now empty, so the services divider hides and no old item stays
     * clickable.
     */
    private void resetAndBind(PlatformMainEntity entity) {
        if (services != null) {
            services.clear();
        }
        if (categories != null) {
            categories.clear();
        }
        bindPlatform(entity);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position comes from the recommend view, which bindPlatform gave this same list.
        openService(services.get(position));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes update the tab highlight and currentPosition without moving the pager again.
        selectTab(position, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the page request kept in request and the account view's own requests.
        cancelApiRequest(request);
        officialAccountView.cancelRequests();
        viewPager.removeOnPageChangeListener(this);
    }

    @Override
    public void onStateChanged(boolean top, int scrollY) {
        // Pull-to-refresh is enabled only while the scroll layout reports a scrollY of 0 or less.
        // Further down, a drag scrolls the content instead of refreshing.
        if (scrollY <= 0) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
        // The top view's center area shows only while the layout reports top as true.
        if (top) {
            topView.setTopCenterVisibility(View.VISIBLE);
        } else {
            topView.setTopCenterVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSubscribeClick(boolean isSubscribe) {//点击订阅的按钮，isSubscribe订阅状态 true为已订阅
        // isSubscribe is the current state, so a tap on a subscribed account unsubscribes. The new
        // state comes back through onAttentionChanged.
        if (isSubscribe) {
            officialAccountView.unsubscribe();
        } else {
            officialAccountView.subscribe();
        }
    }

    @Override
    public void onAttentionChanged(boolean isSubscribe) {//订阅状态的回调函数
        // Keeps the top view's button in step with OfficialAccountView after each subscribe or
        // unsubscribe.
        topView.setSubscribed(isSubscribe);
    }
}
