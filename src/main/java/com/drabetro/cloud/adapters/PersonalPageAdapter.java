/*
 * Shows one page of a paged service grid: the constructor copies the slice of entries for
 * pageIndex, and getCount adds one trailing cell after them. getView fills that trailing cell, the
 * one at position items.size(), with the built-in more icon and string. Every other cell gets the
 * entry's name and a small circular icon from ImageLoader.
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

import java.util.ArrayList;
import java.util.List;

public class PersonalPageAdapter extends BaseAdapter
{
    private int pageIndex;
    private int pageSize;
    private List<PersonalServiceItemEntity> items;
    private Context context;
    /**
     * Size of the full list, kept so getCount can tell whether this page is the last one.
     */
    private int itemCount;

    public PersonalPageAdapter(Context context, List<PersonalServiceItemEntity> items, int pageIndex, int pageSize)
    {
        this.context = context;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.items = new ArrayList<PersonalServiceItemEntity>();
        itemCount = items.size();
        // Copies one page, at most pageSize entries from the page start. With 20
        // items, pageSize 8 and pageIndex 1, items holds entries 8..15.
        int index = pageIndex * pageSize;
        for (int i = index; i < items.size() && i < index + pageSize; i++)
        {
            this.items.add(items.get(i));
        }
    }

    @Override
    public int getCount()
    {
        // each page has one extra cell for the "more" entry
        int pageCount = itemCount / pageSize;
        // pageSize must be non-zero for the division above. With 20 items and pageSize 8,
        // pageCount is 2: pages 0 and 1 return 9, and page 2 returns 20 + 1 - 16 = 5, which is
        // four entries plus the more cell.
        if (pageIndex == pageCount)
        {
            return itemCount + 1 - pageSize * pageIndex;
        }
        return pageSize + 1;
    }

    @Override
    public Object getItem(int position)
    {
        // The more cell has no entry, so only positions below items.size() map to an item.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_gridview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Matching on items.size() rather than a fixed index lets a short last page place the more
        // cell right after its entries.
        if (position == items.size())
        {
            holder.icon.setImageResource(R.drawable.more);
            holder.title.setText(context.getString(R.string.more));
        }
        else
        {
            holder.title.setText(items.get(position).getName());
            ImageLoader.getInstance().displayImage(items.get(position).getIco(), holder.icon, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_SMALL_CIRCLE));
        }
        return convertView;
    }

    class ViewHolder
    {
        ImageView icon;
        TextView title;

        public ViewHolder(View convertView)
        {
            icon = (ImageView) convertView.findViewById(R.id.personal_service_item_icon);
            title = (TextView) convertView.findViewById(R.id.personal_service_item_title);
        }
    }
}
