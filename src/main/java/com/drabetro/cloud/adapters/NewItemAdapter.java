/*
 * Shows a plain news list whose row style, holder and binding all come from FiveNewsItemUtils.
 * Both setItems and appendItems pass the incoming list through AppUtil.setReadedProperty with the
 * context before storing it, so read state is set however data arrives. isReadTracked returns true
 * for this adapter.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.views.refresh.RecyclerRefreshCallbacks;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.List;

public class NewItemAdapter extends RecyclerRefreshCallbacks<NewItem> {

    RecyclerViewWithHeaderFooter recyclerView;

    public NewItemAdapter(Context mContext, RecyclerViewWithHeaderFooter recyclerView) {
        super(mContext);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        NewItem data = items.get(position);
        // The view type is the news style code itself. onCreateViewHolder passes it straight back
        // to FiveNewsItemUtils.
        return FiveNewsItemUtils.getNewsItemStyle(data);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return FiveNewsItemUtils.getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        FiveNewsItemUtils.bindItem(recyclerView, holder, items.get(position));
    }

    @Override
    public void setItems(List<NewItem> items) {
        // The parameter is replaced with the returned list, so the base class stores what
        // setReadedProperty gives back.
        items = AppUtil.setReadedProperty(context, items);
        super.setItems(items);
    }

    @Override
    public void appendItems(List<NewItem> items) {
        // Appended pages get the same read-state pass as a full reset.
        items = AppUtil.setReadedProperty(context, items);
        super.appendItems(items);
    }

    @Override
    protected boolean isReadTracked() {
        return true;
    }
}
