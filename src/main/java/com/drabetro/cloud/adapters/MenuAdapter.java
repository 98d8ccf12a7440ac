/*
 * Binds menu entries to rows of the side menu list. Each row shows a name and an icon, can have a
 * coloured icon background, and shows a marker on the selected row. selectedPosition is set from
 * outside and checked on every bind. The adapter also implements DragSwapListener, so dragging a
 * row swaps two entries in the backing list.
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
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.drag.DragSwapListener;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.List;

/**
 * 菜单列表适配器
 */
public class MenuAdapter extends BaseListAdapter<MenuEntity> implements DragSwapListener {
	/**
	 * Index of the highlighted row. It starts at the first row, and swapItems does not move it, so
	 * the highlight stays on the index rather than following the entry.
	 */
	private int selectedPosition = 0;

	public MenuAdapter(Context context,List<MenuEntity> list) {
		this.setItems(context,list);
	}

	/**
	 * Only stores the index; the highlight changes on the next bind, so callers refresh the list
	 * afterwards.
	 */
	public void setSelectedPosition(int cur_pos) {
		this.selectedPosition = cur_pos;
	}
	@Override
	protected View createItemView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder holder;
		if(convertView == null){
			holder = new MenuViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adp_frameleft_listview, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.ivAppIcon_laytou);
			holder.iconView = (ImageView) convertView.findViewById(R.id.ivAppIcon);
			holder.titleView = (TextView) convertView.findViewById(com.drabetro.maoming.R.id.text);
			holder.backgroundView = convertView.findViewById(R.id.ivAppIcon_bg);
			convertView.setTag(holder);
		}else{
			holder = (MenuViewHolder) convertView.getTag();
		}
		MenuEntity appMenu = items.get(position);
		if(items.size()!=0){
			holder.titleView.setText(appMenu.getName());
			ActivityUtils.setMenuIcon(holder.iconView, appMenu);
			if (position == selectedPosition) {
				holder.backgroundView.setVisibility(View.VISIBLE);
			} else {
				holder.backgroundView.setVisibility(View.GONE);
			}
		}
		// An entry with an icon colour gets 5dp padding on every side of the icon layout, and one
		// without gets zero. Setting both cases means a recycled row never keeps padding from an
		// earlier entry.
		if (StringUtils.isEmpty(items.get(position).getIconcolor())) {
			holder.layout.setPadding(0, 0, 0, 0);
		} else {
			holder.layout.setPadding(getPaddingPx(), getPaddingPx(), getPaddingPx(),
					getPaddingPx());
		}
		holder.layout.setBackgroundDrawable(ActivityUtils.getMenuColorBg(context, appMenu.getIconcolor()));
		
		return convertView;
	}
	
	private int getPaddingPx() {
		return (int) this.context.getResources().getDimension(
				R.dimen.DIMEN_5DP);
	}
	
	class MenuViewHolder {
		RelativeLayout layout;
		ImageView iconView;
		TextView titleView;
		View backgroundView;
	}

	/**
	 * Swaps the two entries in place and refreshes. For [A, B, C], swapItems(0, 2) gives [C, B,
	 * A]. Both positions must be valid indices of items.
	 */
	@Override
	public void swapItems(int position, int newPosition) {
		List<MenuEntity> objects = items;
		MenuEntity temp = objects.get(position);
		objects.set(position, objects.get(newPosition));
		objects.set(newPosition, temp);
		notifyDataSetChanged();
	}
}
