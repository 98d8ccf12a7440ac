/*
 * Builds the personal-centre list from PersonalNewItem rows of three kinds. A row with service set
 * is a service grid (302). A row with both newItem and service null is a section title (301). Any
 * other row is a news row styled by FiveNewsItemUtils. getItemViewType classifies,
 * onCreateViewHolder builds and onBindViewHolder fills, and isItemEnabled turns off title rows.
 * The service listener given to the constructor is attached to every service grid created.
 * getAllNewItems and getNewItem expose the wrapped NewItem.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.FiveNewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.views.PersonalServiceView2;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.views.refresh.RecyclerRefreshCallbacks;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */
public class PersonalAdapter extends RecyclerRefreshCallbacks<PersonalNewItem> {
    protected RecyclerViewWithHeaderFooter recyclerView;
    /**
     * Given to each PersonalServiceView2 once, when its holder is created.
     */
    private PersonalServiceView2.OnServiceItemListener listener;
    public PersonalAdapter(Context mContext, RecyclerViewWithHeaderFooter recyclerView, PersonalServiceView2.OnServiceItemListener listener) {
        super(mContext);
        this.recyclerView = recyclerView;
        this.listener = listener;
        this.context = mContext;
    }

    /**
     * Adds newItem for every non-null row, including the null newItem of title and service rows.
     * Index i therefore matches adapter position i when no row is null.
     */
    public List<NewItem> getAllNewItems() {
        List<NewItem> newItems = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            PersonalNewItem item = getItem(i);
            if (item != null) {
                newItems.add(item.newItem);
            }
        }
        return newItems;
    }

    public NewItem getNewItem(int position) {
        // Returns null for title and service rows, whose newItem is unset.
        return getItem(position).newItem;
    }

    @Override
    public boolean isItemEnabled(int position) {
        PersonalNewItem data = items.get(position);
        if (data != null) {
            // Only title rows are forced to disabled; service and news rows defer to the base
            // class.
            if (data.newItem == null && data.service == null) {
                return false;
            }
        }
        return super.isItemEnabled(position);
    }

    // 302: 服务行, 301: 分栏标题行
    @Override
    public int getItemViewType(int position) {
        PersonalNewItem data = items.get(position);
        // Service is checked first, so a row with both service and newItem becomes a service row.
        if (data.service != null) {
            return 302;
        }
        // service is already known to be null here, so this reduces to newItem being null.
        if (data.newItem == null && data.service == null) {
            return 301;
        }
        return FiveNewsItemUtils.getNewsItemStyle(data.newItem);
    }

    @Override
    public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewWithHeaderFooter.BaseViewHolder holder;
        switch (viewType) {
            case 302:
                // The service row starts as an empty LinearLayout; ServiceViewHolder adds the grid
                // into it.
                View serviceView = new LinearLayout(context);
                holder = new ServiceViewHolder((ViewGroup) serviceView);
                break;

            case 301:
                // Inflated with a null root, so the layout's own root layout_ attributes are not
                // applied from a parent.
                View dividerView = LayoutInflater.from(context).inflate(R.layout.personal_divider_view_item, null);
                holder = new DividerViewHolder(dividerView);
                break;
            default:
                holder = FiveNewsItemUtils.getViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
        PersonalNewItem newItem = items.get(position);
        switch (getItemViewType(position)) {
            case 302:
                // When getServices is null nothing is set, and a reused holder keeps the services
                // it showed before.
                if (newItem.service.getServices() != null) {
                    ServiceViewHolder viewHolder = (ServiceViewHolder) holder;
                    viewHolder.setServices(newItem.service.getServices().getShowServices());
                }
                break;
            case 301:
                DividerViewHolder viewHolder = (DividerViewHolder) holder;
                // Title rows display part_name.
                viewHolder.titleView.setText(newItem.part_name);
                break;
            default:
                FiveNewsItemUtils.bindItem(recyclerView, holder, newItem.newItem);
                break;
        }
    }

    class DividerViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        public TextView titleView;

        public DividerViewHolder(View convertView) {
            super(convertView);
            titleView = (TextView) convertView.findViewById(com.drabetro.maoming.R.id.title);
            // The vertical line takes the theme colour once, when the holder is created.
            convertView.findViewById(R.id.vertical_line).setBackgroundColor(ActivityUtils.getThemeColor(context));
        }
    }


    class ServiceViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
        public PersonalServiceView2 serviceList;

        public ServiceViewHolder(ViewGroup convertView) {
            super(convertView);
            serviceList = new PersonalServiceView2(context);
            // The grid matches the parent's width, with its height fixed at DIMEN_270DP.
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.DIMEN_270DP));
            convertView.addView(serviceList, layoutParams);
            serviceList.setOnItemClickListener(listener);
        }

        public void setServices(List<PersonalServiceItemEntity> s) {
            serviceList.setList(s);
        }
    }
}
