/*
 * Base for RecyclerView adapters that keep rows in a shared items list and report row clicks by
 * position. Subclasses inflate and bind holders, setData swaps in a new list and redraws
 * everything, and ItemViewHolder connects a row's root view to the listener.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> items = new LinkedList<T>();
    protected Context context;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * The context is stored even when list is null, but a null list keeps the current rows;
     * otherwise the caller's list itself becomes the backing list.
     */
    public void setData(Context mContext, List<T> list) {
        context = mContext;
        if (list == null) {
            return;
        }
        this.items = list;
        notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        void onItemClick2(View view, int position);
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final OnItemClickListener clickListener;

        public ItemViewHolder(View view, OnItemClickListener listener) {
            super(view);
            clickListener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            if (clickListener == null) return;
            clickListener.onItemClick2(v, getAdapterPosition());
        }
    }
}
