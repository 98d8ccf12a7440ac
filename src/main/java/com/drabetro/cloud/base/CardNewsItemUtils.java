package com.drabetro.cloud.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabetro.cloud.entities.NewItem;

import java.util.List;

/**
 * Rows of the card template's news lists. The card rows are the template rows of NewsItemUtils,
 * which already lay themselves out for the card template (4).
 */
public class CardNewsItemUtils {

    /**
     * The row of an item at the position of its list; items is the list the row belongs to, or
     * null when the caller has none.
     */
    public static View getNewsItemView(Context context, NewItem newItem, View convertView, ViewGroup parent,
                                       int position, List<NewItem> items, ListView listView) {
        return NewsItemUtils.getNewsItemView(context, newItem, position, convertView, parent, listView);
    }
}
