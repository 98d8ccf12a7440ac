package com.cmstopcloud.librarys.views.refresh;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
public class ReversePullToRefreshListView extends PullToRefreshBases<ListView> {
    public ReversePullToRefreshListView(Context c) { super(c); }
    public ReversePullToRefreshListView(Context c, AttributeSet a) { super(c, a); }
}
