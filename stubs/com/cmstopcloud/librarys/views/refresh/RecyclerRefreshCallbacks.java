// Replacement for the vendor refresh-view library (not served here), written from its callers:
// the base adapter of the app's recycler lists. It holds the rows (items), replaces, appends,
// removes and clears them with the matching change notices, and reports row clicks (in its own,
// header-free positions) to an OnRecyclerRefreshListener. Subclasses create and bind the rows.
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabetro.cloud.entities.NewItem;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerRefreshCallbacks<T> extends RecyclerView.Adapter<RecyclerViewWithHeaderFooter.BaseViewHolder> {

    public interface OnRecyclerRefreshListener {
        /** position is the row's index in the adapter's items. */
        void onItemClick(int position, View view);
    }

    protected Context context;
    protected List<T> items = new ArrayList<>();
    private OnRecyclerRefreshListener listener;
    private RecyclerViewWithHeaderFooter recyclerView;

    public RecyclerRefreshCallbacks(Context context) {
        this.context = context;
    }

    void attachTo(RecyclerViewWithHeaderFooter recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    /** Replaces all rows (a null list empties the adapter). */
    public void setItems(List<T> list) {
        items = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /** Adds rows after the existing ones. */
    public void appendItems(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the row at a position of the list it is shown in (as a row holder's adapter
     * position, which counts the list's header views).
     */
    public void removeItem(int listPosition) {
        int index = listPosition - (recyclerView == null ? 0 : recyclerView.getHeaderCount());
        if (index < 0 || index >= items.size()) {
            return;
        }
        items.remove(index);
        notifyItemRemoved(index);
    }

    /** Whether the row reacts to clicks; every row does unless a subclass says otherwise. */
    public boolean isItemEnabled(int position) {
        return true;
    }

    /** true: a clicked news row is marked read at once (and redrawn). */
    protected boolean isReadTracked() {
        return false;
    }

    public void setOnItemClickListener(OnRecyclerRefreshListener listener) {
        this.listener = listener;
    }

    void performItemClick(int position, View view) {
        if (position < 0 || position >= items.size() || !isItemEnabled(position)) {
            return;
        }
        if (isReadTracked()) {
            T item = items.get(position);
            if (item instanceof NewItem && ((NewItem) item).getIsReaded() != 1) {
                ((NewItem) item).setIsReaded(1);
                notifyItemChanged(position);
            }
        }
        if (listener != null) {
            listener.onItemClick(position, view);
        }
    }
}
