/*
 * Simple text rows for a spinner-style list: each item's toString() is shown in a recycled row
 * whose TextView is cached in the tag.
 */
package com.drabetro.cloud.adapters;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.maoming.R;

/**
 * Extends the raw BaseListAdapter, so items may be any objects; getItem(position) must not return
 * null, since toString is called on it.
 */
public class SpinnerTextAdapter extends BaseListAdapter {
    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        SpinnerTextHolder holder;
        if (convertView == null) {
            holder = new SpinnerTextHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.spinner_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (SpinnerTextHolder) convertView.getTag();
        }
        holder.textView.setText(getItem(position).toString());
        // The size and color are applied on every bind, overriding whatever the layout declares.
        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        holder.textView.setTextColor(context.getResources().getColor(R.color.color_333333));
        return convertView;
    }

    class SpinnerTextHolder {
        private TextView textView;
    }
}
