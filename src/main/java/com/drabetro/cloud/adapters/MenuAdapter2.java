/*
 * Shows MenuEntity rows, each with its name and an icon set through ActivityUtils.setMenuIcon, and
 * reuses row views through a holder kept in the view tag; it inflates with the inherited context,
 * so setItems must run first.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.maoming.R;

public class MenuAdapter2 extends BaseListAdapter<MenuEntity> {

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder viewholder;
        // The lookups run only when a row is first inflated; a recycled view brings back its
        // holder from the tag.
        if (convertView == null) {
            viewholder = new MenuViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_right_menu, null);
            viewholder.nameView = (TextView) convertView.findViewById(R.id.item_right_menu_name);
            viewholder.iconView = (ImageView) convertView.findViewById(R.id.item_right_menu_icon);
            convertView.setTag(viewholder);
        } else {
            viewholder = (MenuViewHolder) convertView.getTag();
        }
        // Both name and icon are set on every bind, so a recycled row never shows the data of its
        // earlier item.
        viewholder.nameView.setText(items.get(position).getName());
        ActivityUtils.setMenuIcon(viewholder.iconView,items.get(position));
        return convertView;
    }

    private class MenuViewHolder {
        private TextView nameView;
        private ImageView iconView;
    }
}
