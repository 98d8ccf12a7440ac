// Replacement for the vendor refresh-view library (not served here), written from its callers:
// a plain recycler adapter over a list (dataList) that can be replaced or extended.
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewWithHeaderFooter.BaseViewHolder> {
    protected Context context;
    protected List<T> dataList = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /** Replaces the rows (a null list empties the adapter). */
    public void setList(List<T> list) {
        dataList = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /** Adds rows after the existing ones. */
    public void appendList(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = dataList.size();
        dataList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }
}
