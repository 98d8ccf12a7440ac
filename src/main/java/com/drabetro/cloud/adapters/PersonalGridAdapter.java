/*
 * Binds a list of service entries to grid cells that each show the entry's name and an icon loaded
 * through ImageLoader. getView inflates a cell only when no recycled view is offered, and keeps
 * the cell's child views in a ViewHolder stored as its tag so later binds reuse those lookups.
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
import com.drabetro.cloud.entities.PersonalServiceMoreListEntity;
import com.drabetro.maoming.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PersonalGridAdapter extends BaseAdapter
{

    private Context context;
    /**
     * Held by reference, so the list must be non-null; getCount returns its size and every bind
     * reads the entry at the requested position.
     */
    private List<PersonalServiceMoreListEntity> services;

    public PersonalGridAdapter(Context context, List<PersonalServiceMoreListEntity> services)
    {
        this.context = context;
        this.services = services;
    }

    @Override
    public int getCount()
    {
        return services.size();
    }

    @Override
    public Object getItem(int position)
    {
        return services.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A recycled cell already carries its ViewHolder as tag, so only a freshly inflated cell
        // needs the id lookups.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.personalmore_gridview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(services.get(position).getName());
        // The icon URL is handed to the shared ImageLoader with list options of type 0, which
        // fills the cell's ImageView.
        ImageLoader.getInstance().displayImage(services.get(position).getIco(), holder.icon, ImageOptionsUtils.getListOptions(0));
        return convertView;
    }

    class ViewHolder
    {
        private ImageView icon;
        private TextView name;

        public ViewHolder(View convertView)
        {
            // The ids come from com.drabetro.maoming.R, so the inflated layout must declare those ids.
            name = (TextView) convertView.findViewById(com.drabetro.maoming.R.id.text);
            icon = (ImageView) convertView.findViewById(com.drabetro.maoming.R.id.image);
        }
    }
}
