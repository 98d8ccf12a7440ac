package com.cmstopcloud.librarys.views.refresh;
import android.content.Context;
import android.util.AttributeSet;
import java.lang.Object;
public class PullToRefreshGridView extends PullToRefreshBases<GridViewWithHeaderAndFooter> {
    public PullToRefreshGridView(Context c) { super(c); }
    public PullToRefreshGridView(Context c, AttributeSet a) { super(c, a); }
}
