/*
 * Binds exchanged goods records into list rows, showing the thumbnail, name, order time, whether
 * the item has been used, and the points spent. The holder caches the row's views through setTag,
 * and each bind sets both text and color in every branch so a recycled row keeps nothing from an
 * earlier record.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.ExchangeRecordGood;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

public class ExchangeRecordAdapter extends BaseListAdapter<ExchangeRecordGood> {

	private class ExchangeViewHolder {
		public ImageView iconView;
		public TextView nameView;
		public TextView priceView;
		public TextView isuseView;
		public TextView timeView;
		public TextView openView;
		public TextView killView;
	}

	@Override
	protected View createItemView(int position, View convertView,
								  ViewGroup parent) {
		// The holder comes from a fresh inflate or from the tag of the recycled row.
		ExchangeViewHolder viewHolder = null;
		if (convertView == null) {
			// 提高效率
			convertView = LayoutInflater.from(context).inflate(
					R.layout.integarl_exchange_record_item_lv, null);
			viewHolder = new ExchangeViewHolder();

			viewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.exchange_goods_iv_icon);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.exchange_goods_tv_name);
			viewHolder.priceView = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewHolder.isuseView = (TextView) convertView
					.findViewById(R.id.exchange_goods_tv_isuse);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.exchange_goods_tv_time);
			viewHolder.killView = (TextView)convertView
					.findViewById(R.id.tv_kill);
			viewHolder.openView=(TextView)convertView.findViewById(R.id.open);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ExchangeViewHolder) convertView.getTag();
		}

		ExchangeRecordGood exchangeRecordGood = items.get(position);
		//箭头背景icon
		BgTool.setTextBgIcon(context,viewHolder.openView, R.string.txicon_next_dark,R.color.color_cccccc);
		// 下载图片列表
		AppImageUtils.setNewsItemImage(context,
				exchangeRecordGood.getGoods_thumb(), viewHolder.iconView,
				ImageOptionsUtils.getListOptions(0),
				R.drawable.loadfail_default_bg);

		viewHolder.nameView.setText(exchangeRecordGood.getGoods_name());
		//商品状态订单
		if(exchangeRecordGood.getState() == 1){
			viewHolder.isuseView.setTextColor(context.getResources().getColor(R.color.color_9b9b9b));
			viewHolder.isuseView.setText(context.getString(R.string.has_been_used));
		}else{
			viewHolder.isuseView.setText(context.getString(R.string.used_not));
			viewHolder.isuseView.setTextColor(context.getResources().getColor(R.color.color_f5a623));
		}
		viewHolder.timeView.setText(exchangeRecordGood.getOrder_time());

		//积分
		if(exchangeRecordGood.getIslimit() == 1){
			viewHolder.priceView.setText(exchangeRecordGood.getLimit_integral());
			viewHolder.killView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.priceView.setText(exchangeRecordGood.getConsume_integral());
			viewHolder.killView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
