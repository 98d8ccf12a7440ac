/*
 * Draws the adapter's texts as rows of a fixed height around the current item and turns touch
 * drags, flings and settling animations into pixel offsets. Movement from ACTION_MOVE and from the
 * Scroller through computeScroll both go through scrollByOffset. That method folds whole items
 * into currentItem, clamps at both ends and notifies the listeners. settle then animates the
 * leftover offset back to zero, so the wheel rests exactly on an item. setCurrentItem and
 * setViewAdapter reset the offset and stop any running animation.
 */
package com.drabetro.cloud.utils.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.drabetro.cloud.utils.wheelview.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows a few items of its adapter around the current one, which sits in
 * the middle between two lines. Dragging or flinging scrolls the items; when the wheel comes to
 * rest it snaps to the nearest item, which becomes the current item and is reported to the
 * changing listeners.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private ArrayWheelAdapter<?> adapter;
    /**
     * Listeners are called in the order they were added; notifyChanged iterates over a copy, so a
     * listener may add another during its callback without a ConcurrentModificationException.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Index of the item on the centre row; setViewAdapter, setCurrentItem and scrollByOffset keep
     * it within 0 to count-1, and it is 0 when the adapter is empty.
     */
    private int currentItem;

    /** Scroll offset in pixels from the current item; positive moves towards later items. */
    private int scrollOffset;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint selectedPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fixed row height of 40dp in pixels, set once in the constructor; the measured height, the
     * fling bounds and every offset are derived from it.
     */
    private final int itemHeight;

    private final Scroller scroller;
    /**
     * Obtained on the first touch event of a gesture and recycled on ACTION_UP or ACTION_CANCEL.
     */
    private VelocityTracker velocityTracker;
    private float lastY;
    /**
     * Scroller position already applied. computeScroll passes only the change since the last frame
     * to scrollByOffset, so this must be reset to 0 before each fling or startScroll, which both
     * start at 0.
     */
    private int lastScrollerY;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(textSize);
        selectedPaint.setColor(Color.BLACK);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        // At least one pixel wide, one dp on denser screens.
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        scroller.forceFinished(true);
        scrollOffset = 0;
        // A shorter adapter would leave currentItem past its end, so it is clamped to the last
        // item (0 when empty) without telling the listeners.
        if (currentItem >= getItemsCount()) {
            currentItem = Math.max(0, getItemsCount() - 1);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setVisibleItems(int count) {
        // At least one row; requestLayout is needed because onMeasure derives the height from this
        // count.
        visibleItems = Math.max(1, count);
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item (out-of-range indexes are ignored) and tells the changing
     * listeners when it differs from the old one.
     */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return;
        }
        // Stops any fling or settle so that computeScroll cannot move the wheel away from the
        // chosen item.
        scroller.forceFinished(true);
        scrollOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChanged(old, index);
        }
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void notifyChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, 5 visible items of 40dp give 200dp plus padding, which resolveSize trims to
        // an AT_MOST limit or replaces with an EXACTLY size.
        int desiredHeight = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        int height = resolveSize(desiredHeight, heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getSuggestedMinimumWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float top = centerY - itemHeight / 2f;
        // The two lines frame the centre row and are drawn even when the adapter is empty.
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        if (count == 0) {
            return;
        }
        // One row more than half on each side, so rows partly scrolled into view at the edges are
        // drawn too: for 5 visible items, half is 3 and up to 7 rows are drawn. scrollByOffset
        // keeps scrollOffset within half an item, so firstOffset works out to 0.
        int half = visibleItems / 2 + 1;
        int firstOffset = scrollOffset / itemHeight;
        for (int i = -half + firstOffset; i <= half + firstOffset; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            float itemCenter = centerY + i * itemHeight - scrollOffset;
            // The row whose centre lies within half an item of the view's centre gets the selected
            // paint, so the highlight moves from row to row while dragging.
            TextPaint paint = Math.abs(itemCenter - centerY) < itemHeight / 2f ? selectedPaint : textPaint;
            CharSequence text = TextUtils.ellipsize(adapter.getItemText(index), paint, getWidth(), TextUtils.TruncateAt.END);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // ascent is negative and descent positive, so subtracting their mean centres the
            // glyphs vertically on itemCenter.
            float baseline = itemCenter - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text.toString(), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the drag over.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // A finger moving up gives a positive dy, which scrolls towards later items.
                scrollByOffset((int) (lastY - y));
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    lastScrollerY = 0;
                    // An upward fling has negative velocity, so it is negated to scroll towards
                    // later items, as a drag does. The bounds of one wheel length either way are
                    // wider than needed, because scrollByOffset stops the scroller at the first
                    // and last item.
                    scroller.fling(0, 0, 0, -velocity, 0, 0, -itemHeight * getItemsCount(), itemHeight * getItemsCount());
                    postInvalidateOnAnimation();
                } else {
                    settle();
                }
                break;
        }
        return true;
    }

    /**
     * Moves the items by dy pixels; crossing half an item makes the next item current. The wheel
     * stops at the first and the last item.
     */
    private void scrollByOffset(int dy) {
        int count = getItemsCount();
        scrollOffset += dy;
        // With itemHeight 100, currentItem 3 and scrollOffset 0, a dy of 160 gives steps 1 and
        // rest 60. Since 60 is over 50, steps becomes 2 and target 5, and scrollOffset ends at 160
        // - 200 = -40, so item 5 is drawn 40 pixels below the centre.
        int steps = scrollOffset / itemHeight;
        int rest = scrollOffset % itemHeight;
        if (Math.abs(rest) > itemHeight / 2) {
            steps += rest > 0 ? 1 : -1;
        }
        int target = currentItem + steps;
        if (target < 0) {
            target = 0;
        } else if (target >= count) {
            target = count - 1;
        }
        int moved = target - currentItem;
        scrollOffset -= moved * itemHeight;
        // Past either end the leftover offset is dropped and a running fling is stopped, so the
        // wheel cannot be pulled beyond the first or last item.
        if ((target == 0 && scrollOffset < 0) || (target == count - 1 && scrollOffset > 0)) {
            scrollOffset = 0;
            scroller.forceFinished(true);
        }
        if (moved != 0) {
            int old = currentItem;
            currentItem = target;
            notifyChanged(old, target);
        }
        invalidate();
    }

    private void settle() {
        if (scrollOffset != 0) {
            lastScrollerY = 0;
            // Animates from 0 to -scrollOffset over 200 ms while computeScroll feeds the steps to
            // scrollByOffset; for example, an offset of -40 is scrolled by +40 back onto the
            // current item.
            scroller.startScroll(0, 0, 0, -scrollOffset, 200);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int dy = y - lastScrollerY;
            lastScrollerY = y;
            if (dy != 0) {
                scrollByOffset(dy);
            }
            // A finished fling can leave a partial offset, which settle animates away. After a
            // settle the offset is 0, so settle starts nothing and the chain ends.
            if (scroller.isFinished()) {
                settle();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }
}
