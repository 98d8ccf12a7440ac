package com.drabetro.cloud.officialaccount;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.officialaccount.entity.PlatformItem;
import com.cmstopcloud.librarys.views.refresh.RecyclerRefreshCallbacks;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * Article list of the official-account and political-account feeds and account pages. Row
 * types, holders and binding come from OfficialAccountNewsUtils (gallery, big picture, right
 * picture, account card), keyed by the item's list style.
 */
public class PlatformItemAdapter extends RecyclerRefreshCallbacks<PlatformItem> {

    private RecyclerViewWithHeaderFooter recyclerView;

    public PlatformItemAdapter(Context context, RecyclerViewWithHeaderFooter recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        return OfficialAccountNewsUtils.getNewsItemStyle(items.get(position));
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return OfficialAccountNewsUtils.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        OfficialAccountNewsUtils.bindViewHolder(recyclerView, holder, items.get(position));
    }

    /**
     * Adds a page after the rows already shown. A null list changes nothing.
     */
    public void addItems(List<PlatformItem> list) {
        appendItems(list);
    }

    /**
     * Same as addItems.
     */
    public void appendToList(List<PlatformItem> list) {
        appendItems(list);
    }

    /**
     * Puts the given rows before the rows already shown, in their own order. A null list changes
     * nothing.
     */
    public void addItemsToFront(List<PlatformItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        items.addAll(0, list);
        notifyItemRangeInserted(0, list.size());
    }

    /**
     * The rows shown, in order (the adapter's own list).
     */
    public List<PlatformItem> getList() {
        return getItems();
    }

    public int getDataSize() {
        return items.size();
    }
}
