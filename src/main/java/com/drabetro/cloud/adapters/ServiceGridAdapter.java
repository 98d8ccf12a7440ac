/*
 * Fills a two-column grid of services, each cell showing an icon, a name and keywords. An odd list
 * gets one blank cell at the end. getView hides the icon of that padding cell and skips binding
 * it.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.ServiceListEntity;
import com.drabetro.maoming.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference; its size is read again on every call.
     */
    private List<ServiceListEntity> services;

    public ServiceGridAdapter(Context context, List<ServiceListEntity> list) {
        this.context = context;
        this.services = list;
    }

    /**
     * For example 5 services give 6 cells and 4 give 4.
     */
    @Override
    public int getCount() {
        // Pad an odd count with one empty cell so the two-column grid stays even
        return services.size() % 2 == 0 ? services.size() : services.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the service entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceViewHolder viewholder;
        if (convertView == null) {
            viewholder = new ServiceViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.service_gridview_item, null);
            viewholder.iconView = (ImageView) convertView.findViewById(R.id.gd_iv);
            viewholder.nameView = (TextView) convertView.findViewById(R.id.gd_title);
            viewholder.keywordsView = (TextView) convertView.findViewById(R.id.gd_neirong);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ServiceViewHolder) convertView.getTag();
        }
        // The icon is shown again first, because a recycled view may be the padding cell that hid
        // it.
        viewholder.iconView.setVisibility(View.VISIBLE);
        // The padding cell is the one at index size when the size is odd, for example position 5
        // of 5 services, which has no service behind it.
        if (position == services.size() && services.size() % 2 > 0) {
            viewholder.iconView.setVisibility(View.GONE);
            return convertView;
        }
        ImageLoader.getInstance().displayImage(services.get(position).getIco(), viewholder.iconView,
                ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_SMALL_CIRCLE));
        viewholder.nameView.setText(services.get(position).getName());
        viewholder.keywordsView.setText(services.get(position).getKeywords());
        return convertView;
    }

    class ServiceViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView keywordsView;

    }
}
