/*
 * A vertical container that scrolls its header (detail_top_bg) out of view before the current
 * ViewPager page's list may scroll, and pulls the header back when that list is at its top and the
 * finger moves down. onMeasure sizes the pager to the layout height minus the menu and, when
 * visible, the recommend view, so once the header has scrolled away the pager fills the rest.
 * scrollTo clamps the offset to 0..topViewMaxScroll; every call updates topViewFullyScrolled and
 * notifies the listener. onInterceptTouchEvent decides when a move belongs to this layout,
 * onTouchEvent drags and flings it, and dispatchTouchEvent hands the gesture over by replaying a
 * move as CANCEL then DOWN. All three handlers share lastTouchY.
 */
package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.drabetro.cloud.views.AutoHorizontalScrollView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class ScrollLayout extends LinearLayout {
    private OverScroller scroller;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    private VelocityTracker velocityTracker;
    /**
     * The header's measured height minus one, set in onSizeChanged. A 600 px header gives 599, so
     * scrolling stops with one pixel row of the header still on screen.
     */
    private int topViewMaxScroll;

    /**
     * 上一次触摸点的Y坐标
     **/
    private float lastTouchY;
    /**
     * 是否正在拖动,避免重复判断
     **/
    private boolean dragging;
    /**
     * 判断外部滑动事件的阀值
     **/
    private int touchSlop;

    private View topView;
    private View recommendView;
    private AutoHorizontalScrollView menuScrollView;

    private ViewPager viewPager;
    private PullToRefreshRecyclerView refreshRecyclerView;
    private RecyclerViewWithHeaderFooter recyclerView;


    private OnTopViewStateChangedListener stateListener;

    /**
     * 表示正在把触摸事件传递给child
     **/
    private boolean passingTouchToChild = false;

    //顶部视图是否已完全滚出
    private boolean topViewFullyScrolled = false;

    /**
     * Only the attribute-set constructor exists, so the view is built from XML. The touch-slop and
     * fling thresholds come from ViewConfiguration, already scaled to pixels for this screen.
     */
    public ScrollLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        setOrientation(LinearLayout.VERTICAL);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onMeasure, onSizeChanged and the touch code use these references without null checks, so
        // the layout must contain all four ids.
        topView = findViewById(R.id.detail_top_bg);
        recommendView = findViewById(R.id.recommend_services);
        viewPager = (ViewPager) findViewById(R.id.platform_viewpager);
        menuScrollView = (AutoHorizontalScrollView) findViewById(R.id.horizontal_menu);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The pager's height is written after super.onMeasure has measured the children, so the
        // new value applies on the next measure pass. Example: 1920 px layout, 120 px menu and 300
        // px recommend view give 1500 px; with the recommend view GONE it is 1800 px.
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();

        if(recommendView.getVisibility() == GONE){
            params.height = getMeasuredHeight() - menuScrollView.getMeasuredHeight();
        }else {
            params.height = getMeasuredHeight() - menuScrollView.getMeasuredHeight() - recommendView.getMeasuredHeight();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        topViewMaxScroll = topView.getMeasuredHeight() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reached for events this layout intercepted or that no child consumed. The tracker is
        // created lazily here and released on UP or CANCEL.
        obtainVelocityTracker();
        velocityTracker.addMovement(ev);
        boolean consumer = true;
        int action = ev.getAction();
        float touchY = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //手指按下时中断正在进行的滚动
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // Returning true for DOWN keeps this layout as the target for the rest of the
                // gesture.
                lastTouchY = touchY;
                return consumer;
            case MotionEvent.ACTION_MOVE:
                float dy = touchY - lastTouchY;
                // Scrolling starts only after the finger passes touchSlop; with a 24 px slop, a 10
                // px move scrolls nothing.
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Negated so an upward finger move (negative dy) raises scrollY and pushes the
                    // header up. scrollTo clamps the result.
                    scrollBy(0, (int) -dy);
                    //如果滚动到最大，把事件传递给子视图，需要设置个标记，否则这次的move事件也会滚动父视图
                    //这个判断很重要
                    boolean topOutMovingUp = getScrollY() == topViewMaxScroll && dy < 0;
                    if (topOutMovingUp) {
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        dispatchTouchEvent(ev);
                        passingTouchToChild = false;
                    }
                }
                lastTouchY = touchY;
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                //VelocityTracker速度追踪，用户计算手指准备离开屏幕的那一刹那的速度
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocityY) > minFlingVelocity) {
                    // An upward swipe has a negative Y velocity, so negating it flings toward
                    // larger scrollY and hides the header.
                    fling(-velocityY);
                }
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                releaseVelocityTracker();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            default:
                break;
        }
        // Every event that reaches a break is also passed to LinearLayout's handler, and that
        // result is what gets returned.
        consumer = super.onTouchEvent(ev);
        return consumer;
    }

    public void fling(int velocityY) {
        // Horizontal position is fixed at 0 and the vertical end is bounded to
        // 0..topViewMaxScroll. computeScroll then applies each step.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, topViewMaxScroll);
        invalidate();
    }


    @Override
    public void scrollTo(int x, int y) {
        // Clamps, for example, −20 to 0 and 800 to 599 when the maximum is 599.
        if (y < 0) {
            y = 0;
        }
        if (y > topViewMaxScroll) {
            y = topViewMaxScroll;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
        // Recomputed and reported on every call, even when the offset did not change; the listener
        // receives the clamped y.
        topViewFullyScrolled = getScrollY() == topViewMaxScroll;
        if(stateListener != null){
            stateListener.onStateChanged(topViewFullyScrolled,y);
        }
    }

    @Override
    public void computeScroll() {
        // Runs on each frame while a fling is active and invalidates again until the scroller
        // finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float touchY = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here before the intercept and touch handlers run, so their first dy is
                // measured from the DOWN point.
                lastTouchY = touchY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = touchY - lastTouchY;


                //顶部视图已完全滚出且列表在顶部时向下滑动，取消当前事件并以DOWN重新分发，让父布局接管
                getCurrentRecyclerView();
                // Without a list for the current page, events are dispatched normally.
                if(recyclerView  == null){
                    return super.dispatchTouchEvent(ev);
                }
                // The child at the index equal to the first visible position is checked; when that
                // position is 0, a top of 0 means the list shows its start.
                View firstChild = recyclerView.getChildAt(getFirstVisiblePosition());
                boolean listAtTopNotYetPassed = !passingTouchToChild && firstChild != null && firstChild.getTop() == 0;
                boolean topOutMovingDown = topViewFullyScrolled && dy > 0;
                if (listAtTopNotYetPassed && topOutMovingDown) {
                    // The flag stops this handover from repeating on later moves. onTouchEvent
                    // clears it again once the header is fully scrolled out by an upward drag.
                    passingTouchToChild = true;
                    //这个事件无需父类处理
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    // The copy keeps the event's coordinates so it can be re-sent as a fresh DOWN
                    // after the CANCEL has gone through this method again.
                    MotionEvent ev1 = MotionEvent.obtain(ev);
                    dispatchTouchEvent(ev);

                    ev1.setAction(MotionEvent.ACTION_DOWN);
                    return dispatchTouchEvent(ev1);
                }
            default:
                break;
        }
        //否则还是由父类处理
        return super.dispatchTouchEvent(ev);

    }

    /**
     * Expects a FragmentStatePagerAdapter whose fragments contain platform_home_recyclerview.
     * instantiateItem returns the fragment already held for the current page. If the index is out
     * of range, the previous recyclerView stays.
     */
    private void getCurrentRecyclerView() {
        int currentItem = viewPager.getCurrentItem();
        PagerAdapter adapter = viewPager.getAdapter();
        if (currentItem >= 0 && currentItem < adapter.getCount()) {
            FragmentStatePagerAdapter fragmentAdapter = (FragmentStatePagerAdapter) adapter;
            Fragment fragment = (Fragment) fragmentAdapter.instantiateItem(viewPager, currentItem);
            refreshRecyclerView = (PullToRefreshRecyclerView) fragment.getView().findViewById(R.id.platform_home_recyclerview);
            recyclerView = refreshRecyclerView.getRefreshableView();
        }
    }

    /**
     * Returns 0 when there is no list, no layout manager, or a manager that is not a
     * LinearLayoutManager.
     */
    private int getFirstVisiblePosition() {
        int position = 0;
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    position = linearLayoutManager.findFirstVisibleItemPosition();
                }
            }
        }
        return position;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = true;
        int action = ev.getAction();
        float touchY = ev.getY();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                lastTouchY = touchY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = touchY - lastTouchY;
                getCurrentRecyclerView();
                // Intercepts a move past touchSlop when the header is not fully gone, or when the
                // list is at its top and the finger moves down. Example: header half visible and
                // dy = −40 intercepts; header gone, list at its top and dy = +40 also intercepts.
                if (Math.abs(dy) > touchSlop && recyclerView != null) {
                    dragging = true;
                    View firstChild = recyclerView.getChildAt(getFirstVisiblePosition());
                    boolean topViewNotFullyScrolled = !topViewFullyScrolled ;
                    boolean listAtTopMovingDown = firstChild != null && firstChild.getTop() == 0 && dy > 0;
                    if (topViewNotFullyScrolled || listAtTopMovingDown) {
                        obtainVelocityTracker();
                        // Resetting the last position here makes onTouchEvent measure its first dy
                        // from the intercepting move, not from the original DOWN.
                        lastTouchY = touchY;
                        velocityTracker.addMovement(ev);
                        return result;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends any drag state at gesture end whether or not this layout intercepted.
                dragging = false;
                releaseVelocityTracker();
                break;
            default:
                break;
        }
        result = super.onInterceptTouchEvent(ev);
        return result;
    }

    private void obtainVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Recycling returns the tracker to the system pool; nulling the field lets
     * obtainVelocityTracker create a new one for the next gesture.
     */
    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public void setOnTopViewStateChanged(OnTopViewStateChangedListener onTopViewStateChanged) {
        this.stateListener = onTopViewStateChanged;
    }

    /**
     * Called on every scrollTo with whether the header is fully scrolled out and the clamped
     * offset.
     */
    public interface OnTopViewStateChangedListener {
        void onStateChanged(boolean fullyScrolled, int scrollY);
    }

}
