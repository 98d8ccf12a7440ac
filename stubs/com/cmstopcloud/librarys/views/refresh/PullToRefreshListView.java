package com.cmstopcloud.librarys.views.refresh;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
public class PullToRefreshListView extends PullToRefreshBases<ListView> {
    public PullToRefreshListView(Context c) { super(c); }
    public PullToRefreshListView(Context c, AttributeSet a) { super(c, a); }
}
