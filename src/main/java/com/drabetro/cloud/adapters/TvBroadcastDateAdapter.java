/*
 * RecyclerView adapter that shows a strip of days, each with a weekday label and a day label, and
 * highlights the selected entry. Style 1, the default from the two-argument constructor, marks the
 * selection with the theme color and an underline. Style 2 hides the underline and the spacer,
 * uses the dot-formatted day, and draws the text in white when selected and grey otherwise. Any
 * day whose time span contains the current time shows the today label in place of its weekday. The
 * click listener is handed to each holder when the holder is created, so setOnItemClickListener
 * must be called before views are created for it to reach them.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.TvBroadcastDateEntity;
import com.drabetro.maoming.R;

import java.util.List;

public class TvBroadcastDateAdapter extends BaseRecyclerAdapter {

    private OnItemClickListener itemClickListener;
    private int themeColor;
    /**
     * 1 selects the underline look; 2 selects the compact look that is applied in
     * bindDateViewHolder.
     */
    private int style;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDateViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDateViewHolder(parent, viewType);
    }

    public TvBroadcastDateAdapter(Context mContext, List<TvBroadcastDateEntity> mList) {
        this(mContext, mList, 1);
    }

    public TvBroadcastDateAdapter(Context mContext, List<TvBroadcastDateEntity> mList,int style) {
        this.context = mContext;
        this.items = mList;
        this.style = style;
        // The theme color is read once here and reused for every bind.
        this.themeColor = ActivityUtils.getThemeColor(mContext);
    }

    public ItemViewHolder createDateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tvb_date_item, parent, false);
        // Receives whatever listener is set at this moment; holders created earlier keep the one
        // they were given.
        return new DateViewHolder(view, itemClickListener);
    }

    public void bindDateViewHolder(ItemViewHolder holder, int position) {
        // Each element is cast, so every entry in items must be a TvBroadcastDateEntity.
        TvBroadcastDateEntity dateEntity = (TvBroadcastDateEntity) items.get(position);
        DateViewHolder dateViewHolder = (DateViewHolder) holder;

        dateViewHolder.weekView.setText(dateEntity.getWeek());
        dateViewHolder.dayView.setText(dateEntity.getDay());
        // The underline color is set on every bind, even when the line is hidden, so a later
        // selection only needs to change its visibility.
        dateViewHolder.selectLine.setBackgroundColor(themeColor);
        if (dateEntity.isSelected()) {
            dateViewHolder.dayView.setTextColor(themeColor);
            dateViewHolder.weekView.setTextColor(themeColor);
            dateViewHolder.selectLine.setVisibility(View.VISIBLE);
        } else {
            dateViewHolder.weekView.setTextColor(context.getResources().getColor(R.color
                    .color_333333));
            dateViewHolder.dayView.setTextColor(context.getResources().getColor(R.color
                    .color_666666));
            dateViewHolder.selectLine.setVisibility(View.GONE);
        }
        // Entity times are in seconds and are scaled to milliseconds before comparing with
        // currentTimeMillis, so a start of 1700000000 becomes 1700000000000. Both bounds are
        // inclusive.
        long current = System.currentTimeMillis();
        if (current >= dateEntity.getStartTime() * 1000L && current <= dateEntity.getEndTime() *
                1000L) {
            dateViewHolder.weekView.setText(context.getString(R.string.today_day));
        }

        // Style 2 runs after the common branch and overrides its colors, its underline visibility
        // and its day text.
        if (style == 2){
            dateViewHolder.selectLine.setVisibility(View.GONE);
            dateViewHolder.dayView.setText(dateEntity.getDay_dot());
            if (dateEntity.isSelected()){
                dateViewHolder.weekView.setTextColor(Color.WHITE);
                dateViewHolder.dayView.setTextColor(Color.WHITE);
            }else {
                dateViewHolder.weekView.setTextColor(context.getResources().getColor(R.color.color_ababab));
                dateViewHolder.dayView.setTextColor(context.getResources().getColor(R.color.color_ababab));
            }
            dateViewHolder.weekDaySpace.setVisibility(View.GONE);
        }

    }

    class DateViewHolder extends ItemViewHolder {
        public TextView weekView;
        public TextView dayView;
        public View selectLine;
        public View weekDaySpace;

        public DateViewHolder(View view, OnItemClickListener listener) {
            super(view, listener);
            this.weekView = (TextView) view.findViewById(R.id.week);
            this.dayView = (TextView) view.findViewById(R.id.day);
            this.selectLine = view.findViewById(R.id.select_line);
            this.weekDaySpace = view.findViewById(R.id.week_day_space);
        }
    }

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

}
