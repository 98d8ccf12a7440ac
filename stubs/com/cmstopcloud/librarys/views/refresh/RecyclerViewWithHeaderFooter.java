package com.cmstopcloud.librarys.views.refresh;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.support.v7.widget.RecyclerView;
public class RecyclerViewWithHeaderFooter extends RecyclerView {
    public RecyclerViewWithHeaderFooter(Context c) { super(c); }
    public RecyclerViewWithHeaderFooter(Context c, AttributeSet a) { super(c, a); }
    public static class BaseViewHolder extends RecyclerView.ViewHolder { public BaseViewHolder(View v) { super(v); } }
}
