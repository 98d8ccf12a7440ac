package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.maoming.R;

/**
 * No constructor sets the context, so setItems must run before the first row is built.
 */
public class MenuAdapter2 extends BaseListAdapter<MenuEntity> {

    @Override
    protected View createItemView(int position, View converView, ViewGroup parent) {
        MenuViewHolder viewholder;
        if (converView == null) {
            viewholder = new MenuViewHolder();
            converView = LayoutInflater.from(context).inflate(R.layout.adp_right_menu, null);
            viewholder.nameView = (TextView) converView.findViewById(R.id.item_right_menu_name);
            viewholder.iconView = (ImageView) converView.findViewById(R.id.item_right_menu_icon);
            converView.setTag(viewholder);
        } else {
            viewholder = (MenuViewHolder) converView.getTag();
        }
        // Name and icon are applied again on each bind, since the view may be recycled from
        // another menu.
        viewholder.nameView.setText(items.get(position).getName());
        ActivityUtils.setMenuIcon(viewholder.iconView,items.get(position));
        return converView;
    }

    private class MenuViewHolder {
        private TextView nameView;
        private ImageView iconView;
    }
}
