/*
 * Personal news list whose rows are drawn in card style: each position's NewItem is handed to
 * CardNewsItemUtils with the whole item list and the ListView, replacing the inherited
 * PersonalNewsAdapter row rendering.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabetro.cloud.base.CardNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.PersonalServiceView2.OnServiceItemListener;

public class CardListAdapter extends PersonalNewsAdapter {

    public CardListAdapter(Context context, ListView listview, int catListId,
                           OnServiceItemListener listener) {
        super(context, listview, catListId, listener);
    }

    @Override
    protected View getNewsItemView(int position, View view, ViewGroup parent) {
        NewItem item = getNewItem(position);
        return CardNewsItemUtils
                .getNewsItemView(context, item, view, parent, position, getNewItems(), listView);
    }
}
