/*
 * Builds a list of sections, each a name label, a line in the theme color and a nested grid of
 * that section's services shown through PersonalGridAdapter. Tapping a grid cell finds the
 * matching service by section position and cell position, and reports its name, from value and
 * local flag to ClickReporter under the type "Service". The child views are looked up once per
 * inflated row and kept in a ViewHolder tag.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.PersonalMoreItemEntity;
import com.drabetro.cloud.helper.ClickReporter;
import com.drabetro.maoming.R;

import java.util.List;

public class PersonalMoreAdapter extends BaseAdapter
{
    private Context context;
    private List<PersonalMoreItemEntity> items;

    public PersonalMoreAdapter(Context context, List<PersonalMoreItemEntity> items)
    {
        this.context = context;
        this.items = items;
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
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_more_item, null);
            holder.liveLabel = (TextView) convertView.findViewById(R.id.tv_live);
            holder.gridView = (GridView) convertView.findViewById(R.id.personal_more_gridview);
            holder.lineLayout = (LinearLayout) convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.liveLabel.setText(items.get(position).getName());
        // A new grid adapter is made on every bind, also for a recycled row, so the nested grid
        // always shows the services of the current position.
        PersonalGridAdapter personalGridviewAdapter = new PersonalGridAdapter(context, items.get(position).getServices());
        holder.gridView.setAdapter(personalGridviewAdapter);
        holder.lineLayout.setBackgroundColor(ActivityUtils.getThemeColor(context));
        // A transparent selector removes the grid's default pressed highlight on cells.
        holder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The listener is replaced on each bind and captures this row's final position, so a
        // recycled row reports clicks for the section it now shows.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position_child, long id)
            {
                // The service is looked up again at click time from items, so the list must still
                // hold this section and cell when the tap arrives.
                String from = items.get(position).getServices().get(position_child).getFrom();
                boolean local = items.get(position).getServices().get(position_child).getLocal();
                String name = items.get(position).getServices().get(position_child).getName();
                ClickReporter.reportClick(context, name, from, local, "Service");
            }
        });
        return convertView;
    }

    class ViewHolder
    {
        private LinearLayout lineLayout;
        private TextView liveLabel;
        private GridView gridView;
    }
}
