// Replacement for the RecyclerViewPager library (com.recyclerviewpager), which is not served
// here: a RecyclerView that moves one page at a time, loops once it holds getMinLoopStartCount()
// items (the adapter is wrapped with a copy of the last item before the first and of the first
// after the last, and the pager jumps across when it settles on a copy), reports page changes in
// real item positions, and can turn the pages by itself at an interval.
package com.recyclerviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class LoopRecyclerViewPager extends RecyclerView {
    private static final int MIN_LOOP_START_COUNT = 2;

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPageChangedListener pageChangedListener;
    private LoopAdapter loopAdapter;
    private int currentActualPosition = -1;
    private long autoScrollInterval;
    private boolean autoScrolling;

    public LoopRecyclerViewPager(Context context) {
        super(context);
        init();
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        snapHelper.attachToRecyclerView(this);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(loopAdapter);
        currentActualPosition = -1;
        scrollToFirstPage();
    }

    /** The number of real items, without the copies added for looping. */
    public int getActualItemCount() {
        return loopAdapter == null ? 0 : loopAdapter.inner.getItemCount();
    }

    /** From this many items on, the pager loops and adapter positions are shifted by one. */
    public int getMinLoopStartCount() {
        return MIN_LOOP_START_COUNT;
    }

    private boolean isLooping() {
        return getActualItemCount() >= MIN_LOOP_START_COUNT;
    }

    private int toActualPosition(int adapterPosition) {
        int count = getActualItemCount();
        if (!isLooping() || count == 0) {
            return adapterPosition;
        }
        return ((adapterPosition - 1) % count + count) % count;
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.pageChangedListener = listener;
        if (listener != null && currentActualPosition >= 0) {
            listener.OnPageChanged(-1, currentActualPosition);
        }
    }

    private void scrollToFirstPage() {
        if (getActualItemCount() > 0) {
            scrollToPosition(isLooping() ? 1 : 0);
            post(new Runnable() {
                @Override
                public void run() {
                    updateCurrentPage();
                }
            });
        }
    }

    private int currentAdapterPosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return NO_POSITION;
        }
        View snapView = snapHelper.findSnapView(layoutManager);
        return snapView == null ? NO_POSITION : getChildAdapterPosition(snapView);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            int position = currentAdapterPosition();
            int count = getActualItemCount();
            if (isLooping() && position != NO_POSITION) {
                // on a copy at either end: jump to the real item it shows
                if (position == 0) {
                    scrollToPosition(count);
                } else if (position == count + 1) {
                    scrollToPosition(1);
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    updateCurrentPage();
                }
            });
        }
    }

    private void updateCurrentPage() {
        int position = currentAdapterPosition();
        if (position == NO_POSITION) {
            return;
        }
        int actual = toActualPosition(position);
        if (actual != currentActualPosition) {
            // the first page after new data is reported with -1 as the old position
            int old = currentActualPosition;
            currentActualPosition = actual;
            if (pageChangedListener != null) {
                pageChangedListener.OnPageChanged(old, actual);
            }
        }
    }

    /** Moves to the next page, centring it as a swipe would. */
    private void showNextPage() {
        int position = currentAdapterPosition();
        if (position == NO_POSITION || getAdapter() == null || position + 1 >= getAdapter().getItemCount()) {
            return;
        }
        View next = getLayoutManager().findViewByPosition(position + 1);
        if (next != null) {
            int[] distance = snapHelper.calculateDistanceToFinalSnap(getLayoutManager(), next);
            if (distance != null) {
                smoothScrollBy(distance[0], distance[1]);
                return;
            }
        }
        smoothScrollToPosition(position + 1);
    }

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (getActualItemCount() > 1) {
                showNextPage();
            }
            handler.postDelayed(this, autoScrollInterval);
        }
    };

    /** Turns to the next page every interval ms; nothing for an interval of 0 or less. */
    public void startAutoScroll(long interval) {
        autoScrollInterval = interval;
        stopAutoScroll();
        if (interval > 0) {
            autoScrolling = true;
            handler.postDelayed(autoScrollTask, interval);
        }
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(autoScrollTask);
    }

    /** Starts again with the last interval. */
    public void resumeAutoScroll() {
        startAutoScroll(autoScrollInterval);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // the user's finger holds the pages still; the interval starts again on release
        if (autoScrolling) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(autoScrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(autoScrollTask);
                handler.postDelayed(autoScrollTask, autoScrollInterval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(autoScrollTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrolling) {
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, autoScrollInterval);
        }
    }

    /** Shows the real adapter's items with a copy of each end at the other end when looping. */
    private class LoopAdapter extends Adapter<ViewHolder> {
        final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        LoopAdapter(Adapter adapter) {
            this.inner = adapter;
            setHasStableIds(false);
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                    currentActualPosition = -1;
                    scrollToFirstPage();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    onChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            int count = inner.getItemCount();
            return count >= MIN_LOOP_START_COUNT ? count + 2 : count;
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(toActualPosition(position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            inner.onBindViewHolder(holder, toActualPosition(position));
        }
    }
}
