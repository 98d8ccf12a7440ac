/*
 * Shows a mixed list of three row kinds drawn from PersonalNewItem entries: a services panel, a
 * news item and a section divider. createItemView checks service first, then newItem, and treats
 * an entry with neither as a divider that shows part_name; isEnabled makes dividers unclickable.
 * News rows are built by NewsItemUtils with the category id and list view given here. Service rows
 * wrap a PersonalServiceView2 that forwards taps to the given listener. getNewItems and getNewItem
 * expose the news objects to callers.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.NewsItemUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.entities.PersonalServiceEntity;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.views.PersonalServiceView2;
import com.drabetro.maoming.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalNewsAdapter extends BaseListAdapter<PersonalNewItem>
{

    private PersonalServiceView2.OnServiceItemListener itemClickListener;
    private int catListId;
    protected ListView listView;

    /**
     * The context goes into the field inherited from BaseListAdapter, which the holders and the
     * view builders read.
     */
    public PersonalNewsAdapter(Context mContext, ListView listView, int catListid, PersonalServiceView2.OnServiceItemListener listener)
    {
        this.listView = listView;
        this.catListId = catListid;
        itemClickListener = listener;
        context = mContext;
    }

    public List<NewItem> getNewItems()
    {
        List<NewItem> newItems = new ArrayList<>();
        // Only null entries are skipped; a divider entry adds its null newItem, so the result can
        // hold nulls, and its index i matches adapter position i only when no entry is null.
        for (int i = 0; i < getCount(); i++)
        {
            PersonalNewItem personalNewItem = getItem(i);
            if (personalNewItem != null)
            {
                newItems.add(personalNewItem.newItem);
            }
        }
        return newItems;
    }

    public NewItem getNewItem(int position)
    {
        // Returns the entry's newItem, which is null on divider rows.
        return getItem(position).newItem;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent)
    {
        final PersonalNewItem personalNewItem = items.get(position);
        // A null entry leaves convertView as it was passed in, which can be null.
        if (personalNewItem != null)
        {
            if (personalNewItem.service != null)
            {
                convertView = getServiceView(convertView, personalNewItem.service);
            }
            else if (personalNewItem.newItem != null)
            {
                convertView = getNewsItemView(position, convertView, parent);
            }
            else
            {
                convertView = getDividerView(convertView, personalNewItem.part_name);
            }
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position)
    {
        final PersonalNewItem personalNewItem = items.get(position);
        // section dividers (neither news nor service) are not clickable
        if (personalNewItem != null && personalNewItem.newItem == null && personalNewItem.service == null)
        {
            return false;
        }

        return super.isEnabled(position);
    }

    private View getDividerView(View convertView, String title)
    {

        DividerHolder viewHolder;
        final int layoutId = R.layout.personal_divider_view_item;

        // The holder is stored with the layout id as key, so a recycled service view, whose holder
        // sits on the plain tag, fails this check and a divider is inflated fresh.
        if (convertView == null || convertView.getTag(layoutId) == null)
        {
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            viewHolder = new DividerHolder(convertView);
            convertView.setTag(layoutId, viewHolder);
        }
        else
        {
            viewHolder = (DividerHolder) convertView.getTag(layoutId);
        }
        viewHolder.title.setText(title);

        return convertView;
    }

    protected View getNewsItemView(int position, View convertView, ViewGroup parent)
    {
        return NewsItemUtils.getNewsItemView(context, items.get(position).newItem, position, catListId, convertView, parent, listView);
    }

    private View getServiceView(View convertView, PersonalServiceEntity entity)
    {

        ServiceHolder holder;
        // When services or the shown list is null, the service container is shown with an empty list.

        // Divider and news views carry no ServiceHolder tag, so a new service
        // container is built for them.
        if (convertView == null || !(convertView.getTag() instanceof ServiceHolder))
        {
            // A bare LinearLayout serves as the container; ServiceHolder adds the service panel to
            // it.
            convertView = new LinearLayout(context);
            holder = new ServiceHolder((LinearLayout) convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ServiceHolder) convertView.getTag();
        }
        if (entity.getServices() != null && entity.getServices().getShowServices() != null)
        {
            holder.bindServices(entity.getServices().getShowServices());
        }
        else
        {
            holder.bindServices(new ArrayList<PersonalServiceItemEntity>());
        }
        return convertView;
    }

    class DividerHolder
    {

        public TextView title;

        public DividerHolder(View convertView)
        {
            title = (TextView) convertView.findViewById(com.drabetro.maoming.R.id.title);
            // The vertical line gets the theme color only when the holder is created; recycled
            // divider views keep the color set at that time.
            convertView.findViewById(R.id.vertical_line).setBackgroundColor(ActivityUtils.getThemeColor(context));
        }
    }

    class ServiceHolder
    {

        /**
         * Field initializers run before the constructor body, so the panel already exists when the
         * constructor adds it to the container.
         */
        public PersonalServiceView2 serviceView = new PersonalServiceView2(context);

        public ServiceHolder(ViewGroup convertView)
        {

            // The panel fills the width and has a fixed height, read in pixels from DIMEN_270DP.
            convertView.addView(serviceView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(
                    R.dimen.DIMEN_270DP)));
            serviceView.setOnItemClickListener(itemClickListener);
        }

        public void bindServices(List<PersonalServiceItemEntity> list)
        {
            // Each bind replaces the panel's whole list.
            this.serviceView.setList(list);
        }
    }

}
