/*
 * Renders subscribed accounts as rows with an avatar, name, latest content time and title, plus an
 * unread-count badge. Holders are kept under the layout-id tag key and reused only when present.
 * Each bind first resets the image to a placeholder, then picks a fixed image or loads the avatar.
 */
package com.drabetro.cloud.politicalofficialaccount.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.maoming.R;

import java.util.List;

public class PlatformSubscribeAdapter extends BaseListAdapter<POADetailEntity> {

    public PlatformSubscribeAdapter(Context context, List<POADetailEntity> mAppList) {
        setItems(context, mAppList);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        PlatformSubscribeHolder holder;
        if (convertView != null && convertView.getTag(R.layout.platform_subscribe_item) != null) {
            holder = (PlatformSubscribeHolder) convertView.getTag(R.layout.platform_subscribe_item);
        } else {
            convertView = View.inflate(context, R.layout.platform_subscribe_item, null);
            holder = new PlatformSubscribeHolder(convertView);
            convertView.setTag(R.layout.platform_subscribe_item, holder);
        }
        // Resetting to the placeholder first keeps a recycled row from briefly showing the
        // previous account's avatar while the new one loads.
        holder.image.setImageResource(R.drawable.loading_default_bg);
        // A blacklist flag of 1 shows the fixed black-platform image and skips loading the avatar.
        if (items.get(position).getIsblack() == 1) {
            holder.image.setImageResource(R.drawable.black_platform);
        } else {
            ImageLoaderUtils.displayImage(items.get(position).getAvatar(),
                    holder.image, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
        }
        holder.title.setText(items.get(position).getAccountName());
        holder.time.setText(items.get(position).getContentTime());
        holder.summary.setText(items.get(position).getContentTitle());
        // A count of 0 hides the badge, and any other value shows it.
        if (items.get(position).getDotnum() == 0) {
            holder.countView.setVisibility(View.GONE);
        } else {
            holder.countView.setVisibility(View.VISIBLE);
        }
        // Counts above 99 are shortened to "···", so 5 shows "5", 99 shows "99" and 120 shows
        // "···".
        if (items.get(position).getDotnum() > 99) {
            holder.countView.setText("···");
        } else {
            holder.countView.setText(items.get(position).getDotnum() + "");
        }

        return convertView;
    }

    class PlatformSubscribeHolder {

        ImageView image;
        TextView title;
        TextView time;
        TextView summary;
        TextView countView;

        public PlatformSubscribeHolder(View view) {
            this.image = (ImageView) view.findViewById(R.id.platform_img);
            this.title = (TextView) view.findViewById(R.id.platform_news_title);
            this.time = (TextView) view.findViewById(R.id.tv_time);
            this.summary = (TextView) view.findViewById(R.id.tv_abstract);
            this.countView = (TextView) view.findViewById(R.id.tv_news_sum);

        }

    }
}
