/*
 * Shows a news channel as a pull-to-refresh ListView whose rows come from a NewsItemAdapter, with
 * an optional recommendation header and a slide header above them. The overridden item hooks
 * getItem, setItems, getItems, getItemCount and notifyDataChanged all delegate to the adapter, so
 * the adapter holds the rows. When exposure is enabled for menuChild, rows scrolling into view,
 * and the visible rows after an exposure list loads, are passed to ExposureUtils. Read events
 * arriving on the EventBus mark an item read, persist it and redraw the list.
 */
package com.drabetro.cloud.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drabetro.cloud.statusbar.ExposureUtils;
import com.drabetro.cloud.adapters.NewsItemAdapter;
import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.listener.ItemReadEvent;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.maoming.R;
import com.zt.player.ListVideoOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表
 */

public class NewsItemFragment extends YouLiaoNewsItemFragment<ListView> implements AdapterView.OnItemClickListener, IndexListener, LoadingView.OnRetryListener {
    /**
     * Assigned in initView from refreshView; onScroll and onItemClick read its header count to
     * turn ListView positions into adapter indices.
     */
    protected ListView listView;
    protected NewsItemAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newsitem;
    }

    @Override
    protected NewItem getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    protected void setItems(List<NewItem> mList) {
        adapter.addItems(mList);
    }

    @Override
    protected int getItemCount() {
        return adapter.getCount();
    }

    @Override
    protected List<NewItem> getItems() {
        return adapter.getItems();
    }

    /**
     * Drops every row the adapter holds; no separate change notification is sent here.
     */
    @Override
    protected void notifyDataChanged() {
        adapter.clear();
    }


    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // Paired with EventBus.getDefault().unregister(this) in onDestroy, so onEventMainThread is only reachable
        // while the fragment lives.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // setScrollListener must follow this assignment because the listener's constructor
        // receives listView.
        listView = refreshView.getRefreshableView();
        setScrollListener();
        // Header order decides where data rows start: with exposure enabled the recommend view is
        // header 0 and the slide wrapper header 1, so data starts at ListView position 2;
        // otherwise it starts at 1.
        if (ExposureUtils.isExposureEnabled(menuChild)){
            listView.addHeaderView(recommendView);
        }
        LinearLayout slideParentView = new LinearLayout(currentActivity);
        slideParentView.addView(slideView);
        listView.addHeaderView(slideParentView);
        // The adapter factory reads listView, so it runs only after listView is assigned.
        adapter = checkVersionUpdate();
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setLoadingState(boolean isExposureList){
        // Both conditions must hold, exposure enabled for menuChild and the caller flagging an
        // exposure list; only then are the currently visible rows of getItems() reported.
        if (ExposureUtils.isExposureEnabled(menuChild) && isExposureList){
            ExposureUtils.exposeVisibleItems(getItems(),listView);
        }
    }

    private void setScrollListener() {
        refreshView
                .setOnScrollListener(new ListVideoOnScrollListener(imageLoader,true,true,listView) {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        super.onScrollStateChanged(view, scrollState);
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                        // Skipped while the fragment is not visible, so pages that are off screen
                        // report no exposure.
                        if (isFragmentVisible() && ExposureUtils.isExposureEnabled(menuChild)){
                            // Headers are removed to get adapter indices. Example: two headers,
                            // firstVisibleItem 1 and visibleItemCount 5 give first -1, clamped to
                            // 0, and last 4.
                            int first = firstVisibleItem - listView.getHeaderViewsCount();
                            if (first < 0 ){
                                first = 0;
                            }
                            int last = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount();
                            ExposureUtils.exposeVisibleItems(getItems(),first,last);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the headers so index counts from the first data row; with two headers a tap at
        // position 2 gives index 0.
        int index = position - listView.getHeaderViewsCount();
        onItemSelected(view, index);
    }

    public void onEventMainThread(ItemReadEvent event) {
        // event.position is used directly as an index into the adapter's list, so it must be an
        // adapter index, not a ListView position that counts headers.
        NewItem item = adapter.getItems().get(event.position);
        // Returns early when the item's content id is already among the read strings, so a
        // repeated event for that item saves nothing and triggers no redraw.
        if (ReadedItemUtils.getInstance().getAllReadStrings(currentActivity).contains(item.getContentid()))
            return;
        // Persists the read state first, then flags the in-memory item and refreshes so the row is
        // redrawn as read.
        ReadStateUtils.saveReadedItem(currentActivity, new NewReadedItem(item.getContentid(), 1));
        item.setIsReaded(1);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new SlideNewsView(currentActivity);
    }

    /**
     * Overridable factory for the list adapter, built with an empty list, listId and listView.
     */
    protected NewsItemAdapter checkVersionUpdate() {
        return new NewsItemAdapter(currentActivity, new ArrayList<NewItem>(), listId,listView);
    }
}
