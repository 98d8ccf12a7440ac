package com.cmstopcloud.librarys.views.refresh;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewWithHeaderFooter.BaseViewHolder> {
    protected Context context;
    public BaseRecyclerAdapter(Context c) { context = c; }
}
