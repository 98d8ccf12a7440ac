/*
 * Binds subscribed platform accounts into list rows showing the avatar, account name, latest
 * content time and title, and an unread badge. The holder is stored under a tag keyed by the
 * layout id, and the badge is hidden or capped by the unread count.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.maoming.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PlatformSubscribeAdapter extends BaseListAdapter<PlatformDetailEntity> {

	/**
	 * Hands the context and list to the base adapter through setItems when the adapter is created.
	 */
	public PlatformSubscribeAdapter(Context context, List<PlatformDetailEntity> appList) {
		setItems(context, appList);
	}

	@Override
	protected View createItemView(int position, View view, ViewGroup parent) {
		PlatformViewHolder holder;
		// The holder is keyed by the layout id, so a recycled view without that tag is inflated
		// again instead of cast.
		if (view == null || view.getTag(R.layout.platform_subscribe_item) == null) {
			view = View.inflate(context, R.layout.platform_subscribe_item, null);
			holder = new PlatformViewHolder(view);
			view.setTag(R.layout.platform_subscribe_item, holder);
		} else {
			holder = (PlatformViewHolder) view.getTag(R.layout.platform_subscribe_item);
		}
		// Resets to the placeholder first so a recycled row does not show the previous account's
		// avatar while loading.
		holder.imageView.setImageResource(R.drawable.loading_default_bg);
		// Blacklisted accounts (isblack 1) show a fixed drawable and skip loading the avatar.
		if(items.get(position).getIsblack() == 1){
			holder.imageView.setImageResource(R.drawable.black_platform);
		}else {
			ImageLoader.getInstance().displayImage(items.get(position).getAvatar(), holder.imageView,
					ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
		}
		holder.titleView.setText(items.get(position).getAccountName());
		holder.timeView.setText(items.get(position).getContentTime());
		holder.abstractView.setText(items.get(position).getContentTitle());
		//如果等于0不显示小红点
		if(items.get(position).getDotnum() == 0) {
			holder.sumView.setVisibility(View.GONE);
		}else{
			holder.sumView.setVisibility(View.VISIBLE);
		}
		//小红点数字
		if(items.get(position).getDotnum() > 99){
			holder.sumView.setText("···");
		}else{
			holder.sumView.setText(items.get(position).getDotnum()+"");
		}
		return view;
	}

	class PlatformViewHolder {
		ImageView imageView;
		TextView titleView;
		TextView timeView;
		TextView abstractView;
		TextView sumView;

		/**
		 * Finds all five row views once, when the holder is created.
		 */
		public PlatformViewHolder(View view) {
			imageView = (ImageView) view.findViewById(R.id.platform_img);
			titleView = (TextView) view.findViewById(R.id.platform_news_title);
			timeView = (TextView) view.findViewById(R.id.tv_time);
			abstractView = (TextView) view.findViewById(R.id.tv_abstract);
			sumView = (TextView) view.findViewById(R.id.tv_news_sum);
		}
	}
}
