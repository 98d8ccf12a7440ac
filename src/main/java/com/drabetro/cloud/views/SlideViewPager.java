/*
 * Adds to a ViewPager a switch that turns its paging off, and reports gestures to an
 * OnScrollListener. dispatchTouchEvent sees every touch before the normal dispatch. It reports
 * drag offsets measured from the down point, and it reports up or down swipes in which vertical
 * movement dominates.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SlideViewPager extends ViewPager {
    private OnScrollListener scrollListener;

    private MotionEvent downEvent;
    /**
     * Paging stays on until setScanScroll(false) is called.
     */
    private boolean canScroll = true;

    public SlideViewPager(Context context) {
        super(context);
    }

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When paging is off, the pager neither consumes nor intercepts touches, but children
        // still receive them through dispatch.
        if (canScroll) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canScroll) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Copies the down event, because the framework may reuse the original object;
                // later offsets are measured from this copy.
                downEvent = MotionEvent.obtain(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollListener != null) {
                    scrollListener.onMove(ev.getX() - downEvent.getX(), ev.getY() - downEvent.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                float endX = ev.getX();
                float endY = ev.getY();
                // A vertical travel of 10 pixels or less counts as no swipe.
                if (Math.abs(endY - downEvent.getY()) <= 10) {
                    break;
                }

                // Only swipes whose vertical travel is at least the horizontal travel count. For
                // example, dx 20 and dy -80 is an upward swipe and calls initVoiceControl.
                if (Math.abs(endY - downEvent.getY()) >= Math.abs(endX - downEvent.getX())) {
                    if (endY > downEvent.getY()) {
                        if (scrollListener != null) {
                            scrollListener.onSwipeDown();
                        }
                    } else {
                        if (scrollListener != null) {
                            scrollListener.initVoiceControl();
                        }
                    }
                }
                break;
        }
        // Every event still goes through normal dispatch, so the listener only observes and never
        // blocks paging.
        return super.dispatchTouchEvent(ev);
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnScrollListener {
        void onMove(float moveX, float moveY);
        void onSwipeDown();
        void initVoiceControl();
    }
}
