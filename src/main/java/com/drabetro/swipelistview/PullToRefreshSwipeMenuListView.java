/*
 * Every touch passes through onInterceptTouchEvent and onTouchEvent, which share the touch state,
 * the down point and the touched and open rows. Once a move passes the touch slop, the gesture is
 * classed as a sideways swipe of a row's menu, a pull of the header, or plain scrolling. The
 * header's height is the pull distance, and a refresh starts when a released pull reaches the
 * threshold. Load-more is started from the internal scroll listener when the visible range reaches
 * the last position. At most one row is tracked as open, and SwipeMenuAdapter makes each row a
 * SwipeMenuLayout bound to a new menu.
 */
package com.drabetro.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.drabetro.maoming.R;
import com.drabetro.swipelistview.menu.bean.SwipeMenu;
import com.drabetro.swipelistview.menu.bean.SwipeMenuItem;
import com.drabetro.swipelistview.menu.listener.OnMenuItemClickListener;
import com.drabetro.swipelistview.menu.listener.SwipeMenuCreator;
import com.drabetro.swipelistview.pulltorefresh.interfaces.IXListViewListener;

/**
 * A ListView whose rows reveal a menu of buttons when swiped to the left (built for each row by
 * the SwipeMenuCreator), with pull-down refresh above the first row and load-more when the last
 * row comes into view.
 *
 * The list has one header row (the refresh header), so OnItemClickListener positions are one
 * above the data index; menu clicks report the data index. Refresh and load-more go to the
 * IXListViewListener; the list shows them running until stopRefresh() / stopLoadMore().
 */
public class PullToRefreshSwipeMenuListView extends ListView {

    /**
     * The pull distance is divided by this, so a finger move of 90 px grows the header by 50 px.
     */
    private static final float PULL_RATIO = 1.8f;

    private final int touchSlop;
    /**
     * Header height in pixels that a released pull must reach to start a refresh: 60 dp, which is
     * 120 px at density 2.
     */
    private final int refreshThreshold;

    private final LinearLayout headerView;
    private final TextView headerStateView;
    private final TextView headerTimeView;
    private final TextView footerView;

    private boolean pullRefreshEnabled;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Starts true so load-more works before any caller sets it; startRefresh sets it true again.
     */
    private boolean hasMoreData = true;
    private IXListViewListener xListViewListener;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnScrollListener userScrollListener;

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_PULL = 2;
    private static final int TOUCH_SCROLL = 3;
    /**
     * Gesture class of the current touch. It is set on the first move past the slop and reset on
     * down, up and cancel, so a touch classed as a swipe stays one until it ends.
     */
    private int touchState = TOUCH_NONE;
    private float downX;
    private float downY;
    /**
     * Screen-relative Y of the previous move; a pull grows the header by the change since then,
     * not since the down point.
     */
    private float lastY;
    /**
     * The row under the down point, or null when that point is on the header, the footer or empty
     * space.
     */
    private SwipeMenuLayout touchedLayout;
    /**
     * The one row whose menu was left fully open after a swipe, or null; it is cleared when that
     * view is bound to another position.
     */
    private SwipeMenuLayout openLayout;

