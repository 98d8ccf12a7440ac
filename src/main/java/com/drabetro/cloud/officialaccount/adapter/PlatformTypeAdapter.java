/*
 * Shows category names as a selectable list, painting the row at highlightPosition with the theme
 * color on a white background. All other rows are painted dark gray on light gray.
 * setHighlightPosition changes the selection and refreshes the list so every visible row is
 * repainted.
 */
package com.drabetro.cloud.officialaccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.officialaccount.entity.PlatformTypeListEntity;
import com.drabetro.maoming.R;

import java.util.List;

public class PlatformTypeAdapter extends BaseListAdapter<PlatformTypeListEntity.PlatformTypeEntity> {
    /**
     * Starts at 0, so the first category is highlighted before any selection is made.
     */
    private int highlightPosition = 0;

    public PlatformTypeAdapter(Context context, List<PlatformTypeListEntity.PlatformTypeEntity> list) {
        super.setItems(context, list);
    }

    public void setHighlightPosition(int pos) {
        highlightPosition = pos;
        // Triggers a redraw so both the old and the new highlighted rows update their colors.
        notifyDataSetChanged();
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        TypeHolder holder = null;
        // The holder is stored with the plain setTag, so any convertView passed in is assumed to
        // come from this adapter.
        if (convertView == null) {
            holder = new TypeHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.platform_type_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_type_title);
            convertView.setTag(holder);
        } else {
            holder = (TypeHolder) convertView.getTag();
        }
        holder.titleView.setText(items.get(position).getName());
        // Colors are set in both branches, because a recycled row may still carry the highlighted
        // style from another position.
        if (highlightPosition == position) {
            holder.titleView.setTextColor(TemplateManager.getGradientThemeColor(context)[1]);
            convertView.setBackgroundColor(context.getResources().getColor(R.color.color_ffffff));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_333333));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
        }
        return convertView;
    }

    private class TypeHolder {
        private TextView titleView;
    }
}
