// Replacement for the vendor refresh-view library (not served here), written from its callers:
// the grid that PullToRefreshGridView wraps. The app adds no header or footer rows to it, so it
// is a plain GridView here.
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewWithHeaderAndFooter extends GridView {

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
