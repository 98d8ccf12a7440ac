/*
 * Two-column list rows for rule entries, each showing a name and a count text. Rows are recycled,
 * and their two TextViews are cached in an IntegralRuleHolder tag, so inflation and lookups happen
 * only for new rows.
 */
package com.drabetro.cloud.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.entities.RuleEntity;
import com.drabetro.maoming.R;

public class IntegralRuleAdapter extends BaseListAdapter<RuleEntity> {
	@Override
	protected View createItemView(int position, View convertView, ViewGroup parent) {
		IntegralRuleHolder holder;
		if (convertView == null) {
			holder = new IntegralRuleHolder();
			convertView = View.inflate(context, R.layout.myintegarl_item_lv, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_myintegarl_item_lv_name);
			holder.numView = (TextView) convertView.findViewById(R.id.tv_myintegarl_item_lv_num);
			convertView.setTag(holder);
		} else {
			holder = (IntegralRuleHolder) convertView.getTag();
		}
		RuleEntity ruleEntity = items.get(position);
		// Null entries are skipped instead of bound.
		if (ruleEntity != null) {
			holder.nameView.setText(ruleEntity.getName());
			holder.numView.setText(ruleEntity.getCount());
		}
		return convertView;
	}

	private class IntegralRuleHolder {
		public TextView nameView;
		public TextView numView;
	}
}
