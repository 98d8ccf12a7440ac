/*
 * Renders a list of indicator categories as rows with a single title each. A selected item gets
 * theme-colored text on a white background, and any other item gets grey text on a transparent
 * background. The theme color is read once from the context in the constructor, and the items and
 * context go to the base adapter through setItems.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.maoming.R;

import java.util.List;

/*
 *订阅分类适配器
 */

public class IndicatorTypeAdapter extends BaseListAdapter<IndicatorEntity.Indicator> {
    /**
     * Read only once, at construction, so rows drawn later still use the color from that moment.
     */
    private int themeColor;

    public IndicatorTypeAdapter(Context context, List<IndicatorEntity.Indicator> list) {
        this.themeColor = ActivityUtils.getThemeColor(context);
        setItems(context, list);
    }

    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        IndicatorTypeViewHolder holder;
        // A fresh row is inflated and its holder is stored in the view tag, while a recycled row
        // gets its holder back from that tag.
        if (convertView == null) {
            holder = new IndicatorTypeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_indicatortype, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_type_title);
            convertView.setTag(holder);
        } else {
            holder = (IndicatorTypeViewHolder) convertView.getTag();
        }
        // Both branches set the text color and the background, so a recycled row never keeps the
        // highlight of the item it showed before.
        if (items.get(position).isSelected()) {
            holder.titleView.setTextColor(themeColor);
            convertView.setBackgroundColor(Color.rgb(255, 255, 255));
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.color_9c9c9c));
            convertView.setBackgroundColor(0);
        }
        holder.titleView.setText(items.get(position).getName());
        return convertView;
    }

    private class IndicatorTypeViewHolder {
        private TextView titleView;
    }
}
