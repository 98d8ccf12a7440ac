/*
 * Lists TV channels, each row showing a thumbnail, the channel name, and the current playbill
 * entry with its time span. The holder binds the entity directly. When there is no playbill, or
 * its name is empty, a fixed string is shown and the time line is hidden. Every bind also paints a
 * red rounded live tag and starts the animated dot drawable in that row.
 */
package com.drabetro.cloud.adapters;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.CalendarUtils;

public class TvBroadcastItemAdapter extends BaseListAdapter<TvBroadcastItemEntity> {

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tv_broadcast_item_layout,
                    parent, false);
            viewHolder = new ItemViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        // All field updates go through the holder, so every recycled row is fully rewritten from
        // its entity.
        viewHolder.bindData(items.get(position));
        return convertView;
    }

    /**
     * An inner class rather than a static one, so bindData can use the adapter's context for
     * resources.
     */
    class ItemViewHolder {
        ImageView thumbView;
        TextView titleView;
        TextView timeView;
        TextView billView;
        TextView liveTagView;
        View liveTagLayout;
        TextView liveDotView;

        public ItemViewHolder(View convertView) {
            thumbView = (ImageView) convertView.findViewById(R.id.tv_item_image);
            titleView = (TextView) convertView.findViewById(R.id.tv_item_title);
            timeView = (TextView) convertView.findViewById(R.id.tv_item_time);
            liveTagView = (TextView) convertView.findViewById(R.id.tv_live_tag);
            billView = (TextView) convertView.findViewById(R.id.tv_live_bill);
            liveTagLayout = convertView.findViewById(R.id.tv_live_tag_layout);
            liveDotView = (TextView) convertView.findViewById(R.id.tv_live_dot);
        }

        private void bindData(TvBroadcastItemEntity itemEntity) {
            ImageLoaderUtils.displayImage(itemEntity.getThumb(), thumbView, ImageOptionsUtils
                    .getListOptions(4));
            titleView.setText(itemEntity.getName());
            // A null playbill and a playbill with an empty name are handled the same way.
            if (itemEntity.getPlaybill() == null || TextUtils.isEmpty(itemEntity.getPlaybill()
                    .getName())) {
                billView.setText(R.string.excellent_bill);
                timeView.setVisibility(View.GONE);
            } else {
                // Visibility is restored explicitly because a recycled row may have had the time
                // line hidden.
                timeView.setVisibility(View.VISIBLE);
                billView.setText(itemEntity.getPlaybill().getName());
                timeView.setText(CalendarUtils.getStartEndTimeStr(itemEntity.getPlaybill()
                        .getStarttime(), itemEntity.getPlaybill().getEndtime()));
            }
            // A 2dp corner radius and the color_c80404 fill are rebuilt into a new drawable on
            // each bind.
            int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
            int startColor = context.getResources().getColor(R.color.color_c80404);
            liveTagLayout.setBackground(ShapeUtils.createRectangleGradientDrawable
                    (cornerRadius, startColor));
            // The dot's background must be an AnimationDrawable set in the layout, or this cast
            // throws. It is started on every bind so the animation runs in recycled rows too.
            AnimationDrawable animationDrawable = (AnimationDrawable) liveDotView.getBackground();
            animationDrawable.start();
        }
    }
}
