/*
 * Builds a white, vertically scrolling menu of grouped rows from a list of MenuEntity groups. init
 * puts a single vertical LinearLayout inside the ScrollView, and every row is added to it. setData
 * clears that container and adds one inflated row per entry, in order, passing each row's group
 * and child index. addItem draws a row's separators and top margin from its place in the group and
 * reports clicks, with those two indexes, to the current listener.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.List;

public class OptionView extends ScrollView {

	private LinearLayout itemContainer;

	/**
	 * A no-op default lets rows be clicked before any listener is set.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(OptionView parent, int groupPosition, int childPosition) {
		}
	};

	public OptionView(Context context) {
		super(context);
		init(context);
	}

	public OptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public OptionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Rows read this field when clicked, so rows built earlier also call the new listener.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		itemClickListener = onItemClickListener;
	}

	private void init(Context context) {
		setBackgroundColor(Color.WHITE);
		itemContainer = new LinearLayout(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.DIMEN_20DP));
		itemContainer.setLayoutParams(layoutParams);
		itemContainer.setOrientation(LinearLayout.VERTICAL);
		addView(itemContainer);
	}

	public void setData(ArrayList<List<MenuEntity>> childItems) {
		// Null or empty input returns before removeAllViews, so the rows already shown stay.
		if (childItems == null || childItems.isEmpty()) {
			return;
		}
		itemContainer.removeAllViews();
		int numGroup = 0;
		for (List<MenuEntity> langMapList : childItems) {
			int numChild = 0;
			for (MenuEntity map : langMapList) {
				// Only the last child of each group is flagged, so a group of 3 gives false,
				// false, true. An empty inner group adds no rows but still takes up a group index.
				if ((numChild + 1) == langMapList.size()) {
					addItem(numGroup, numChild, map, true);
				} else {
					addItem(numGroup, numChild, map, false);
				}
				numChild++;
			}
			numGroup++;
		}
	}

	// 添加Item
	private void addItem(final int groupPosition, final int childPosition, MenuEntity menuEntity, final boolean isLastItem) {
		// Inflated with no root; addView then gives the row default LinearLayout.LayoutParams,
		// which the cast below relies on.
		LinearLayout ll_item = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_option_item, null);
		itemContainer.addView(ll_item);

		TextView tv_optionitem_title = (TextView) ll_item.findViewById(R.id.optionitem_title);
		ImageView iv_optionitem_icon = (ImageView) ll_item.findViewById(R.id.optionitem_icon);
		TextView tv_optionitem_right = (TextView) ll_item.findViewById(R.id.optionitem_right);
		RelativeLayout rl_optionitem_icon_layout = (RelativeLayout) ll_item.findViewById(R.id.optionitem_icon_layout);

		rl_optionitem_icon_layout.setBackgroundDrawable(ActivityUtils.getMenuColorBg(getContext(), menuEntity.getIconcolor()));

		BgTool.setTextBgIcon(getContext(), tv_optionitem_right, R.string.txicon_next_dark, com.drabetro.maoming.R.color.color_999999);

		View v_optionitem_top_long_line = ll_item.findViewById(R.id.optionitem_top_long_line);
		View v_optionitem_top_short_line = ll_item.findViewById(R.id.optionitem_top_short_line);
		View v_optionitem_bottom_long_line = ll_item.findViewById(R.id.optionitem_bottom_long_line);
		ActivityUtils.setMenuIcon(iv_optionitem_icon, menuEntity);

		if (menuEntity == null || TextUtils.isEmpty(menuEntity.getName())) {
			tv_optionitem_title.setText("");
		} else {
			tv_optionitem_title.setText(menuEntity.getName());
		}
		// The first child of each group gets a 20dp top margin and a long top line, and later
		// children get a short top line; only the last child shows the long bottom line.
		if (childPosition == 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
			params.setMargins(0, (int) getResources().getDimension(R.dimen.DIMEN_20DP), 0, 0);
			ll_item.setLayoutParams(params);
			v_optionitem_top_long_line.setVisibility(View.VISIBLE);
			v_optionitem_top_short_line.setVisibility(View.GONE);
		} else {
			v_optionitem_top_long_line.setVisibility(View.GONE);
			v_optionitem_top_short_line.setVisibility(View.VISIBLE);
		}

		if (isLastItem) {
			v_optionitem_bottom_long_line.setVisibility(View.VISIBLE);
		} else {
			v_optionitem_bottom_long_line.setVisibility(View.GONE);
		}
		ll_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.onItemClick(OptionView.this, groupPosition, childPosition);
			}
		});
	}

	/**
	 * groupPosition is the index in the outer list passed to setData, and childPosition is the
	 * index within that group's list.
	 */
	public interface OnItemClickListener {
		void onItemClick(OptionView parent, int groupPosition, int childPosition);
	}
}
