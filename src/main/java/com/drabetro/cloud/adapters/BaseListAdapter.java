/*
 * Keeps a list of items for an AdapterView and leaves drawing each row to subclasses through
 * createItemView. The add and set methods can drop duplicates when a subclass turns
 * shouldRemoveDuplicates on, and they refresh the view after each change. Within this class only
 * setItems assigns context, so subclasses that inflate views with it need setItems, or must set
 * context themselves, before any row is drawn.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * Starts as an empty LinkedList. Dropping duplicates replaces it with a new ArrayList, and
     * setItems replaces it with the caller's own list, so clear() then empties that caller list
     * too.
     */
    protected List<T> items = new LinkedList<>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected Context context;

    public List<T> getItems() {
        return items;
    }

    public void addItems(List<T> list) {
        if (list != null) {
            items.addAll(list);
            // Keeps the first copy by equals/hashCode, for example [a, b] plus [b, c] gives [a, b,
            // c].
            if (shouldRemoveDuplicates()) {
                items = removeDuplicates(items);
            }
            notifyDataSetChanged();
        }
    }

    public void addItemsToFront(List<T> list) {
        if (list != null) {
            items.addAll(0, list);
            // The new items come first, so they win over older equal ones: old [b, c] with front
            // [a, b] becomes [a, b, b, c] and then [a, b, c].
            if (shouldRemoveDuplicates()) {
                items = removeDuplicates(items);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A null list still updates context but keeps the old items and sends no refresh.
     */
    public void setItems(Context mContext, List<T> list) {
        context = mContext;
        if (list != null) {
            items = list;
            if (shouldRemoveDuplicates()) {
                items = removeDuplicates(items);
            }
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int i) {
        // An index past the end gives null instead of throwing; a negative index still reaches get
        // and throws.
        return i > items.size() - 1 ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes when items move.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    protected abstract View createItemView(int position, View convertView, ViewGroup parent);

    protected boolean shouldRemoveDuplicates() {
        return false;
    }

    private List<T> removeDuplicates(List<T> originalList) {
        Set<T> set = new HashSet<>();
        List<T> newList = new ArrayList<>();
        for (T element : originalList) {
            if (set.add(element)) {
                newList.add(element);
            }
        }
        return newList;
    }

}