    public PullToRefreshSwipeMenuListView(Context context) {
        this(context, null);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshThreshold = dp(60);

        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setGravity(Gravity.CENTER);
        headerStateView = new TextView(context);
        headerStateView.setGravity(Gravity.CENTER);
        headerStateView.setTextColor(Color.GRAY);
        headerTimeView = new TextView(context);
        headerTimeView.setGravity(Gravity.CENTER);
        headerTimeView.setTextColor(Color.GRAY);
        headerTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        headerTimeView.setVisibility(GONE);
        headerView.addView(headerStateView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerView.addView(headerTimeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // a list measures a header of height 0 by its content, so the header sits in a holder that keeps its height
        FrameLayout headerHolder = new FrameLayout(context);
        // The header starts at height 0, so it is hidden; setHeaderHeight changes only this inner
        // height.
        headerHolder.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Added as not selectable, so taps on the header fire no item click.
        addHeaderView(headerHolder, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(Color.GRAY);
        footerView.setPadding(0, dp(12), 0, dp(12));
        footerView.setVisibility(GONE);
        // The footer is not selectable either, and it stays GONE until updateFooter shows it.
        addFooterView(footerView, null, false);

        // The list's own listener is set here once; the public setOnScrollListener only stores the
        // caller's listener, which this one forwards to.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // totalItemCount includes the header and the footer, so with 10 rows it is 12, and
                // load-more starts only once the visible range reaches position 11, the footer.
                int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
                // A list with no data rows, only the header and footer, never asks for more.
                if (dataCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    startLoadMore();
                }
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---- what the callers set ----

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The framework wraps this adapter again for the header and footer, so getAdapter() counts
        // them and updateFooter subtracts them.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The caller's listener is kept aside instead of replacing the internal one that drives
        // load-more.
        userScrollListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            // Disabling collapses a header that may still show a pull or a refresh; the refreshing
            // flag is left as it is.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        updateFooter();
    }

    public void setXListViewListener(IXListViewListener listener) {
        xListViewListener = listener;
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
        // With a new creator, the open menu is closed and the visible rows are bound again, so
        // their menus are rebuilt.
        closeOpenMenu();
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    /**
     * The "last refreshed" text shown in the refresh header.
     */
    public void setRefreshTime(String time) {
        headerTimeView.setText(time);
        headerTimeView.setVisibility(TextUtils.isEmpty(time) ? GONE : VISIBLE);
    }

    /**
     * false stops load-more at the end of the list (until set true again).
     */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        // The "data is over" footer needs load-more enabled, no more data and at least one row.
        updateFooter();
    }

    public void stopRefresh() {
        refreshing = false;
        // refreshing is cleared first, so setHeaderHeight also resets the label to the refresh
        // text.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        updateFooter();
    }

    // ---- pull refresh and load more ----

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        // Negative heights from an upward pull are clamped to 0.
        params.height = Math.max(0, height);
        headerView.setLayoutParams(params);
        // The label follows the refreshing flag, so callers must change that flag before calling
        // here.
        if (refreshing) {
            headerStateView.setText(R.string.loading);
        } else {
            headerStateView.setText(R.string.refresh);
        }
    }

    private int getHeaderHeight() {
        return headerView.getLayoutParams().height;
    }

    private void startRefresh() {
        refreshing = true;
        // A refresh starts a new data set, so load-more is allowed again; the header is held open
        // at the threshold height while the listener works.
        setHasMoreData(true);
        setHeaderHeight(refreshThreshold);
        if (xListViewListener != null) {
            xListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Skipped while a load-more or a refresh runs, so onLoadMore is not called again until
        // stopLoadMore clears the flag.
        if (!pullLoadEnabled || !hasMoreData || loadingMore || refreshing || xListViewListener == null) {
            return;
        }
        loadingMore = true;
        updateFooter();
        xListViewListener.onLoadMore();
    }

    private void updateFooter() {
        ListAdapter adapter = getAdapter();
        // The count from getAdapter() includes the header and the footer, which are taken off
        // here; it is 0 when no adapter is set.
        int dataCount = adapter == null ? 0 : adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
        if (loadingMore) {
            footerView.setText(R.string.loading);
            footerView.setVisibility(VISIBLE);
        } else if (pullLoadEnabled && !hasMoreData && dataCount > 0) {
            footerView.setText(R.string.dataisover);
            footerView.setVisibility(VISIBLE);
        } else {
            footerView.setVisibility(GONE);
        }
    }

    // ---- touch: swipe menus and pull ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beginTouch(ev);
                // Intercepting on down gives the whole touch to onTouchEvent, where the down
                // closes the open menu; no row sees any part of that touch.
                if (openLayout != null && touchedLayout != openLayout) {
                    // a touch outside the open row closes it and does nothing else
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // a sideways move over a row with a menu is a swipe, even when the row's
                // content would take the touch
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A move counts as sideways only when dx passes both the slop and dy. With slop
                // 16, dx 20 and dy 10 is a swipe, but dx 20 and dy 25 is not. Rows without a menu
                // never swipe.
                if (touchState == TOUCH_NONE && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                        && touchedLayout != null && touchedLayout.hasMenu()) {
                    touchState = TOUCH_SWIPE;
                    // Returning true sends ACTION_CANCEL to the child and the later moves to
                    // onTouchEvent, where touchState is already TOUCH_SWIPE.
                    return true;
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void beginTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        lastY = ev.getRawY();
        touchState = TOUCH_NONE;
        // pointToPosition counts the header, so subtracting the first visible position picks the
        // child view; the header and footer are not SwipeMenuLayouts and give null.
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        touchedLayout = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beginTouch(ev);
                // TOUCH_SCROLL keeps the rest of this touch from becoming a swipe or a pull.
                if (openLayout != null && touchedLayout != openLayout) {
                    closeOpenMenu();
                    touchState = TOUCH_SCROLL;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (touchState == TOUCH_NONE) {
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && touchedLayout != null
                            && touchedLayout.hasMenu()) {
                        touchState = TOUCH_SWIPE;
                        // The list's own handling is cancelled, so it drops the press and any
                        // scroll it had started.
                        cancelListTouch(ev);
                    } else if (Math.abs(dy) > touchSlop) {
                        // A pull needs a downward move from the very top while no refresh runs;
                        // any other vertical move is a normal scroll.
                        touchState = pullRefreshEnabled && !refreshing && dy > 0 && isAtTop() ? TOUCH_PULL : TOUCH_SCROLL;
                        if (touchState == TOUCH_PULL) {
                            cancelListTouch(ev);
                        }
                    }
                }
                if (touchState == TOUCH_SWIPE) {
                    // A closed row moved 40 px left gets offset 40; an open row with a 200 px menu
                    // moved 40 px right gets 160. swipeTo clamps the result to 0..menu width.
                    touchedLayout.swipeTo(touchedLayout == openLayout ? touchedLayout.getMenuWidth() - dx : -dx);
                    return true;
                }
                if (touchState == TOUCH_PULL) {
                    float deltaY = (ev.getRawY() - lastY) / PULL_RATIO;
                    lastY = ev.getRawY();
                    // The header grows by the damped change since the last move, and
                    // setSelection(0) keeps the list pinned to the top while it does.
                    setHeaderHeight((int) (getHeaderHeight() + deltaY));
                    setSelection(0);
                    // Once an upward move has closed the header, the remaining moves scroll the
                    // list instead.
                    if (getHeaderHeight() <= 0 && deltaY < 0) {
                        touchState = TOUCH_SCROLL;
                    }
                    return true;
                }
                // lastY follows the finger while the touch is not yet classed, so the first pull
                // move grows the header only by the change since the previous move.
                lastY = ev.getRawY();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_SWIPE) {
                    // A row released past half its menu opens fully: with a 200 px menu, offset
                    // 120 opens and 90 closes. A cancel settles the same way.
                    if (touchedLayout.getOffset() > touchedLayout.getMenuWidth() / 2) {
                        touchedLayout.swipeTo(touchedLayout.getMenuWidth());
                        openLayout = touchedLayout;
                    } else {
                        touchedLayout.swipeTo(0);
                        if (openLayout == touchedLayout) {
                            openLayout = null;
                        }
                    }
                    touchState = TOUCH_NONE;
                    return true;
                }
                if (touchState == TOUCH_PULL) {
                    // A cancelled pull never refreshes, and a release below the threshold drops
                    // the header back to 0.
                    if (getHeaderHeight() >= refreshThreshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    touchState = TOUCH_NONE;
                    return true;
                }
                // Only a tap that stayed within the slop qualifies; a tap over the exposed buttons
                // is left to the buttons.
                if (touchState == TOUCH_NONE && openLayout != null && touchedLayout == openLayout
                        && ev.getActionMasked() == MotionEvent.ACTION_UP && !openLayout.isOnMenu(ev.getX())) {
                    // a tap on the open row's content closes its menu
                    closeOpenMenu();
                    // The list's pending press is cancelled so the tap does not also fire an item
                    // click.
                    cancelListTouch(ev);
                    return true;
                }
                touchState = TOUCH_NONE;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        // The list is at the top when position 0, the header, is first and its top is not above
        // the padding; an empty list counts as at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void cancelListTouch(MotionEvent ev) {
        // A copy of the event set to ACTION_CANCEL goes straight to ListView's own handler, past
        // this class's gesture logic, and the copy is recycled afterwards.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void closeOpenMenu() {
        if (openLayout != null) {
            openLayout.swipeTo(0);
            openLayout = null;
        }
    }

    // ---- rows ----

    /**
     * Wraps every row of the caller's adapter in a SwipeMenuLayout holding the row's menu.
     */
    private class SwipeMenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            View content;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                // A recycled row passes its old content back to the caller's adapter as
                // convertView.
                content = adapter.getView(position, layout.getContentView(), parent);
            } else {
                layout = new SwipeMenuLayout(getContext());
                content = adapter.getView(position, null, parent);
            }
            // This view is being bound to another position, so it no longer stands for the open
            // row; bind below also closes it.
            if (layout == openLayout) {
                openLayout = null;
            }
            // The creator gets no position, only a new menu on each bind; with no creator the menu
            // is empty and the row cannot be swiped.
            SwipeMenu menu = new SwipeMenu();
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            layout.bind(content, menu, position);
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers register with the caller's adapter, so its data change notices reach the
            // list directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through unchanged; recycled views of any type are SwipeMenuLayouts,
            // since getView returns only those.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    /**
     * A row: the menu buttons at the right edge, covered by the row's content, which slides left
     * to reveal them.
     */
    private class SwipeMenuLayout extends FrameLayout {
        private final LinearLayout menuView;
        private View contentView;
        /**
         * The adapter position this row was last bound to, read by menu clicks when they happen.
         */
        private int position;
        private int menuWidth;
        private float offset;

        SwipeMenuLayout(Context context) {
            super(context);
            // AbsListView.LayoutParams, because the list is the parent of the row.
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            // The menu sits at the right edge under the content, which is added after it and so is
            // drawn on top.
            addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        }

        View getContentView() {
            return contentView;
        }

        void bind(View content, final SwipeMenu menu, int position) {
            this.position = position;
            if (content != contentView) {
                if (contentView != null) {
                    removeView(contentView);
                }
                // A view that still has a parent cannot be added, so content the adapter took from
                // elsewhere is detached first.
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                contentView = content;
                addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            menuView.removeAllViews();
            menuWidth = 0;
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                // A title size of 0 or less keeps the TextView's default size.
                if (item.getTitleSize() > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                button.setTextColor(item.getTitleColor());
                button.setBackground(item.getBackground());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so a recycled row reports the
                        // position it is bound to now; the menu closes before the listener runs.
                        int dataPosition = SwipeMenuLayout.this.position;
                        closeOpenMenu();
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(dataPosition, menu, index);
                        }
                    }
                });
                // Each button takes its item's own width, and the sum of these widths is the menu
                // width that caps the swipe.
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
            // Every bind starts the row closed, which matches getView clearing openLayout.
            swipeTo(0);
        }

        boolean hasMenu() {
            return menuWidth > 0;
        }

        int getMenuWidth() {
            return menuWidth;
        }

        float getOffset() {
            return offset;
        }

        boolean isOnMenu(float x) {
            // Only the exposed strip at the right edge counts: with width 1080 and offset 200, x
            // from 880 up.
            return offset > 0 && x >= getWidth() - offset;
        }

        /**
         * Slides the content left by offset pixels (0 closed, the menu width fully open).
         */
        void swipeTo(float offset) {
            this.offset = Math.max(0, Math.min(menuWidth, offset));
            if (contentView != null) {
                contentView.setTranslationX(-this.offset);
            }
            // While closed the menu is INVISIBLE, so it can be neither seen nor touched under the
            // content.
            menuView.setVisibility(this.offset > 0 ? VISIBLE : INVISIBLE);
        }
    }
}
