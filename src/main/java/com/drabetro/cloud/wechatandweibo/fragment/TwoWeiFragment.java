/*
 * Shows two lists on one screen, WeChat recommended accounts and Weibo recommended posts, one at a
 * time over a shared LoadingView. The per-tab state sits in the loaded and requests arrays,
 * indexed by the tab constants. switchTab reads loaded to choose between fetching, showing the
 * list or showing the failure, and the subscriber built in requestTab writes it. Each answer
 * replaces that tab's whole list, with no paging. Subclasses swap the tab control by overriding
 * initTabs and showTabSelected and calling switchTab when the tab changes; initTabs runs in
 * initView, before afterViewInit first calls showTabSelected.
 */
package com.drabetro.cloud.wechatandweibo.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.WeiboListAdapter;
import com.drabetro.cloud.adapters.WeiboOutAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

/**
 * The WeChat and Weibo column (app 10018): a WeChat tab with the recommended accounts and their
 * latest articles, and a Weibo tab with the recommended posts. Each tab loads when first shown and
 * reloads on pull-down. "hideBack" hides the back button (the column sits in the home screen),
 * "hideNav" hides the title bar (the home's channel bar is above it).
 */
public class TwoWeiFragment extends BaseFragment {
    /**
     * The two values also index loaded and requests, so they must stay 0 and 1.
     */
    protected static final int TAB_WECHAT = 0;
    protected static final int TAB_WEIBO = 1;

