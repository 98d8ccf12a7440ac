/*
 * Loads one official account's page by accountId and binds it into the screen. That covers the
 * header with share data, the follow view, recommended services, the Q&A entry and one tab plus
 * one POAHomeFragment per category, with a "newest" tab put in front. The first load and the retry
 * use the full-screen loading view. A swipe refresh reloads in place, keeps the tabs already built
 * and reloads only the current fragment. selectTab and onPageSelected keep the tab strip and the
 * ViewPager on the same position. Subscribe clicks in the header are passed to attentionView, and
 * changes it reports are shown back in the header.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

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

import com.drabetro.cloud.helper.ClickReporter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformCategoryEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformServiceEntity;
import com.drabetro.cloud.officialaccount.views.PublicPlatformRecommendServiceView;
import com.drabetro.cloud.officialaccount.views.ScrollLayout;
import com.drabetro.cloud.politicalofficialaccount.adapter.POAPagerAdapter;
import com.drabetro.cloud.politicalofficialaccount.entity.POAAccountDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.fragment.POAHomeFragment;
import com.drabetro.cloud.politicalofficialaccount.view.POANewsDetailTopView;
import com.drabetro.cloud.politicalofficialaccount.view.POAView;
import com.drabetro.cloud.views.AutoHorizontalScrollView;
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
 * 描述:公众号详情页
 */
