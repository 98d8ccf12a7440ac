// Replacement for the vendor refresh-view library (not served here), written from its callers:
// a container around one scrolling view (a list, grid or recycler view) that adds
// - pull-down refresh: dragging down while the view is at its top reveals a header; released
//   past the header's height it refreshes (OnRefreshListener.onPullDownToRefresh) until
//   onPullDownRefreshComplete(); the header shows a hint, a spinner and the last-update label;
// - load more: with scroll loading on, scrolling down to the end of the content (or, with pull
//   loading on, dragging up past the footer there) shows a footer and asks for more
//   (OnRefreshListener.onPullUpToRefresh) until onPullUpRefreshComplete();
//   setHasMoreData(false) stops it.
// The header and footer are built in code; their content views carry the ids
// pull_to_refresh_header_content and pull_to_load_footer_content that the app looks up.
package com.cmstopcloud.librarys.views.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.maoming.R;

public abstract class PullToRefreshBases<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBases<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBases<V> refreshView);
    }

    /** Told when the header starts to show and when it is hidden again. */
    public interface OnViewPullDownListener {
        void onPullStart();

        void onPullEnd();
    }

    static final int STATE_RESET = 0;
    static final int STATE_PULL = 1;
    static final int STATE_RELEASE = 2;
    static final int STATE_REFRESHING = 3;
    static final int STATE_NO_MORE_DATA = 4;

    /** The finger moves the header by 1 / OFFSET_RATIO of its own travel. */
    private static final float OFFSET_RATIO = 2.5f;
    private static final int SCROLL_DURATION = 150;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    private int headerHeight;
    private int footerHeight;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean scrollLoadEnabled = false;
    private boolean hasMoreData = true;
    private boolean interceptEnabled = true;
    private boolean handlingDrag = false;
    private float lastMotionY = -1;
    private float downMotionY = -1;
    private int pullDownState = STATE_RESET;
    private int pullUpState = STATE_RESET;
    private OnRefreshListener<T> refreshListener;
    private OnViewPullDownListener pullDownListener;
    private AbsListView.OnScrollListener listScrollListener;
    private RecyclerView.OnScrollListener recyclerScrollListener;
    private ValueAnimator scrollAnimator;

    public PullToRefreshBases(Context context) {
        this(context, null);
    }

    public PullToRefreshBases(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        watchScrolling(refreshableView);
    }

    /** Builds the scrolling view this container wraps. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setOnViewPullDownListener(OnViewPullDownListener listener) {
        pullDownListener = listener;
    }

    /** The scroll listener of a list or grid; it is told everything the view reports. */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        listScrollListener = listener;
    }

    /** The scroll listener of a recycler view; it is told everything the view reports. */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerScrollListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    public boolean isPullRefreshing() {
        return pullDownState == STATE_REFRESHING;
    }

    public boolean isPullLoading() {
        return pullUpState == STATE_REFRESHING;
    }

    /** false: the footer says there is no more data and no more loads are asked for. */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        if (!isPullLoading()) {
            footerLayout.setState(hasMoreData ? STATE_RESET : STATE_NO_MORE_DATA);
        }
    }

    /** The background colour (a colour value) of the footer. */
    public void setFooterBackgroundColor(int color) {
        footerLayout.setBackgroundColor(color);
    }

    /** The time in the header's "Last updated" line; an empty label hides the line. */
    public void setLastUpdatedLabel(CharSequence label) {
        headerLayout.setLastUpdatedLabel(label);
    }

    /** Shows the header refreshing and, after delayMillis, asks the listener for a refresh. */
    public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
                scrollContentTo(-headerHeight, smoothScroll ? SCROLL_DURATION : 0);
            }
        }, delayMillis);
    }

    /** Ends a pull-down refresh: the header slides away. */
    public void onPullDownRefreshComplete() {
        if (isPullRefreshing()) {
            pullDownState = STATE_RESET;
            interceptEnabled = false;
            scrollContentTo(0, SCROLL_DURATION);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    interceptEnabled = true;
                    headerLayout.setState(STATE_RESET);
                }
            }, SCROLL_DURATION);
        }
    }

    /** Ends a load: the footer slides away (or says there is no more data). */
    public void onPullUpRefreshComplete() {
        if (isPullLoading()) {
            pullUpState = STATE_RESET;
            interceptEnabled = false;
            scrollContentTo(0, SCROLL_DURATION);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    interceptEnabled = true;
                    footerLayout.setState(hasMoreData ? STATE_RESET : STATE_NO_MORE_DATA);
                }
            }, SCROLL_DURATION);
        }
    }

    private void startRefreshing() {
        if (isPullRefreshing()) {
            return;
        }
        pullDownState = STATE_REFRESHING;
        headerLayout.setState(STATE_REFRESHING);
        if (refreshListener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListener.onPullDownToRefresh(PullToRefreshBases.this);
                }
            }, SCROLL_DURATION);
        }
    }

    private void startLoading() {
        if (isPullLoading()) {
            return;
        }
        pullUpState = STATE_REFRESHING;
        footerLayout.setState(STATE_REFRESHING);
        scrollContentTo(footerHeight, SCROLL_DURATION);
        if (refreshListener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListener.onPullUpToRefresh(PullToRefreshBases.this);
                }
            }, SCROLL_DURATION);
        }
    }

    /** Called when scrolling stops or moves on down: at the end of the content this loads more. */
    private void loadMoreIfAtEnd() {
        if (scrollLoadEnabled && hasMoreData && !isPullRefreshing() && hasContent() && isReadyForPullUp()) {
            startLoading();
        }
    }

    private boolean hasContent() {
        if (refreshableView instanceof AbsListView) {
            return ((AbsListView) refreshableView).getCount() > 0;
        }
        if (refreshableView instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) refreshableView).getAdapter();
            return adapter != null && adapter.getItemCount() > 0;
        }
        return true;
    }

    /** The wrapped view shows its first line: a drag down pulls the header. */
    protected boolean isReadyForPullDown() {
        if (refreshableView instanceof AbsListView) {
            return !((AbsListView) refreshableView).canScrollList(-1);
        }
        return !refreshableView.canScrollVertically(-1);
    }

    /** The wrapped view shows its last line: a drag up pulls the footer. */
    protected boolean isReadyForPullUp() {
        if (refreshableView instanceof AbsListView) {
            return !((AbsListView) refreshableView).canScrollList(1);
        }
        return !refreshableView.canScrollVertically(1);
    }

    private void watchScrolling(View view) {
        if (view instanceof AbsListView) {
            ((AbsListView) view).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView list, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
                        loadMoreIfAtEnd();
                    }
                    if (listScrollListener != null) {
                        listScrollListener.onScrollStateChanged(list, scrollState);
                    }
                }

                @Override
                public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Scrolled (the content is taller than the list) down to its last row.
                    if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && list.canScrollList(-1)) {
                        loadMoreIfAtEnd();
                    }
                    if (listScrollListener != null) {
                        listScrollListener.onScroll(list, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            });
        } else if (view instanceof RecyclerView) {
            ((RecyclerView) view).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        loadMoreIfAtEnd();
                    }
                    if (recyclerScrollListener != null) {
                        recyclerScrollListener.onScrollStateChanged(recyclerView, newState);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) {
                        loadMoreIfAtEnd();
                    }
                    if (recyclerScrollListener != null) {
                        recyclerScrollListener.onScrolled(recyclerView, dx, dy);
                    }
                }
            });
        }
    }

    // ---- layout: the wrapped view fills this view; the header sits above it and the footer
    // below it, out of sight until the content is scrolled.

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measureChild(headerLayout, widthMeasureSpec, unspecified);
        measureChild(footerLayout, widthMeasureSpec, unspecified);
        measureChild(refreshableView, widthMeasureSpec, heightMeasureSpec);
        int width = refreshableView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        int height = refreshableView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        headerHeight = pullRefreshEnabled ? headerLayout.getMeasuredHeight() : 0;
        footerHeight = footerLayout.getMeasuredHeight();
        headerLayout.layout(left, top - headerLayout.getMeasuredHeight(), right, top);
        refreshableView.layout(left, top, right, bottom);
        footerLayout.layout(left, bottom, right, bottom + footerHeight);
        if (isPullRefreshing() && getScrollY() == 0 && headerHeight > 0) {
            scrollContentTo(-headerHeight, 0);
        }
    }

    // ---- dragging

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!interceptEnabled || (!pullRefreshEnabled && !pullLoadEnabled)) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            handlingDrag = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && handlingDrag) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                downMotionY = lastMotionY;
                handlingDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - downMotionY;
                if (Math.abs(deltaY) > touchSlop || isPullRefreshing() || isPullLoading()) {
                    if (pullRefreshEnabled && isReadyForPullDown()) {
                        handlingDrag = getScrollY() < 0 || deltaY > 0.5f;
                    } else if (pullLoadEnabled && isReadyForPullUp()) {
                        handlingDrag = getScrollY() > 0 || deltaY < -0.5f;
                    }
                    if (handlingDrag) {
                        lastMotionY = event.getY();
                    }
                }
                break;
            default:
                break;
        }
        return handlingDrag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                downMotionY = lastMotionY;
                handlingDrag = false;
                return pullRefreshEnabled || pullLoadEnabled;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - lastMotionY;
                lastMotionY = event.getY();
                if (pullRefreshEnabled && isReadyForPullDown() && getScrollY() <= 0) {
                    pullHeader(deltaY / OFFSET_RATIO);
                    handlingDrag = true;
                } else if (pullLoadEnabled && isReadyForPullUp() && getScrollY() >= 0) {
                    pullFooter(deltaY / OFFSET_RATIO);
                    handlingDrag = true;
                } else {
                    handlingDrag = false;
                }
                return handlingDrag;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!handlingDrag) {
                    return false;
                }
                handlingDrag = false;
                if (getScrollY() < 0) {
                    if (pullRefreshEnabled && pullDownState == STATE_RELEASE) {
                        startRefreshing();
                    }
                    resetHeader();
                } else if (getScrollY() > 0) {
                    if (pullLoadEnabled && pullUpState == STATE_RELEASE) {
                        startLoading();
                    }
                    resetFooter();
                }
                return true;
            default:
                return false;
        }
    }

    private void pullHeader(float delta) {
        int scrollY = getScrollY();
        if (delta < 0 && scrollY - delta >= 0) {
            scrollContentTo(0, 0);
            return;
        }
        scrollContentTo((int) (scrollY - delta), 0);
        if (headerHeight > 0 && !isPullRefreshing()) {
            pullDownState = Math.abs(getScrollY()) > headerHeight ? STATE_RELEASE : STATE_PULL;
            headerLayout.setState(pullDownState);
        }
    }

    private void pullFooter(float delta) {
        int scrollY = getScrollY();
        if (delta > 0 && scrollY - delta <= 0) {
            scrollContentTo(0, 0);
            return;
        }
        scrollContentTo((int) (scrollY - delta), 0);
        if (footerHeight > 0 && !isPullLoading()) {
            if (!hasMoreData) {
                pullUpState = STATE_NO_MORE_DATA;
            } else {
                pullUpState = Math.abs(getScrollY()) > footerHeight ? STATE_RELEASE : STATE_PULL;
            }
            footerLayout.setState(pullUpState);
        }
    }

    private void resetHeader() {
        if (isPullRefreshing()) {
            scrollContentTo(-headerHeight, SCROLL_DURATION);
        } else {
            pullDownState = STATE_RESET;
            scrollContentTo(0, SCROLL_DURATION);
        }
    }

    private void resetFooter() {
        if (isPullLoading()) {
            scrollContentTo(footerHeight, SCROLL_DURATION);
        } else {
            pullUpState = STATE_RESET;
            footerLayout.setState(hasMoreData ? STATE_RESET : STATE_NO_MORE_DATA);
            scrollContentTo(0, SCROLL_DURATION);
        }
    }

    /** Scrolls the content (negative: header shown, positive: footer shown), in duration ms. */
    private void scrollContentTo(int y, int duration) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        if (duration <= 0 || getScrollY() == y) {
            setContentScroll(y);
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(duration);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setContentScroll((Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    private void setContentScroll(int y) {
        int old = getScrollY();
        scrollTo(0, y);
        if (pullDownListener != null) {
            if (old >= 0 && y < 0) {
                pullDownListener.onPullStart();
            } else if (old < 0 && y >= 0) {
                pullDownListener.onPullEnd();
            }
        }
    }

    /** The header or footer: a spinner or arrow beside a hint and, in the header, the last-update time. */
    private static class LoadingLayout extends LinearLayout {
        private final boolean header;
        private final ProgressBar progressBar;
        private final TextView arrowView;
        private final TextView hintView;
        private final TextView timeView;
        private int state = -1;

        LoadingLayout(Context context, boolean header) {
            super(context);
            this.header = header;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            setId(header ? R.id.pull_to_refresh_header_content : R.id.pull_to_load_footer_content);
            int padding = dp(10);
            setPadding(padding, padding, padding, padding);
            setMinimumHeight(dp(header ? 60 : 50));

            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            LayoutParams iconParams = new LayoutParams(dp(20), dp(20));
            iconParams.rightMargin = dp(10);
            addView(progressBar, iconParams);
            arrowView = new TextView(context);
            arrowView.setText(header ? "\u2193" : "\u2191");
            arrowView.setGravity(Gravity.CENTER);
            arrowView.setTextColor(Color.GRAY);
            LayoutParams arrowParams = new LayoutParams(dp(20), dp(20));
            arrowParams.rightMargin = dp(10);
            addView(arrowView, arrowParams);

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            hintView = new TextView(context);
            hintView.setTextColor(Color.GRAY);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            texts.addView(hintView);
            timeView = new TextView(context);
            timeView.setTextColor(Color.GRAY);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            timeView.setVisibility(GONE);
            texts.addView(timeView);
            addView(texts);
            setState(STATE_RESET);
        }

        void setLastUpdatedLabel(CharSequence label) {
            timeView.setText(getResources().getString(R.string.last_updated, label == null ? "" : label));
            timeView.setVisibility(header && !TextUtils.isEmpty(label) ? VISIBLE : GONE);
        }

        void setState(int newState) {
            if (state == newState) {
                return;
            }
            state = newState;
            progressBar.setVisibility(newState == STATE_REFRESHING ? VISIBLE : GONE);
            arrowView.setVisibility(newState == STATE_REFRESHING || newState == STATE_NO_MORE_DATA ? GONE : VISIBLE);
            boolean turned = newState == STATE_RELEASE;
            arrowView.setRotation(turned ? 180 : 0);
            switch (newState) {
                case STATE_RELEASE:
                    hintView.setText(header ? R.string.release_to_refresh : R.string.release_to_load_more);
                    break;
                case STATE_REFRESHING:
                    hintView.setText(R.string.loading);
                    break;
                case STATE_NO_MORE_DATA:
                    hintView.setText(R.string.no_more_items);
                    break;
                default:
                    hintView.setText(header ? R.string.pull_to_refresh : R.string.pull_to_load_more);
                    break;
            }
        }

        private int dp(int value) {
            return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
