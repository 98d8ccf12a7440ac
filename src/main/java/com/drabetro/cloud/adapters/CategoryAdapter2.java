/*
 * Turns a list of ImportantNews into recycler rows. Any item with a non-null category name becomes
 * a title row of type 401 that cannot be clicked. Every other item gets its style, view holder and
 * binding from FiveNewsItemUtils. getItemViewType decides the row type, and both
 * onCreateViewHolder and onBindViewHolder switch on that same value, so all three must agree on
 * 401.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.ImportantNews;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerRefreshCallbacks;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

/**
 * 新闻列表，带栏目标题行（类型 401），其余条目使用通用新闻样式
 */
public class CategoryAdapter2 extends RecyclerRefreshCallbacks<ImportantNews> {

    /**
     * Kept only so it can be passed to FiveNewsItemUtils.bindItem for news rows.
     */
    private RecyclerViewWithHeaderFooter recyclerView;

    public CategoryAdapter2(Context mContext, RecyclerViewWithHeaderFooter recyclerView) {
        super(mContext);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        ImportantNews data = items.get(position);
        // A non-null category name wins even when the item also has news content. An empty name
        // still counts as non-null and gives a blank title row.
        return data.getCategoryName() != null ? 401 : FiveNewsItemUtils.getNewsItemStyle(data);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewWithHeaderFooter.BaseViewHolder holder;
        switch (viewType) {
            case 401:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.important_news_category_layout, parent, false);
                holder = new CategoryViewHolder(view);
                break;
            default:
                holder = FiveNewsItemUtils.getViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        ImportantNews newItem = items.get(position);
        switch (getItemViewType(position)) {
            case 401:
                // The cast relies on onCreateViewHolder having built a CategoryViewHolder for type
                // 401.
                CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
                viewHolder.bind(newItem);
                break;
            default:
                FiveNewsItemUtils.bindItem(recyclerView, holder, newItem);
                break;
        }

    }

    @Override
    public boolean isItemEnabled(int position) {
        // Title rows report false here; every news style reports true.
        return getItemViewType(position) != 401;
    }

    public class CategoryViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        public TextView titleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // The title view is looked up once per holder and reused on each bind.
            titleView = (TextView) itemView.findViewById(R.id.category_title);
        }

        public void bind(ImportantNews data) {
            titleView.setText(data.getCategoryName());
        }
    }

}
