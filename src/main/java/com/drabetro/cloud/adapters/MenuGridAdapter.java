/*
 * Binds menu entries to grid cells, each showing a name and an icon on a tinted square background.
 * Cells are recycled through a holder stored in the view tag. The icon square and the name width
 * are recomputed from the screen width on every bind.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.maoming.R;

import java.util.List;

public class MenuGridAdapter extends BaseListAdapter<MenuEntity> {

    /**
     * Hands the context and list to the base adapter at construction, so the adapter can bind
     * without a separate setItems call.
     */
    public MenuGridAdapter(Context mContext, List<MenuEntity> items) {
        super();
        setItems(mContext, items);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder menuViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_gridmenu, null);
            menuViewHolder = new MenuViewHolder(convertView);
            convertView.setTag(menuViewHolder);
        } else {
            menuViewHolder = (MenuViewHolder) convertView.getTag();
        }
        menuViewHolder.nameView.setText(items.get(position).getName());
        ActivityUtils.setMenuIcon(menuViewHolder.iconView, items.get(position));
        // The background comes from the item's icon colour through ActivityUtils.getMenuColorBg.
        menuViewHolder.iconLayout.setBackgroundDrawable(ActivityUtils.getMenuColorBg(context, items.get(position).getIconcolor()));
        // Subtracts five DIMEN_35DP spacings from the screen width and splits the rest four ways
        // with integer division. With a 1080 px screen and that dimension at 105 px, (1080 - 525)
        // / 4 gives 138 px.
        int width= (ScreenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.DIMEN_35DP)*5)/4;
        ViewGroup.LayoutParams lp=menuViewHolder.iconLayout.getLayoutParams();
        lp.width = width;
        lp.height =  lp.width;
        menuViewHolder.iconLayout.setLayoutParams(lp);
        lp = menuViewHolder.nameView.getLayoutParams();
        // The name gets DIMEN_20DP more width than the icon square, so with the numbers above and
        // that dimension at 60 px it is 198 px.
        lp.width = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP) + width;
        menuViewHolder.nameView.setLayoutParams(lp);
        return convertView;
    }

    private class MenuViewHolder {
        private TextView nameView;
        private RelativeLayout iconLayout;
        private ImageView iconView;

        public MenuViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.grid_menu_name);
            iconLayout = (RelativeLayout) view.findViewById(R.id.grid_menu_imame_layout);
            iconView = (ImageView) view.findViewById(R.id.grid_menu_imame);

        }


    }

}
