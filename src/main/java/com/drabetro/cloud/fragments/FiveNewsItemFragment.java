/*
 * Shows a news list in a recycler view that can hold header views, for the parent
 * YouLiaoNewsItemFragment. initView puts slideView into a LinearLayout as the first header, adds
 * recommendView as a second header only when exposure is enabled for menuChild, and then attaches
 * a NewItemAdapter. Every data hook the parent calls (getItem, setItems, getItems, getItemCount,
 * notifyDataChanged) goes to that adapter, so initView must run before any of them. Scrolling and
 * setLoadingState report item exposure through ExposureUtils, but only while exposure is enabled
 * for menuChild.
 */
package com.drabetro.cloud.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.statusbar.ExposureUtils;
import com.drabetro.cloud.adapters.NewItemAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RecyclerRefreshCallbacks;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class FiveNewsItemFragment extends YouLiaoNewsItemFragment<RecyclerViewWithHeaderFooter> implements
        RecyclerRefreshCallbacks.OnRecyclerRefreshListener {

    private RecyclerViewWithHeaderFooter recyclerView;
    private NewItemAdapter adapter;

    @Override
    protected void initView(View view) {
        // super.initView must come first because refreshView, slideView and recommendView are read
        // right after it.
        super.initView(view);
        recyclerView = refreshView.getRefreshableView();
        adapter = new NewItemAdapter(currentActivity, recyclerView);
        adapter.setOnItemClickListener(this);
        LinearLayout slideParentView = new LinearLayout(currentActivity);
        slideParentView.addView(slideView);
        // The headers are added before setAdapter, and the order of the calls puts the slide
        // container above recommendView.
        recyclerView.addHeaderView(slideParentView);
        if (ExposureUtils.isExposureEnabled(menuChild)) {
            recyclerView.addHeaderView(recommendView);
        }
        recyclerView.setAdapter(adapter);
        // Installs the scroll listener described on the method below.
        checkVersionUpdate();
    }

    @Override
    public void onItemClick(int position, View contentView) {
        onItemSelected(contentView, position);
    }

    /**
     * Sets the video scroll listener and reports the visible items for exposure while scrolling.
     */
    private void checkVersionUpdate() {
        // The video scroll listener gets the recycler view and the image loader, and this
        // anonymous subclass adds exposure reporting on top of it.
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true) {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                // Only calls the superclass, so video handling on state changes is unchanged.
                super.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Exposure is reported only while the fragment is visible and exposure is enabled.
                // The first and last visible positions come from the layout manager and are passed
                // as they are, which relies on the view using a LinearLayoutManager.
                if (isFragmentVisible()) {
                    if (ExposureUtils.isExposureEnabled(menuChild)) {
                        int firstVisiblePos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        int lastVisiblePos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        ExposureUtils.exposeVisibleItems(getItems(), firstVisiblePos, lastVisiblePos);
                    }
                }
            }
        });
    }

    @Override
    protected void setLoadingState(boolean isExposureList) {
        // When exposure is disabled for menuChild, nothing happens. Otherwise true starts exposure
        // tracking over the current items and false stops it.
        if (ExposureUtils.isExposureEnabled(menuChild)) {
            if (isExposureList) {
                ExposureUtils.startListExposure(getItems(), recyclerView);
            } else {
                ExposureUtils.stopListExposure(getItems(), recyclerView);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_newsitem;
    }

    @Override
    protected NewItem getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    protected void setItems(List<NewItem> mList) {
        // Appends to the adapter's data, so existing items stay until notifyDataChanged runs.
        adapter.appendItems(mList);
    }

    @Override
    protected int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    protected List<NewItem> getItems() {
        return adapter.getItems();
    }

    @Override
    protected void notifyDataChanged() {
        // This clears the adapter instead of only refreshing it. Because setItems appends,
        // replacing the list means calling this first and then setItems.
        adapter.clear();
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new FiveSlideNewsView(currentActivity);
    }

}
