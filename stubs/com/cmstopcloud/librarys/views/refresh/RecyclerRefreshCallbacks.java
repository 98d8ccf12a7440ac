package com.cmstopcloud.librarys.views.refresh;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
public abstract class RecyclerRefreshCallbacks<T> extends RecyclerView.Adapter<RecyclerViewWithHeaderFooter.BaseViewHolder> {
    protected Context context;
    public RecyclerRefreshCallbacks(Context c) { context = c; }
    public interface OnRecyclerRefreshListener {}
}
