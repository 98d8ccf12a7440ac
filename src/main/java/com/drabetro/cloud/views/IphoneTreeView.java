package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list whose current group title stays pinned at the top while its children scroll,
 * as in the iPhone contact list. The pinned view is set with setHeaderView and filled by the
 * adapter, which implements HeaderAdapter. When the last child of a group reaches the top, the
 * next group title pushes the pinned one up and out. Tapping the pinned title collapses or
 * expands its group.
 */
public class IphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener {

    /** Header state: no pinned title. */
    public static final int PINNED_HEADER_GONE = 0;
    /** Header state: the pinned title is shown in place. */
    public static final int PINNED_HEADER_VISIBLE = 1;
    /** Header state: the pinned title is being pushed up by the next group. */
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    private static final int MAX_ALPHA = 255;

    private View headerView;
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;
    private HeaderAdapter headerAdapter;
    private OnScrollListener outerScrollListener;
    private float downX;
    private float downY;

    public IphoneTreeView(Context context) {
        super(context);
        init();
    }

    public IphoneTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IphoneTreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnScrollListener(this);
    }

    /**
     * The given scroll listener still gets every call; the pinned title is updated first.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        outerScrollListener = listener;
    }

    /**
     * The view shown pinned at the top, laid out with the given params.
     */
    public void setHeaderView(View view, ViewGroup.LayoutParams params) {
        headerView = view;
        if (headerView != null) {
            headerView.setLayoutParams(params);
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        headerAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible && headerView != null) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    /**
     * Places the pinned title for the row at the given flat list position.
     */
    public void configureHeaderView(int position) {
        if (headerView == null || headerAdapter == null || getExpandableListAdapter() == null
                || getExpandableListAdapter().getGroupCount() == 0) {
            headerVisible = false;
            return;
        }
        long packed = getExpandableListPosition(position);
        int groupPosition = getPackedPositionGroup(packed);
        int childPosition = getPackedPositionChild(packed);
        if (groupPosition < 0) {
            // A list header or footer row is at the top.
            headerVisible = false;
            return;
        }
        int state = headerAdapter.getHeaderState(groupPosition, childPosition);
        switch (state) {
            case PINNED_HEADER_GONE:
                headerVisible = false;
                break;
            case PINNED_HEADER_VISIBLE:
                headerAdapter.updateGroupHeader(headerView, groupPosition, childPosition, MAX_ALPHA);
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case PINNED_HEADER_PUSHED_UP:
            default:
                View firstView = getChildAt(0);
                if (firstView == null) {
                    headerVisible = false;
                    break;
                }
                int bottom = firstView.getBottom();
                int y;
                int alpha;
                // While the last child's bottom is above the title height, the title moves up
                // with it and fades.
                if (bottom < headerHeight) {
                    y = bottom - headerHeight;
                    alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
                } else {
                    y = 0;
                    alpha = MAX_ALPHA;
                }
                headerAdapter.updateGroupHeader(headerView, groupPosition, childPosition, alpha);
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerVisible && headerView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    if (downX <= headerWidth && downY <= headerHeight) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    float x = ev.getX();
                    float y = ev.getY();
                    float offsetX = Math.abs(x - downX);
                    float offsetY = Math.abs(y - downY);
                    // A tap on the pinned title (little movement, inside its bounds).
                    if (x <= headerWidth && y <= headerHeight && offsetX <= headerWidth
                            && offsetY <= headerHeight) {
                        onHeaderClick();
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void onHeaderClick() {
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = getPackedPositionGroup(packed);
        if (groupPosition < 0 || headerAdapter == null) {
            return;
        }
        if (headerAdapter.getGroupState(groupPosition) == 1) {
            collapseGroup(groupPosition);
            headerAdapter.setGroupStatus(groupPosition, 0);
        } else {
            expandGroup(groupPosition);
            headerAdapter.setGroupStatus(groupPosition, 1);
        }
        setSelectedGroup(groupPosition);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem);
        invalidate();
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Implemented by the adapter of an IphoneTreeView to fill and place the pinned group title.
     */
    public interface HeaderAdapter {
        /**
         * One of PINNED_HEADER_GONE, PINNED_HEADER_VISIBLE or PINNED_HEADER_PUSHED_UP for the row
         * at the top; childPosition is -1 for a group row.
         */
        int getHeaderState(int groupPosition, int childPosition);

        /**
         * Fills the pinned view for the group; alpha runs from 0 to 255 while it is pushed out.
         */
        void updateGroupHeader(View header, int groupPosition, int childPosition, int alpha);

        /**
         * Stores the expanded (1) or collapsed (0) state chosen by tapping the pinned title.
         */
        void setGroupStatus(int groupPosition, int status);

        int getGroupState(int groupPosition);
    }
}
