/*
 * Card-style variant of NewsItemAdapter that overrides only the createItemView2 hook. The parent's
 * list setup, read-state marking and duplicate flag stay in effect, while CardNewsItemUtils builds
 * each row from the item, its position, the full list and the ListView.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabetro.cloud.base.CardNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;

import java.util.List;

public class CardNewsAdapter extends NewsItemAdapter {

    public CardNewsAdapter(Context context, List<NewItem> mList, int catListid, ListView listView) {
        super(context, mList, catListid, listView);
    }

    public CardNewsAdapter(Context context, List<NewItem> mList, ListView listView) {
        super(context, mList, listView);
    }

    @Override
    protected View createItemView2(int position, View convertView, ViewGroup parent) {
        NewItem newItem = items.get(position);
        return CardNewsItemUtils.getNewsItemView(context, newItem, convertView, parent,
                position, items, listView);
    }
}
