/*
 * Uses a ViewDragHelper to let the user drag the top child sideways, clamped between the closed
 * and open positions, and settles it into one of them on release. The status field holds the
 * logical state, which setStatus updates at once even while a smooth slide is still running;
 * computeScroll drives that slide frame by frame. The children are looked up after inflation or at
 * the first layout; with fewer than two the layout ignores drags and setStatus only records the
 * status. onLayout restores the open offset and keeps the hidden child at the right edge.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * List row that slides open sideways. Child 0 is the hidden layout (for example a delete button)
 * lying at the right edge; child 1 is the row itself, on top. Dragging the row left by more than
 * half the hidden width opens it, anything less snaps it back closed.
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    private View hiddenView;
    private View itemView;
    private int hiddenWidth;
    private final ViewDragHelper dragHelper;
    private Status status = Status.Close;
    private OnSwipeStatusListener listener;

    public SwipeListLayout(Context context) {
        this(context, null);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        this.listener = listener;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Opens or closes the row, sliding when smooth is true. The listener hears of the new status
     * only when it changes.
     */
    public void setStatus(Status newStatus, boolean smooth) {
        // Before the children are known only the status is recorded; the next layout then places
        // an open row.
        if (itemView == null) {
            changeStatus(newStatus);
            return;
        }
        // Open puts the row's left edge at minus the hidden width, e.g. -160 px for a 160 px wide
        // delete button.
        int left = newStatus == Status.Open ? -hiddenWidth : 0;
        if (smooth) {
            // smoothSlideViewTo returns true while the row still has to move; the following frames
            // come through computeScroll.
            if (dragHelper.smoothSlideViewTo(itemView, left, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // Moves by the difference from the current left, so the row lands on the target from
            // any dragged position.
            itemView.offsetLeftAndRight(left - itemView.getLeft());
            layoutHidden();
        }
        // The status and the listener change before a smooth slide has finished.
        changeStatus(newStatus);
    }

    private void changeStatus(Status newStatus) {
        if (status != newStatus) {
            status = newStatus;
            if (listener != null) {
                listener.onSwipeStatusChanged(newStatus);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        // Only the first two children are used; any further children are left alone.
        if (getChildCount() >= 2) {
            hiddenView = getChildAt(0);
            itemView = getChildAt(1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout built in code has no inflate step, so the children are looked up here instead.
        if (itemView == null) {
            findChildren();
        }
        if (itemView == null) {
            return;
        }
        // Read after super.onLayout has measured the children; the drag range, the clamp and the
        // open offset all use this width.
        hiddenWidth = hiddenView.getMeasuredWidth();
        // Layout puts the row back at 0, so an open row is moved out again.
        if (status == Status.Open) {
            itemView.offsetLeftAndRight(-hiddenWidth - itemView.getLeft());
        }
        layoutHidden();
    }

    private void layoutHidden() {
        if (hiddenView == null) {
            return;
        }
        int width = getWidth();
        // Keeps the hidden view's own top and bottom and sets its right edge to this layout's
        // width.
        hiddenView.layout(width - hiddenWidth, hiddenView.getTop(), width, hiddenView.getBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper starts intercepting once it sees a drag begin on the row, taking the gesture
        // from the row's own children.
        return itemView != null && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemView == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Every event is consumed so the helper sees the whole gesture after intercepting it.
        return true;
    }

    @Override
    public void computeScroll() {
        // Runs on each frame; continueSettling returns true while the row is still moving, so the
        // next frame is requested until it stops.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == itemView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper detect horizontal drags even when the row is
            // clickable.
            return hiddenWidth;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The row moves only between fully closed (0) and fully open (-hiddenWidth).
            return Math.max(-hiddenWidth, Math.min(0, left));
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (listener == null) {
                return;
            }
            // Settling does not notify; onSwipeEnd comes when a release or smooth slide has
            // settled to idle.
            if (state == ViewDragHelper.STATE_DRAGGING) {
                listener.onSwipeStart();
            } else if (state == ViewDragHelper.STATE_IDLE) {
                listener.onSwipeEnd();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // More than half, release speed ignored: with a hidden width of 160, a row at -81
            // opens, while one at -80 closes because 80 > 80 is false.
            boolean open = -releasedChild.getLeft() > hiddenWidth / 2;
            setStatus(open ? Status.Open : Status.Close, true);
        }
    }

    public interface OnSwipeStatusListener {
        void onSwipeStatusChanged(Status status);

        void onSwipeStart();

        void onSwipeEnd();
    }
}
