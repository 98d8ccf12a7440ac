package com.cmstopcloud.librarys.views.refresh;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
public abstract class PullToRefreshBases<T extends View> extends LinearLayout {
    public PullToRefreshBases(Context c) { super(c); }
    public PullToRefreshBases(Context c, AttributeSet a) { super(c, a); }
    public interface OnRefreshListener<V extends View> {}
    public interface OnViewPullDownListener {}
}
