/*
 * Feeds a list of category name strings into rows inflated from special_category_item, each row
 * showing one name and reporting taps by index. The list goes to the inherited setItems.
 * createItemView reuses a recycled row through the holder kept in its tag. Each bind installs a
 * click listener that forwards the row's position to whichever OnCategoryClickListener is
 * registered when the tap happens.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.maoming.R;

import java.util.List;

/**
 * 新闻分类adapter
 */
public class CategoryAdapter extends BaseListAdapter<String> {
    private OnCategoryClickListener listener;

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Performs no filtering: the list goes unchanged to the inherited setItems, together with the
     * context stored by the constructor.
     */
    public void removeDuplicates(List<String> list) {
        setItems(context, list);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.special_category_item, null);
            viewHolder = new CategoryViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }
        viewHolder.bind(position);
        return convertView;
    }

    class CategoryViewHolder {
        TextView textView;

        public CategoryViewHolder(View convertView) {
            // The id comes from com.drabetro.maoming.R, so the inflated layout must contain that
            // library's text id.
            textView = (TextView) convertView.findViewById(com.drabetro.maoming.R.id.text);
        }

        public void bind(final int position) {
            textView.setText(items.get(position));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so a listener set after rows are bound
                    // still receives clicks; with none set, taps do nothing.
                    if (listener != null) {
                        listener.onCategoryClick(position);
                    }
                }
            });
        }
    }

    public void setOnCategoryClickListener(OnCategoryClickListener onCategoryClick) {
        this.listener = onCategoryClick;
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(int position);
    }
}
