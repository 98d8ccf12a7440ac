/*
 * A ViewPager that settles with its parent which of them handles a drag, reports taps as an index,
 * and pages itself on a timer. The page count and the current index come from setTopNum and
 * setCurrentIt rather than from the adapter, and both the tap report and the timer's wrap-around
 * use them. Touching down pauses the timer; lifting or cancelling the touch restarts it with the
 * last interval.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.drabetro.cloud.listener.IndexListener;

public class ChildViewPager extends ViewPager {

	private int childCount;
	private int currentIndex;
	PointF downPoint = new PointF();
	PointF currentPoint = new PointF();
	private IndexListener touchListener;

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean onInterceptTouchEvent(MotionEvent x) {
		// With any child count other than one, every event is taken from the children and handled
		// in onTouchEvent.
		if (getChildCount() != 1) {
			return true;
		}
		return false;
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE: {
			// With exactly one child, a move is not dispatched at all and the parent may intercept
			// it; any other move falls through to default and is dispatched normally.
			if (getChildCount() == 1) {
				this.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		default: {
			result = super.dispatchTouchEvent(ev);
		}
		break;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		currentPoint.x = event.getX();
		currentPoint.y = event.getY();
		float dX;
		float dY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopAutoScroll();
			downPoint.x = event.getX();
			downPoint.y = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			dX = event.getX() - downPoint.x;
			dY = event.getY() - downPoint.y;
			// A mostly horizontal drag stops the parent from taking the gesture while currentIndex
			// is below the count set by setTopNum.
			if (Math.abs(dX) > Math.abs(dY)) {
				if (this.currentIndex < this.childCount) {
					this.getParent().requestDisallowInterceptTouchEvent(true);
				} else if (currentIndex == 0) {
					this.setCurrentItem(currentIndex - 1);
				} else if (currentIndex == this.childCount - 1) {
					this.setCurrentItem(0);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			startAutoScroll(autoScrollInterval);
			this.getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_UP:
			startAutoScroll(autoScrollInterval);
			this.getParent().requestDisallowInterceptTouchEvent(false);
			dX = event.getX() - downPoint.x;
			dY = event.getY() - downPoint.y;
			// Movement under 10px on both axes counts as a tap and reports currentIndex, the value
			// last passed to setCurrentIt, not getCurrentItem.
			if (Math.abs(dX) < 10 && Math.abs(dY) < 10) {
				if (touchListener != null) {
					touchListener.onIndexChanged(currentIndex);
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setTopNum(int Childnum) {
		this.childCount = Childnum;

	}

	public void setCurrentIt(int CurrentNum) {
		this.currentIndex = CurrentNum;

	}


	public void setOnSingleTouchListener(IndexListener onSingleTouchListener) {
		this.touchListener = onSingleTouchListener;
	}
	//自动轮播部分
	private Runnable autoScrollTask = new Runnable() {

		@Override
		public void run() {

			// Wraps to page 0 after page childCount-1, then posts itself again so it keeps running
			// until it is removed.
			if (getCurrentItem() == childCount - 1) { // 如果到末尾
				setCurrentItem(0);
			} else { // 逐个滚动
				setCurrentItem(getCurrentItem() + 1);
			}
			postDelayed(this, autoScrollInterval);
		}
	};
	private long autoScrollInterval = 0;

	/**
	 * Start auto scroll
	 */
	public void startAutoScroll(long time) {
		// Clearing any pending run first keeps at most one task queued; an interval of zero or
		// less leaves nothing scheduled.
		removeCallbacks(autoScrollTask);
		this.autoScrollInterval = time;

		if (autoScrollInterval > 0) {
			postDelayed(autoScrollTask,autoScrollInterval);
		}

	}

	/**
	 * Stop auto scroll
	 */
	public void stopAutoScroll() {

		if (autoScrollInterval > 0) {
			removeCallbacks(autoScrollTask);
		}

	}

	public void pauseAutoScroll() {

		stopAutoScroll();

	}


	public void resumeAutoScroll() {

		// Restarts with the interval from the last startAutoScroll call.
		startAutoScroll(autoScrollInterval);
	}



}
