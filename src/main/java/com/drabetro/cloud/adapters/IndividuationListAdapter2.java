/*
 * Renders a personalised feed in which each IndividuationListEntity becomes one composite custom
 * view. getItemViewType picks the type by checking the entity's lists in a fixed order: service
 * strip (1), subscribed news block (2), platform account block (3). onCreateViewHolder builds the
 * matching holder, and onBindViewHolder casts to it and binds. Each holder passes clicks from
 * inside its view to the one OnItemClickListener, with the row type, the adapter position and the
 * position inside the row. The listener field is read at click time, so it can be set after rows
 * are bound.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.views.BaseIndividuationNewsView;
import com.drabetro.cloud.views.FiveIndividuationNewsView;
import com.drabetro.cloud.views.IndividuationPlatformView;
import com.drabetro.cloud.views.IndividuationScrollView;
import com.cmstopcloud.librarys.views.refresh.RecyclerRefreshCallbacks;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

public class IndividuationListAdapter2 extends RecyclerRefreshCallbacks<IndividuationListEntity> {
    /**
     * Can be null; every click path checks it before calling.
     */
    private OnItemClickListener listener;

    public IndividuationListAdapter2(Context context) {
        super(context);
        // This context builds every item view in onCreateViewHolder.
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        IndividuationListEntity entity = getItem(position);
        // A null entity falls back to the base class's view type, which gets the empty-view
        // holder.
        if (entity == null) {
            return super.getItemViewType(position);
        }
        // Order matters. An entity with both a non-empty service list and a non-empty lists list
        // is type 1, and its news list is never shown.
        if (entity.getService() != null && entity.getService().size() > 0) {
            //服务
            return 1;
        } else if (entity.getLists() != null && entity.getLists().size() > 0) {
            //个性化订阅
            return 2;
        } else if (entity.getCtmedia() != null && entity.getCtmedia().size() > 0) {
            //平台号
            return 3;
        } else {
            // An entity whose three lists are all null or empty also falls back to the base type.
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1, 2 or 3 gets an empty view.
        RecyclerViewWithHeaderFooter.BaseViewHolder holder = new RecyclerViewWithHeaderFooter.BaseViewHolder(new View(context));
        // View types other than 1, 2 and 3 keep the blank holder created above.
        switch (viewType) {
            case 1:
                holder = new ScrollViewHolder(new IndividuationScrollView(context));
                break;
            case 2:
                holder = new NewsViewHolder(new FiveIndividuationNewsView(context));
                break;
            case 3:
                holder = new PlatformViewHolder(new IndividuationPlatformView(context));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Other view types bind nothing, which matches the blank view they were given.
        switch (viewType) {
            case 1:
                ScrollViewHolder scrollViewHolder = (ScrollViewHolder) holder;
                scrollViewHolder.bind(position);
                break;
            case 2:
                NewsViewHolder newsHolder = (NewsViewHolder) holder;
                newsHolder.bind(position);
                break;
            case 3:
                PlatformViewHolder platformViewHolder = (PlatformViewHolder) holder;
                platformViewHolder.bind(position);
                break;
        }
    }

    class ScrollViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        IndividuationScrollView scrollView;

        ScrollViewHolder(IndividuationScrollView itemView) {
            super(itemView);
            scrollView = itemView;
        }

        /**
         * Holders are reused, so each bind replaces both the data and the click listener. The
         * callback keeps the parentPosition current at bind time.
         */
        void bind(final int parentPosition) {
            scrollView.bindData(items.get(parentPosition).getService());
            scrollView.setOnIndividuationServiceItemClickListener(
                    new IndividuationScrollView.OnIndividuationServiceItemClickListener() {
                        @Override
                        public void onItemAction(View v, int position) {
                            if (listener != null) {
                                // Service clicks report type 1 with isPlatform false.
                                listener.onItemClick(1, v, parentPosition, position, false);
                            }
                        }
                    });
        }
    }

    class NewsViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        FiveIndividuationNewsView newsView;

        NewsViewHolder(FiveIndividuationNewsView itemView) {
            super(itemView);
            newsView = itemView;
        }

        /**
         * Passes the whole entity to the news view, not just its lists, and rebinds the click
         * listener for this row.
         */
        void bind(final int parentPosition) {
            newsView.setData(items.get(parentPosition));
            newsView.setOnNewsItemClickListener(
                    new BaseIndividuationNewsView.OnNewsItemClickListener() {
                        @Override
                        public void onNewsItemClick(View v, int position) {
                            if (listener != null) {
                                listener.onItemClick(2, v, parentPosition, position, false);
                            }
                        }
                    });
        }
    }

    class PlatformViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {

        private IndividuationPlatformView platformView;

        PlatformViewHolder(IndividuationPlatformView itemView) {
            super(itemView);
            platformView = itemView;
        }

        /**
         * The platform view takes two listeners. A follow action reports isPlatform true. A tap on
         * a card news item reports false. Both use type 3.
         */
        void bind(final int parentPosition) {
            platformView.bindData(items.get(parentPosition));
            platformView.setOnIndividuationPlatformFollowClickListener(
                    new IndividuationPlatformView.OnIndividuationPlatformFollowClickListener() {
                        @Override
                        public void onItemAction(View v, int position) {
                            if (listener != null) {
                                listener.onItemClick(3, v, parentPosition, position, true);
                            }
                        }
                    });
            platformView.setOnCardSlideNewsViewItemClickListener(
                    new IndividuationPlatformView.OnCardSlideNewsViewItemClickListener() {
                        @Override
                        public void onItemAction(View v, int position) {
                            if (listener != null) listener.onItemClick(3, v, parentPosition, position, false);
                        }
                    });
        }
    }

    /**
     * Holders read this field when a click happens, so changing it affects rows that are already
     * bound.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * type is 1, 2 or 3 as in getItemViewType. parentPosition is the adapter row, and position is
     * the index inside that row's view. isPlatform is true only for a platform follow action.
     */
    public interface OnItemClickListener {
        void onItemClick(int type, View v, int parentPosition, int position, boolean isPlatform);
    }
}
