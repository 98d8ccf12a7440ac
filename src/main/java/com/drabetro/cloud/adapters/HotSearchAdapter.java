/*
 * Shows a ranked hot-search list in which each row has a rank badge and the search word, and the
 * first three rows get a different badge colour.
 */
package com.drabetro.cloud.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.maoming.R;

public class HotSearchAdapter extends BaseListAdapter<String>{
	@Override
	protected View createItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holderView;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.hot_search_item, null);
			holderView = new ViewHolder(convertView);
			convertView.setTag(holderView);
		}else{
			holderView = (ViewHolder) convertView.getTag();
		}
		// Positions 0 to 2 are the top three and get the red badge. The badge text is one-based,
		// so position 0 shows 1.
		if(position <=2){
			holderView.numView.setBackgroundResource(R.drawable.hot_num_shape_red);
		}else{
			holderView.numView.setBackgroundResource(R.drawable.hot_num_shape_gray);
		}
		holderView.numView.setText((position+1) + "");
		holderView.textView.setText(items.get(position));
		
		return convertView;
	}
	
	/**
	 * Caches both text views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView numView;
		TextView textView;
		
		public ViewHolder(View view) {
			numView = (TextView) view.findViewById(R.id.hot_word_num);
			textView = (TextView) view.findViewById(R.id.hot_word_text);
		}
	}
}
