/*
 * Builds RecyclerView rows that carry the base slide behaviour plus an extra location area with
 * its own click. Binding first runs the base bindSlideItem and then sets the location click. The
 * item click listener goes to each holder when it is created, while the location listener is read
 * only at click time.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drabetro.maoming.R;

public class PoliticianSlideAdapter extends SlideAdapter {
    protected OnLocationClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder always returns a holder made by
        // createSlideHolder.
        bindSlideItem((BaseRecyclerAdapter.ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSlideHolder(parent, viewType);
    }

    public PoliticianSlideAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public SlideViewHolder createSlideHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.politician_slide_view_item, parent, false);
        // Hands the clickListener held at creation time to the new holder.
        return new PoliticianSlideViewHolder(view, clickListener);
    }

    @Override
    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
        // Holders made after this call get the listener through createSlideHolder.
        this.clickListener = listener;
    }

    @Override
    public void bindSlideItem(BaseRecyclerAdapter.ItemViewHolder holder, final int position) {
        super.bindSlideItem(holder, position);
        // This cast holds because createSlideHolder only makes PoliticianSlideViewHolder
        // instances.
        PoliticianSlideViewHolder viewHolder = (PoliticianSlideViewHolder) holder;
        viewHolder.locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up when the click happens, so one set after binding still
                // works. The position is the one captured at bind time.
                if (itemClickListener != null)
                    itemClickListener.onLocationClick(v, position);
            }
        });
    }

    public void setOnLocationClickListener(OnLocationClickListener listener) {
        itemClickListener = listener;
    }

    public static class PoliticianSlideViewHolder extends SlideViewHolder {
        public LinearLayout locationView;

        /**
         * The layout must hold a LinearLayout with this id, or the cast fails.
         */
        public PoliticianSlideViewHolder(View view, BaseRecyclerAdapter.OnItemClickListener listener) {
            super(view, listener);
            locationView = (LinearLayout) view.findViewById(R.id.politician_location);
        }
    }

    public interface OnLocationClickListener {
        void onLocationClick(View view, int position);
    }
}
