// Replacement for the vendor refresh-view library (not served here), written from its callers:
// pull-down refresh and load-more (see PullToRefreshBases) around a GridViewWithHeaderAndFooter.
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshGridView extends PullToRefreshBases<GridViewWithHeaderAndFooter> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
        return new GridViewWithHeaderAndFooter(context);
    }
}
