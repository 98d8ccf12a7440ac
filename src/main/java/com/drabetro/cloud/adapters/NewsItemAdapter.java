/*
 * Adapter for news rows that marks the read state on each incoming list and builds each row
 * through NewsItemUtils. setItems, addItems and addItemsToFront all pass the list through
 * AppUtil.setReadedProperty before the base class stores it. createItemView forwards to
 * createItemView2, so a subclass can replace only the row rendering.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.cmstopcloud.librarys.utils.AppUtil;

import java.util.List;

public class NewsItemAdapter extends BaseListAdapter<NewItem> {
    protected final ListView listView;
    /**
     * Stays Integer.MAX_VALUE when the constructor without a category id is used; it is passed to
     * NewsItemUtils for every row.
     */
    protected int catListId = Integer.MAX_VALUE;

    public NewsItemAdapter(Context context, List<NewItem> mList, int catListid, ListView listView) {
        this.catListId = catListid;
        // setItems runs before listView is assigned, so the overridden setItems must not rely on
        // listView.
        setItems(context, mList);
        this.listView = listView;
    }

    public NewsItemAdapter(Context context, List<NewItem> mList, ListView listView) {
        setItems(context, mList);
        this.listView = listView;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        return createItemView2(position, convertView, parent);
    }

    protected View createItemView2(int position, View convertView, ViewGroup parent) {
        NewItem newItem = items.get(position);
        return NewsItemUtils.getNewsItemView(context, newItem, position, catListId, convertView,
                parent, listView);
    }

    @Override
    protected boolean shouldRemoveDuplicates() {
        // Opts in to the base class's duplicate removal.
        return true;
    }

    @Override
    public void setItems(Context mContext, List<NewItem> list) {
        super.setItems(mContext, AppUtil.setReadedProperty(mContext, list));
    }

    @Override
    public void addItems(List<NewItem> list) {
        super.addItems(AppUtil.setReadedProperty(context, list));
    }

    @Override
    public void addItemsToFront(List<NewItem> list) {
        super.addItemsToFront(AppUtil.setReadedProperty(context, list));
    }
}
