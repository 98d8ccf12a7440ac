/*
 * Live news list on a header-and-footer RecyclerView. The base class fetches and opens items,
 * while this subclass stores them in NewItemAdapter and answers the base class's item queries from
 * that adapter.
 */
package com.drabetro.cloud.fragments;

import android.view.View;

import com.drabetro.cloud.adapters.NewItemAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerRefreshCallbacks;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class FiveLiveNewsItemFragment extends BaseLiveNewsItemFragment<RecyclerViewWithHeaderFooter> implements RecyclerRefreshCallbacks.OnRecyclerRefreshListener {
    private RecyclerViewWithHeaderFooter refreshView2;
    private NewItemAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_newsitem;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        refreshView2 = refreshView.getRefreshableView();
        // The scroll listener is set on the pull-refresh wrapper but tracks the inner
        // RecyclerView.
        refreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(refreshView2, imageLoader, true, true));
        adapter = new NewItemAdapter(currentActivity, refreshView2);
        refreshView2.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void setListData(List<NewItem> mList) {
        // New data is appended, so a full reload depends on clearItems running first.
        adapter.appendItems(mList);
    }
    @Override
    protected void clearItems() {
        adapter.clear();
    }

    @Override
    protected int getPageNumber() {
        // Returns the count of loaded items, not a page index.
        return adapter.getItemCount();
    }

    @Override
    protected List<NewItem> getItems() {
        return adapter.getItems();
    }

    @Override
    protected NewItem getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public void onItemClick(int position, View contentView) {
        // The argument order is swapped for the base openNewsItem: view first, then position.
        openNewsItem(contentView, position);
    }
}
