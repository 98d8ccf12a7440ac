/*
 * Shows a special-topic news list that is split into tag sections. initView puts headerView above
 * the items, attaches a NewsListAdapter2, and registers this fragment as both its change callback
 * and its item click listener. showItems passes the items, together with the base class's tags and
 * type, to the adapter. When the adapter reports a change, onChanged rebuilds tagPositions, the
 * positions of the tag items, which the base class can use with selectTag to jump to a section.
 */
package com.drabetro.cloud.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.drabetro.cloud.adapters.NewsListAdapter2;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.IndexListener;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.cmstopcloud.librarys.views.refresh.RecyclerRefreshCallbacks;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import java.util.List;

public class FiveNewsSpecialFragment extends BaseNewsSpecialFragment<RecyclerViewWithHeaderFooter> implements NewsListAdapter2.ChangeListener,
        IndexListener, RecyclerRefreshCallbacks.OnRecyclerRefreshListener {

    private RecyclerViewWithHeaderFooter recyclerView;
    private NewsListAdapter2 adapter2;

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_special;
    }

    @Override
    protected void initView(View view) {
        // super.initView has to run first because pullToRefreshView and headerView come from the
        // base class.
        super.initView(view);
        recyclerView = pullToRefreshView.getRefreshableView();
        recyclerView.addHeaderView(headerView);
        adapter2 = new NewsListAdapter2(context, recyclerView);
        recyclerView.setAdapter(adapter2);
        adapter2.setChangeCallback(this);
        adapter2.setOnItemClickListener(this);
        pullToRefreshView.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
    }

    @Override
    protected void showItems(List<NewItem> newItems) {
        // tags and type are fields of the base class, and the adapter uses them along with the
        // items.
        adapter2.setData(newItems, tags, type);
    }

    @Override
    protected List<NewItem> getListItems() {
        return adapter2.getItems();
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new FiveSlideNewsView(currentActivity);
    }

    /**
     * scrollToPositionWithOffset with offset 0 puts the item at pos at the top edge of the list.
     * pos is usually a value taken from tagPositions.
     */
    @Override
    protected void selectTag(int pos) {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
    }

    @Override
    protected int getItemCount() {
        return adapter2.getItemCount();
    }

    @Override
    protected NewItem getNewItem(int position) {
        return adapter2.getItem(position);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onChanged() {
        // Rebuilds the list from scratch: it clears it, then records every adapter index whose
        // item isTagItem accepts. For example, items [tag, news, news, tag] give [0, 3].
        tagPositions.clear();
        int count = adapter2.getItemCount();
        for (int i = 0; i < count; i++) {
            NewItem newItem = adapter2.getItem(i);
            if (adapter2.isTagItem(newItem)) {
                tagPositions.add(i);
            }
        }
    }

    @Override
    public void onItemClick(int position, View contentView) {
        // Item clicks open the detail page through the base class's openItemDetail.
        openItemDetail(contentView, position);
    }

}
