package com.cmstopcloud.librarys.views.refresh;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
public class GridViewWithHeaderAndFooter extends GridView {
    public GridViewWithHeaderAndFooter(Context c) { super(c); }
    public GridViewWithHeaderAndFooter(Context c, AttributeSet a) { super(c, a); }
}
