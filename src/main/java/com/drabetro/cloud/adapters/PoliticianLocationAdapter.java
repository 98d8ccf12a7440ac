/*
 * Lists location names, each with a trailing icon that BgTool draws as text, and reuses row views
 * through a holder kept in the view tag. The constructor passes its arguments to setItems, which
 * sets context before any row is inflated.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.entities.PoliticianLocationListEntity;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.List;

public class PoliticianLocationAdapter extends BaseListAdapter<PoliticianLocationListEntity> {

    public PoliticianLocationAdapter(Context context, List<PoliticianLocationListEntity> mList) {
        // A null list still sets context but leaves the row list empty.
        setItems(context, mList);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        LocationViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.politician_location_list_item, null);
            viewHolder = new LocationViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.politician_location_name);
            viewHolder.iconView = (TextView) convertView.findViewById(R.id.politician_tv_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LocationViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(items.get(position).getName());
        // The same icon text and color are applied on every bind, whatever the item.
        BgTool.setTextBgIcon(context, viewHolder.iconView, R.string.txicon_next_dark, R.color.color_c7c7c7);
        return convertView;
    }

    private static class LocationViewHolder {
        TextView nameView;
        TextView iconView;
    }
}
