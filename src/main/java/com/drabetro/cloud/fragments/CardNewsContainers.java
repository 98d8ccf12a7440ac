/*
 * Card-layout NewsContainers that adds a search bar for the first column. The bar's visibility
 * depends on the container's position being 0, searchEnabled and, on page changes, template type 4
 * with child page 0 selected. The inner PageChangeListener tracks currentPage, updates the bar and
 * posts an audio release event on each selection; initVoiceControl animates the bar out and
 * onSwipeDown animates it back in under the same conditions.
 */
package com.drabetro.cloud.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.statusbar.StatusBarUtils;
import com.drabetro.cloud.adapters.CardNewsPageAdapter;
import com.drabetro.cloud.adapters.NewsPageAdapter;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.views.SearchView;
import com.drabetro.cloud.views.SlideViewPager;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ViewUtil;

import de.greenrobot.event.EventBus;

@SuppressLint({"ValidFragment", "UseSparseArrays"})
public class CardNewsContainers extends NewsContainers implements SlideViewPager.OnScrollListener {
    // Stays -1 when there are no arguments; Bundle.getInt gives 0 when arguments exist without the
    // key, which satisfies the position-0 checks.
    private int position = -1;// 是直接的栏目的顺序(从0开始)
    // Updated on every onPageScrolled step and reset when page 0 is selected.
    private int currentPage = 0;// 是子的顺序(从0开始)
    private SearchView searchView;
    private int templateType;
    public boolean searchEnabled = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newscontainer_card;
    }

    @Override
    protected NewsPageAdapter createPageAdapter() {
        // Falls back to the menu name as page source when none was given.
        return new CardNewsPageAdapter(getChildFragmentManager(), childMenus, pageSource == null ? menu.getName() : pageSource, changeViewByLink);
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // Unlike page selection, this check ignores templateType, so the bar starts visible at
        // position 0 for any template.
        if (searchEnabled == true && position == 0) {
            searchView.setVisibility(View.VISIBLE);
        } else {
            searchView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
        templateType = TemplateManager.getTemplates(currentActivity);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        viewPager.setOnScrollListener(this);
        searchView = (SearchView) findView(R.id.newsContainerSearchView);
    }

    @Override
    protected void updateHeaderLayout() {
        // Only when the second navigation sits on top and a title height is set is the header
        // pushed down by the status bar height; the header's layout params must be RelativeLayout
        // params.
        if (secondNavIsTop && topTitleHeight != -1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
            params.setMargins(0, StatusBarUtils.getStatusBarHeight(currentActivity), 0, 0);
            headerView.setLayoutParams(params);
        }
        BgTool.setTextColorAndIcon(currentActivity, (TextView) dragView, R.string.text_icon_add, R.color.color_666666, true);
    }

    @Override
    protected PageChangeListener createPageChangeListener() {
        return new PageChangeListener();
    }

    @Override
    public void initVoiceControl() {
        if (searchEnabled == true && templateType == 4 && position == 0 && currentPage == 0) {
            ViewUtil.LeaveFromTop(currentActivity, searchView);
        }
    }

    @Override
    public void onSwipeDown() {
        // The extra GONE check keeps the entry animation from replaying over a bar that is already
        // shown.
        if (searchEnabled == true && templateType == 4 && position == 0 && currentPage == 0 && searchView.getVisibility() == View.GONE) {
            ViewUtil.EntryFromTop(currentActivity, searchView);
        }
    }

    @Override
    public void onMove(float offsetX, float offsetY) {

    }

    class PageChangeListener extends NewsContainers.PageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int page, float arg1, int arg2) {
            // During a drag this reports the left-most visible page, so currentPage can change
            // before any page is selected.
            currentPage = page;// 监听子标题的顺序
        }

        @Override
        public void onPageSelected(int page) {
            super.onPageSelected(page);
            // Every selection posts SERVICE_RELEASE on EventBus, before the search bar visibility
            // is decided.
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
            if (page == 0) {
                currentPage = page;
                if (searchEnabled == true && templateType == 4 && position == 0) {
                    searchView.setVisibility(View.VISIBLE);
                } else {
                    searchView.setVisibility(View.GONE);
                }
            } else {
                searchView.setVisibility(View.GONE);
            }
        }
    }
}