public class POADetailActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener, PublicPlatformRecommendServiceView.OnServiceItemClickListener,
        ScrollLayout.OnTopViewStateChangedListener, POANewsDetailTopView.OnSubscribeClickListener,
        POAView.OnAttentionClickListener {

    //详情内容
    private POANewsDetailTopView topView;
    /**
     * Holds the follow state; topView only mirrors it through onAttentionChanged.
     */
    private POAView attentionView;
    private ScrollLayout scrollLayout;
    //加载提示
    private LoadingView loadingView;
    private SwipeRefreshLayout swipeRefresh;
    private AutoHorizontalScrollView menuScrollView;
    private ViewPager viewPager;
    private LinearLayout tabLayout;
    //问答
    private LinearLayout qaEntry;
    private TextView qaIcon;
    private View recommendLine;
    //服务
    private PublicPlatformRecommendServiceView recommendView;
    //网络访问
    private OpenCmsClient cmsClient;
    //存放标签
    private List<TextView> tabTextViews;
    //标签标题
    private List<String> tabTitles;
    //推荐服务
    private List<PlatformServiceEntity.ServiceEntity> services;
    /**
     * Shared with pagerAdapter and filled only by buildTabs, so adding fragments here and then
     * calling notifyDataSetChanged shows the new pages.
     */
    private List<POAHomeFragment> fragments = new ArrayList<>();
    private POAPagerAdapter pagerAdapter;
    //标签集合
    private List<PlatformCategoryEntity> categories;
    //详细信息
    private POADetailEntity account;
    //当前选中位置
    private int currentTab;
    //公众号id
    private int accountId;
    //用户id
    private String memberId;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_poa_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tabTextViews = new ArrayList<>();
        tabTitles = new ArrayList<>();
        // Sent with every page request.
        memberId = AccountUtils.getMemberId(this);
        // 0 when the extra is missing; replaced by the server's account id in bindAccountDetail.
        accountId = getIntent().getIntExtra("accountid", 0);
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        topView = (POANewsDetailTopView) findView(R.id.top_view);
        topView.setShowMoreButton(false);
        topView.setOnSubscribeClickListener(this);
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeColors(Color.BLUE, Color.RED, Color.GREEN, Color.GRAY);
        swipeRefresh.setOnRefreshListener(this);
        scrollLayout = (ScrollLayout) findView(R.id.platform_main_scroll);
        // Scroll changes reach onStateChanged, which turns swipe refresh on or off.
        scrollLayout.setOnTopViewStateChanged(this);

        recommendView = (PublicPlatformRecommendServiceView) findView(R.id.recommend_services);
        recommendView.setOnRecommendItemClick(this);
        recommendLine = findView(R.id.recommend_services_line);

        qaEntry = (LinearLayout) findView(R.id.ll_qa);
        qaEntry.setOnClickListener(this);
        qaIcon = (TextView) findView(R.id.tv_qa_icon);
        BgTool.setTextColorAndIcon(this, qaIcon, R.string.text_icon_public_platform_ask, R.color.color_222222, true);

        attentionView = (POAView) findView(R.id.poa_view);
        attentionView.setOnAttentionClickListener(this);
        menuScrollView = (AutoHorizontalScrollView) findView(R.id.horizontal_menu);
        tabLayout = (LinearLayout) findView(R.id.tab_layout);
        viewPager = (ViewPager) findView(R.id.platform_viewpager);
        viewPager.addOnPageChangeListener(this);
        pagerAdapter = new POAPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void afterViewInit() {
        // A retry repeats the first-style load with the full-screen loading view.
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadAccountPage(true);
            }
        });
        loadAccountPage(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_qa:
                Intent intent = new Intent(this, POAQaHomeActivity.class);
                // Uses the account id that the server returned, stored in account by
                // bindAccountDetail.
                intent.putExtra("accountid", account.getAccountId());
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }

    //绑定公众号信息
    private void bindAccountDetail(POAAccountDetailEntity entity) {
        // handleResult passes only non-null entities here through resetAndBind.
        if (entity != null) {
            if (entity.getAccount() != null) {
                accountId = entity.getAccount().getAccountId();
            }
            if (entity.getService() != null) {
                services = entity.getService().getList();
            }
        }
        bindShareView(entity.getAccount(), entity.getShare());
        // The server's category list gets "newest" put at index 0, so tab i shows server category
        // i-1 for any i above 0.
        categories = entity.getCategory();
        //添加“最新”标签
        categories.add(0, new PlatformCategoryEntity(getResources().getString(R.string.newest)));
        //只有“最新”标签
        if (categories.size() == 1) {
            menuScrollView.setVisibility(View.GONE);
            findView(R.id.solid_line).setVisibility(View.GONE);
        }
        //是否显示推荐服务
        if (services != null && services.size() > 0) {
            recommendLine.setVisibility(View.VISIBLE);
        } else {
            recommendLine.setVisibility(View.GONE);
        }
        // Called even when services is null or empty; only the divider's visibility depends on the
        // count.
        recommendView.setServices(services);
        account = entity.getAccount();
        //是否显示问答入口
        if (account != null) {
            // An isFaq value of 0 hides the Q&A entry; any other value shows it.
            if (account.getIsFaq() == 0) {
                qaEntry.setVisibility(View.GONE);
            } else {
                qaEntry.setVisibility(View.VISIBLE);
            }
            // The follow view also gets the account id taken from the response.
            attentionView.bindData(account, false, accountId);
        }
        //创建TAB项
        if (fragments.size() > 0) {
            ((POAHomeFragment) pagerAdapter.getItem(currentTab)).reload();
        } else {
            // Tabs are built only on the first bind. On a refresh, fragments already exist, so
            // only the current tab's fragment reloads and the first bind's tabs stay.
            buildTabs();
            pagerAdapter.notifyDataSetChanged();
        }
        //默认选中“最新”子项
        selectTab(0, false);
        // selectTab was called with false, so this line is what moves the pager back to the first
        // page.
        viewPager.setCurrentItem(0);
    }

    private void bindShareView(POADetailEntity account, POAAccountDetailEntity.ShareEntity shareEntity) {
        // Only the share fields are filled; without share data the header gets an empty entity.
        NewsDetailEntity newsDetailEntity = new NewsDetailEntity();
        if (shareEntity != null) {
            newsDetailEntity.setSummary(shareEntity.getDesc());
            newsDetailEntity.setShare_url(shareEntity.getUrl());
            newsDetailEntity.setShare_image(shareEntity.getAvater());
            newsDetailEntity.setTitle(shareEntity.getTitle());
        }
        topView.bindPoaDetail(account, newsDetailEntity);
    }

    //创建TAB项
    private void buildTabs() {
        // Only the views are removed. tabTitles and tabTextViews are appended to, so indexing them
        // with i holds because buildTabs runs only while fragments is empty.
        tabLayout.removeAllViews();
        for (int i = 0; i < categories.size(); i++) {
            tabTitles.add(categories.get(i).getName());
            POAHomeFragment fragment = new POAHomeFragment();
            fragment.setShowLoading(true);
            Bundle bundle = new Bundle();
            // These argument keys carry each fragment's account and category.
            bundle.putInt("accountId", accountId);
            bundle.putString("categoryId", categories.get(i).getCategory_id());
            bundle.putString("categoryName", categories.get(i).getName());
            fragment.setArguments(bundle);
            fragments.add(fragment);
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.menu_item, null);
            TextView title = (TextView) itemView.findViewById(R.id.tab_tv);
            title.setText(tabTitles.get(i));
            // A final copy of the index for the click listener.
            final int id = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(id, true);
                }
            });
            tabLayout.addView(itemView);
            tabTextViews.add(title);
        }
    }

    //选择或取消TAB项
    private void selectTab(int position, boolean changed) {
        currentTab = position;
        for (int i = 0; i < tabTextViews.size(); i++) {
            if (position == i) {
                if (changed) viewPager.setCurrentItem(position);
                menuScrollView.scrollToItem(position);
                tabTextViews.get(i).setTextColor(ActivityUtils.getThemeColor(this));
                // Both branches set 16dp, so only the color marks the selected tab.
                tabTextViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            } else {
                tabTextViews.get(i).setTextColor(getResources().getColor(R.color.color_444444));
                tabTextViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
        }
    }

    @Override
    public void onRefresh() {
        loadAccountPage(false);
    }

    /**
     * When first is true, this ignores a call made while loading is shown and then shows the
     * full-screen loader. When first is false, it is a swipe refresh that ends in stopRefreshing.
     * Page 1 with a size of 20 is always requested.
     */
    private void loadAccountPage(final boolean first) {
        if (first) {
            if (loadingView.isLoading()) {
                return;
            }
            loadingView.showLoading();
        }
        cmsClient = CTMediaCloudRequest.getInstance().requestPOAPersonalPage(memberId, 1, 20,
                accountId, "", POAAccountDetailEntity.class, new CmsSubscriber<POAAccountDetailEntity>(this) {
                    @Override
                    public void onSuccess(POAAccountDetailEntity poaAccountDetailEntity) {
                        handleResult(poaAccountDetailEntity);
                    }

                    public void handleResult(POAAccountDetailEntity poaAccountDetailEntity) {
                        if (poaAccountDetailEntity == null && first) {
                            loadingView.showNoData();
                        }
                        // Runs on every successful response, whether the result is null or not.
                        loadingView.hideLoading();
                        if (poaAccountDetailEntity != null) {
                            if (!first) stopRefreshing();
                            // Rebinds the screen with the new data in place of the old.
                            resetAndBind(poaAccountDetailEntity);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // A failed first load shows the retry view. A failed refresh stops the
                        // spinner and shows a toast, and keeps the content already shown.
                        if (first) {
                            loadingView.showLoadFail();
                        } else {
                            stopRefreshing();
                            ToastUtils.show(POADetailActivity.this.activity,
                                    POADetailActivity.this.activity.getResources().getString(R.string.platfom_refresh_fail));
                        }
                    }
                });
    }

    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    //下拉刷新
    private void resetAndBind(POAAccountDetailEntity entity) {
        // Empties the lists from the previous bind before bindAccountDetail assigns new ones.
        if (services != null) {
            services.clear();
        }
        if (categories != null) {
            categories.clear();
        }
        bindAccountDetail(entity);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the services list that was last passed to recommendView. A
        // getLocal() value of 1 is reported as local.
        PlatformServiceEntity.ServiceEntity entity = services.get(position);
        ClickReporter.reportClick(this, entity.getName(), entity.getFrom(),entity.getLocal() == 1,"Service");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Passes false because the pager has already moved.
        selectTab(position, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the latest page request and the follow view's requests, then removes the pager
        // listener.
        cancelApiRequest(cmsClient);
        attentionView.cancelRequests();
        viewPager.removeOnPageChangeListener(this);
    }

    @Override
    public void onStateChanged(boolean close, int scrollY) {
        // Swipe refresh is allowed only while the content is scrolled to the top (scrollY <= 0),
        // so a downward drag inside the scrolled content does not start a refresh.
        if (scrollY <= 0) {
            swipeRefresh.setEnabled(true);
        } else {
            swipeRefresh.setEnabled(false);
        }
        if (close) {
            // The header's center part shows only while the top view is closed.
            topView.setTopCenterVisibility(View.VISIBLE);
        } else {
            topView.setTopCenterVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSubscribeClick(boolean subscribed) {
        // The header reports its current state and the opposite action is taken on attentionView;
        // any change is shown back in the header through onAttentionChanged.
        if (subscribed) {
            attentionView.unsubscribe();
        } else {
            attentionView.subscribe();
        }
    }

    @Override
    public void onAttentionChanged(boolean subscribed) {
        topView.setSubscribed(subscribed);
    }
}
