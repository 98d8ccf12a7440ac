/*
 * Lists service groups, each row showing a group name above a grid of that group's services.
 * getView reuses the row holder but builds a new ServiceGridAdapter for the grid on every bind.
 * Grid taps look up the tapped service in the group and send its name, source, local flag and the
 * label "Service" to ClickReporter.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.drabetro.cloud.helper.ClickReporter;
import com.drabetro.cloud.entities.ServiceNameEntity;
import com.drabetro.maoming.R;

import java.util.List;

/**
 * Service分组列表适配器
 */
public class ServiceGroupAdapter extends BaseAdapter {
    /**
     * 显示的分组
     */
    private List<ServiceNameEntity> serviceGroups;
    /**
     * 上下文
     */
    private Activity activity;

    class ServiceGroupHolder {
        private TextView nameView;
        private GridView servicesGrid;
    }

    /**
     * 构造器
     *
     * @param nameList 获取的分组信息集合
     */
    public ServiceGroupAdapter(List<ServiceNameEntity> nameList, Activity mActivity) {
        this.serviceGroups = nameList;
        this.activity = mActivity;
    }

    @Override
    public int getCount() {
        // A null group list is shown as empty.
        return serviceGroups == null ? 0 : serviceGroups.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the group entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View cview, ViewGroup parent) {
        ServiceGroupHolder holder;
        if (cview == null) {
            holder = new ServiceGroupHolder();
            cview = LayoutInflater.from(activity).inflate(R.layout.service_listview_item, null);
            holder.nameView = (TextView) cview.findViewById(R.id.tv_live);
            holder.servicesGrid = (GridView) cview.findViewById(R.id.gv);
            cview.setTag(holder);
        } else {
            holder = (ServiceGroupHolder) cview.getTag();
        }
        holder.nameView.setText(serviceGroups.get(position).getName());
        // A new grid adapter is created on every bind, so a recycled row always shows the services
        // of the group it now represents.
        final ServiceGridAdapter gridviewAdapter = new ServiceGridAdapter(activity, serviceGroups.get(position).getServices());
        holder.servicesGrid.setAdapter(gridviewAdapter);
        // The transparent selector removes the grid's press highlight.
        holder.servicesGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        holder.servicesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int servicePosition, long id) {
                // Taps at or beyond the group's service count are ignored, so only cells backed by
                // a service are reported.
                int size = serviceGroups.get(position).getServices().size();
                if (servicePosition < size) {
                    String from = serviceGroups.get(position).getServices().get(servicePosition).getFrom();
                    boolean local = serviceGroups.get(position).getServices().get(servicePosition).isLocal();
                    String name = serviceGroups.get(position).getServices().get(servicePosition).getName();
                    ClickReporter.reportClick(activity, name, from, local, "Service");
                }
            }
        });
        return cview;
    }
}
