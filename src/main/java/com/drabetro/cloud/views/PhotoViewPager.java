package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Picture pager. A swipe past either end is reported to the OnDirectListener: 0 when the user
 * drags right on the first page (back out of the gallery), 1 when the user drags left on the last
 * page. Touch errors thrown by zoomable pages during multi-touch are swallowed.
 */
public class PhotoViewPager extends ViewPager {

    private OnDirectListener directListener;
    private float downX;
    private float downY;
    private final int minSwipe;

    public PhotoViewPager(Context context) {
        super(context);
        minSwipe = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        minSwipe = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public void setMyDirectListener(OnDirectListener directListener) {
        this.directListener = directListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // A pointer index can go stale while a page zooms with two fingers.
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (directListener != null && getAdapter() != null && Math.abs(dx) > minSwipe
                        && Math.abs(dx) > Math.abs(dy)) {
                    int current = getCurrentItem();
                    if (current == 0 && dx > 0) {
                        directListener.onDirect(0);
                    } else if (current == getAdapter().getCount() - 1 && dx < 0) {
                        directListener.onDirect(1);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * direct is 0 for a swipe past the first page and 1 for a swipe past the last page.
     */
    public interface OnDirectListener {
        void onDirect(int direct);
    }
}