    protected boolean hideBack;
    protected boolean hideNav;
    /**
     * Protected so that a subclass's initTabs can start its tab control on this tab.
     */
    protected int currentTab = TAB_WECHAT;
    protected LoadingView loadingView;
    private TextView weChatTab;
    private TextView weiboTab;
    private PullToRefreshListView weChatListView;
    private PullToRefreshListView weiboListView;
    private WeiboOutAdapter weChatAdapter;
    private WeiboListAdapter weiboAdapter;
    /** Per tab: a list arrived (true), the last request failed (false), nothing yet (null). */
    private Boolean[] loaded = new Boolean[2];
    /**
     * Per tab, the handle of its latest request, cancelled before a new request for that tab and
     * on destroy.
     */
    private OpenCmsClient[] requests = new OpenCmsClient[2];

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_two_wei;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            hideBack = arguments.getBoolean("hideBack", false);
            hideNav = arguments.getBoolean("hideNav", false);
        }
    }

    @Override
    protected void initView(View view) {
        findView(R.id.two_wei_title_layout).setVisibility(hideNav ? View.GONE : View.VISIBLE);
        TextView backView = findView(R.id.two_wei_back);
        BgTool.setTextColorAndIcon(currentActivity, backView, R.string.text_icon_back, R.color.color_333333, true);
        backView.setVisibility(hideBack ? View.GONE : View.VISIBLE);
        backView.setOnClickListener(this);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // The loading view is shared, so retry reloads whichever tab is showing.
                loadTab(currentTab);
            }
        });
        // Both lists are built up front and switchTab only toggles their visibility, so a hidden
        // tab keeps its rows.
        weChatListView = initList(R.id.two_wei_wechat_list, TAB_WECHAT);
        weChatAdapter = new WeiboOutAdapter(currentActivity, new ArrayList<TwoWeiEntity.MetaData>());
        weChatListView.getRefreshableView().setAdapter(weChatAdapter);
        weiboListView = initList(R.id.two_wei_weibo_list, TAB_WEIBO);
        weiboAdapter = new WeiboListAdapter(currentActivity, new ArrayList<TwoWeiEntity.MetaData>());
        weiboListView.getRefreshableView().setAdapter(weiboAdapter);
        initTabs(view);
    }

    private PullToRefreshListView initList(int id, final int tab) {
        PullToRefreshListView listView = findView(id);
        // Pull-up and scroll loading are both off because each answer is the whole list.
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(false);
        listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        listView.setOnRefreshListener(new PullToRefreshBases.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
                // A pull-down reloads without the full-screen loading view, so the current rows
                // stay until the answer arrives.
                requestTab(tab);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
                // Ends the gesture at once, since this list has nothing further to load.
                refreshView.onPullUpRefreshComplete();
            }
        });
        return listView;
    }

    /**
     * The two tab buttons of the classic templates; the selected one takes the theme colour.
     */
    protected void initTabs(View view) {
        // An override that skips this must also override showTabSelected, which reads these two
        // views.
        weChatTab = findView(R.id.two_wei_tab_wechat);
        weiboTab = findView(R.id.two_wei_tab_weibo);
        weChatTab.setOnClickListener(this);
        weiboTab.setOnClickListener(this);
    }

    /** Shows the tab as selected in the tab buttons. */
    protected void showTabSelected(int tab) {
        int themeColor = ActivityUtils.getThemeColor(currentActivity);
        int normalColor = getResources().getColor(R.color.color_333333);
        weChatTab.setTextColor(tab == TAB_WECHAT ? themeColor : normalColor);
        weiboTab.setTextColor(tab == TAB_WEIBO ? themeColor : normalColor);
    }

    @Override
    protected void afterViewInit() {
        // Shows the starting tab and loads it, now that the lists and tab views exist.
        switchTab(currentTab);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.two_wei_back:
                currentActivity.finish();
                AnimationUtil.setActivityAnimation(currentActivity, 1);
                break;
            case R.id.two_wei_tab_wechat:
                switchTab(TAB_WECHAT);
                break;
            case R.id.two_wei_tab_weibo:
                switchTab(TAB_WEIBO);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the tab's list; a tab whose list has not arrived yet loads it.
     */
    protected void switchTab(int tab) {
        currentTab = tab;
        showTabSelected(tab);
        weChatListView.setVisibility(tab == TAB_WECHAT ? View.VISIBLE : View.GONE);
        weiboListView.setVisibility(tab == TAB_WEIBO ? View.VISIBLE : View.GONE);
        // loaded also stays null while the first request is still running, so switching away and
        // back calls loadTab again, and requestTab cancels the earlier request.
        if (loaded[tab] == null) {
            loadTab(tab);
        } else if (loaded[tab]) {
            // The tab already has its list, so the shared view is hidden to show it.
            loadingView.hideLoading();
        } else {
            // The last request for this tab failed, so its retry view comes back.
            loadingView.showLoadFail();
        }
    }

    private void loadTab(int tab) {
        loadingView.showLoading();
        requestTab(tab);
    }

    private void requestTab(final int tab) {
        // Only the newest request for a tab may deliver, since a cancelled one delivers nothing.
        cancelApiRequest(requests[tab]);
        CmsSubscriber<TwoWeiEntity> subscriber = new CmsSubscriber<TwoWeiEntity>(currentActivity) {
            @Override
            public void onSuccess(TwoWeiEntity entity) {
                listOf(tab).onPullDownRefreshComplete();
                // Set even for an empty answer, so showing the tab again does not re-request it.
                loaded[tab] = true;
                if (tab == TAB_WECHAT) {
                    weChatAdapter.clear();
                    weChatAdapter.addItems(entity == null ? null : entity.getData());
                } else {
                    weiboAdapter.clear();
                    weiboAdapter.addItems(entity == null ? null : entity.getData());
                }
                // The shared loading view is touched only when this tab is visible; an answer for
                // the hidden tab just fills its own list. For example, Weibo arriving while WeChat
                // shows leaves the WeChat view as it is.
                if (tab == currentTab) {
                    if (entity == null || entity.getData() == null || entity.getData().isEmpty()) {
                        loadingView.showNoData();
                    } else {
                        loadingView.hideLoading();
                    }
                }
            }

            @Override
            public void onFailure(String errStr) {
                listOf(tab).onPullDownRefreshComplete();
                // A failed reload keeps the list already shown.
                if (loaded[tab] == null || !loaded[tab]) {
                    loaded[tab] = false;
                    if (tab == currentTab) {
                        loadingView.showLoadFail();
                    }
                }
            }
        };
        if (tab == TAB_WECHAT) {
            requests[tab] = CTMediaCloudRequest.getInstance().requestWeChatRecommendList(TwoWeiEntity.class, subscriber);
        } else {
            requests[tab] = CTMediaCloudRequest.getInstance().requestWeiBoRecommendList(TwoWeiEntity.class, subscriber);
        }
    }

    private PullToRefreshListView listOf(int tab) {
        return tab == TAB_WECHAT ? weChatListView : weiboListView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both tabs' requests so no answer reaches the views after the fragment is
        // destroyed.
        cancelApiRequest(requests[TAB_WECHAT]);
        cancelApiRequest(requests[TAB_WEIBO]);
    }
}
