/*
 * Shows service entries as cells with a name and a small circular icon from ImageLoader, and lets
 * the whole list be swapped through setList. Cells are inflated from add_service only when no
 * recycled view is given, and they keep their child lookups in a ViewHolder tag.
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
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.maoming.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PersonalServiceAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Must be non-null, since getCount, getItem and getView read it directly.
     */
    private List<PersonalServiceItemEntity> items;

    public PersonalServiceAdapter(Context context, List<PersonalServiceItemEntity> lists)
    {
        this.context = context;
        this.items = lists;
    }

    /**
     * Takes the caller's list by reference and calls notifyDataSetChanged, so the attached view
     * asks for the count and the rows again.
     */
    public void setList(List<PersonalServiceItemEntity> lists)
    {
        this.items = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.add_service, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.addText.setText(items.get(position).getName());
        // A recycled cell gets both the name and the icon of the new entry on every bind.
        ImageLoader.getInstance().displayImage(items.get(position).getIco(), holder.addIcon, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_SMALL_CIRCLE));

        return convertView;
    }

    class ViewHolder
    {
        private ImageView addIcon;
        private TextView addText;

        public ViewHolder(View convertView)
        {
            addIcon = (ImageView) convertView.findViewById(R.id.personaladdimage);
            addText = (TextView) convertView.findViewById(R.id.add_text);
        }
    }

}
