/*
 * Horizontal card slider in which each NewItem in the inherited items list becomes a CardView with
 * a title, a thumbnail and an optional tag, sized from the screen width. A single item fills the
 * width at 16:9 with no elevation, while multiple items become narrower elevated cards with side
 * margins.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.utils.TagViewUtils;
import com.drabetro.maoming.R;

/**
 * Extends the raw BaseRecyclerAdapter, so items holds plain Objects and bindSlideItem casts each
 * one to NewItem.
 */
public class SlideAdapter extends BaseRecyclerAdapter {
    /**
     * This is handed to each SlideViewHolder when the holder is created, so it must be set before
     * the RecyclerView creates holders; existing holders keep the listener they were built with.
     */
    protected OnItemClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders only come from createSlideHolder, so both casts hold.
        bindSlideItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSlideHolder(parent, viewType);
    }

    public SlideAdapter(Context context) {
        super();
        this.context = context;
    }

    public SlideViewHolder createSlideHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.card_slide_view_item, parent, false);
        return new SlideViewHolder(view, clickListener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void bindSlideItem(ItemViewHolder holder, int position) {
        SlideViewHolder slideViewHolder = (SlideViewHolder) holder;
        NewItem slideNewItem = (NewItem) items.get(position);
        slideViewHolder.titleView.setText(slideNewItem.getTitle());
        // Set back to visible first, because a recycled holder may have had its tag hidden by the
        // last branch below.
        slideViewHolder.tagLayout.setVisibility(View.VISIBLE);
        // A poster_id of 0 gets the default tag for the item's appid; otherwise an identified item
        // gets the style for -2, and any other item has no tag.
        if (slideNewItem.getPoster_id() == 0) {
            TagViewUtils.applyDefaultTagStyle(context, slideViewHolder.tagLayout, slideViewHolder.tagView,
                    slideViewHolder.tagIconView, slideNewItem.getAppid(), R.color.color_ffffff,
                    true);
        } else if (slideNewItem.isHas_ident()) {
            TagViewUtils.applyDefaultTagStyle(context, slideViewHolder.tagLayout, slideViewHolder.tagView,
                    slideViewHolder.tagIconView, -2, R.color.color_ffffff, true);
        } else {
            slideViewHolder.tagLayout.setVisibility(View.GONE);
        }
        ImageLoaderUtils.displayImage(slideNewItem.getThumb(), slideViewHolder.imageView,
                ImageOptionsUtils.getListOptions(10));
        int screenWidth = ScreenUtils.getScreenWidth(context);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) slideViewHolder.cardView.getLayoutParams();
        // With one item, a 1080 px screen gives a width of 1080 and a height of 1080 / 16 * 9 = 67
        // * 9 = 603, because of integer division.
        if (getItemCount() == 1) {
            slideViewHolder.cardView.setCardElevation(0);
            slideViewHolder.cardView.setMaxCardElevation(0);
            slideViewHolder.cardView.setUseCompatPadding(false);
            layoutParams.width = screenWidth;
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.height = (layoutParams.width / 16) * 9;
        } else {
            slideViewHolder.cardView.setUseCompatPadding(true);
            slideViewHolder.cardView.setMaxCardElevation(context.getResources().getDimension(R.dimen.DIMEN_4DP));
            slideViewHolder.cardView.setCardElevation(context.getResources().getDimension(R.dimen.DIMEN_4DP));
            // With multiple items, the width is the screen minus two DIMEN_24DP margins, and the
            // height is the 16:9 share of that width plus twice DIMEN_4DP, the elevation set
            // above.
            layoutParams.width = (int) (screenWidth - (2 * context.getResources().getDimension(R.dimen.DIMEN_24DP)));
            layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.DIMEN_2DP), 0, (int) context.getResources().getDimension(R.dimen.DIMEN_2DP), 0);
            layoutParams.height = (int) ((layoutParams.width / 16) * 9 + 2 * context.getResources().getDimension(R.dimen.DIMEN_4DP));
        }
        // The params are written back on every bind, so a reused holder takes the size for the
        // current item count.
        slideViewHolder.cardView.setLayoutParams(layoutParams);
    }

    public static class SlideViewHolder extends ItemViewHolder {

        public TextView titleView;
        public ImageView imageView;
        public TextView tagView;
        public LinearLayout tagLayout;
        public TextView tagIconView;
        public CardView cardView;

        /**
         * The superclass constructor registers the root view's click handler; the lookups below
         * expect card_slide_view_item to contain all six ids.
         */
        public SlideViewHolder(View view, OnItemClickListener listener) {
            super(view, listener);
            titleView = (TextView) view.findViewById(R.id.tv_title_card_slide);
            imageView = (ImageView) view.findViewById(R.id.iv_card_slide);
            tagView = (TextView) view.findViewById(R.id.tv_tag_card_slide);
            tagLayout = (LinearLayout) view.findViewById(R.id.tag_ll_card_slide);
            tagIconView = (TextView) view.findViewById(R.id.tv_tag_ic_card_slide);
            cardView = (CardView) view.findViewById(R.id.card_view_slide_item);
        }
    }
}
