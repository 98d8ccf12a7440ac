/*
 * Local news list on a header-and-footer RecyclerView with the slide banner as header. The base
 * class loads data and handles selection. This subclass keeps the items in NewItemAdapter, exposes
 * them through getItem, getItems and getItemCount, and routes clicks to onItemSelected.
 */
package com.drabetro.cloud.fragments;

import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.adapters.NewItemAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerRefreshCallbacks;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class FiveLocalFragment extends BaseLocalFragment<RecyclerViewWithHeaderFooter> implements RecyclerRefreshCallbacks.OnRecyclerRefreshListener {
    private RecyclerViewWithHeaderFooter refreshView3;
    private NewItemAdapter adapter;

    @Override
    protected void initView(View view) {
        super.initView(view);
        refreshView3 = refreshView.getRefreshableView();
        adapter = new NewItemAdapter(currentActivity, refreshView3);
        adapter.setOnItemClickListener(this);

        // The banner, wrapped in a LinearLayout, is added as header before the adapter is
        // attached.
        LinearLayout slideParentView = new LinearLayout(currentActivity);
        slideParentView.addView(slideView);
        refreshView3.addHeaderView(slideParentView);
        refreshView3.setAdapter(adapter);
        // The listener is attached to the outer pull-refresh view and tracks the inner
        // RecyclerView.
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(refreshView3, imageLoader, true, true));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_local;
    }

    @Override
    public void onItemClick(int position, View contentView) {
        onItemSelected(contentView, position);
    }

    @Override
    protected NewItem getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    protected void setItems(List<NewItem> mList) {
        // Items are appended; emptying the list is done separately in notifyDataChanged.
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
        // This override empties the adapter.
        adapter.clear();
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new FiveSlideNewsView(currentActivity);
    }

}
