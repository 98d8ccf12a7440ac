package com.cmstopcloud.librarys.views.refresh;
import android.content.Context;
import android.util.AttributeSet;
import java.lang.Object;
public class PullToRefreshRecyclerView extends PullToRefreshBases<RecyclerViewWithHeaderFooter> {
    public PullToRefreshRecyclerView(Context c) { super(c); }
    public PullToRefreshRecyclerView(Context c, AttributeSet a) { super(c, a); }
}
