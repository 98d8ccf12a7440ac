// Replacement for the vendor refresh-view library (not served here), written from its callers:
// a RecyclerView that shows header views above the rows of its adapter. The adapter given to
// setAdapter is shown through an inner adapter that puts the headers first; getAdapter() still
// returns the caller's adapter, and the caller's adapter keeps its own (header-free) positions.
// Rows of a RecyclerRefreshCallbacks adapter report clicks to its listener.
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewWithHeaderFooter extends RecyclerView {

    /** The holder of every row of the app's recycler lists. */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final List<View> headerViews = new ArrayList<>();
    private Adapter contentAdapter;
    private HeaderAdapter headerAdapter;

    public RecyclerViewWithHeaderFooter(Context context) {
        super(context);
    }

    public RecyclerViewWithHeaderFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a full-width view above the rows, after the headers added before. */
    public void addHeaderView(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerViews.add(view);
        if (headerAdapter != null) {
            headerAdapter.notifyItemInserted(headerViews.size() - 1);
        }
    }

    /** The number of header views, i.e. the offset of the adapter's rows in the list. */
    public int getHeaderCount() {
        return headerViews.size();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (headerAdapter != null) {
            headerAdapter.release();
        }
        contentAdapter = adapter;
        headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        if (adapter instanceof RecyclerRefreshCallbacks) {
            ((RecyclerRefreshCallbacks) adapter).attachTo(this);
        }
        super.setAdapter(headerAdapter);
    }

    /** The adapter given to setAdapter (without the headers). */
    @Override
    public Adapter getAdapter() {
        return contentAdapter;
    }

    private static final int HEADER_TYPE_BASE = -1000000;

    /** Puts the header views before the content adapter's rows. */
    @SuppressWarnings("unchecked")
    private class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Adapter content;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + headerViews.size() + i, toPosition + headerViews.size() + i);
                }
            }
        };

        HeaderAdapter(Adapter content) {
            this.content = content;
            content.registerAdapterDataObserver(observer);
        }

        void release() {
            content.unregisterAdapterDataObserver(observer);
        }

        private boolean isHeaderType(int viewType) {
            return viewType <= HEADER_TYPE_BASE && viewType > HEADER_TYPE_BASE - headerViews.size();
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + content.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerViews.size()) {
                return HEADER_TYPE_BASE - position;
            }
            return content.getItemViewType(position - headerViews.size());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (isHeaderType(viewType)) {
                View header = headerViews.get(HEADER_TYPE_BASE - viewType);
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                BaseViewHolder holder = new BaseViewHolder(header);
                holder.setIsRecyclable(false);
                return holder;
            }
            final RecyclerView.ViewHolder holder = content.onCreateViewHolder(parent, viewType);
            if (content instanceof RecyclerRefreshCallbacks) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        if (position != NO_POSITION && position >= headerViews.size()) {
                            ((RecyclerRefreshCallbacks) content).performItemClick(position - headerViews.size(), v);
                        }
                    }
                });
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position >= headerViews.size()) {
                content.onBindViewHolder(holder, position - headerViews.size());
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (position >= headerViews.size()) {
                content.onBindViewHolder(holder, position - headerViews.size(), payloads);
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (!isHeaderType(holder.getItemViewType())) {
                content.onViewRecycled(holder);
            }
        }

        @Override
        public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
            return !isHeaderType(holder.getItemViewType()) && content.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            if (!isHeaderType(holder.getItemViewType())) {
                content.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (!isHeaderType(holder.getItemViewType())) {
                content.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            content.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            content.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
