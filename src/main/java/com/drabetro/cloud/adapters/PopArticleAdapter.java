/*
 * Supplies the rows of an article popup menu, each a name and an icon decoded from a drawable
 * resource. Without a given list, the constructor builds the default menu: like and collect, then
 * share and comment when allowed, then font size or download, then brightness. updateCollect
 * switches the collect row's label between collect and uncollect.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.PopArticleItemEntity;
import com.drabetro.maoming.R;

import java.util.ArrayList;
import java.util.List;

public class PopArticleAdapter extends BaseListAdapter<PopArticleItemEntity>
{
    private boolean isArticle;
    private boolean canComment;

    public PopArticleAdapter(Context context, List<PopArticleItemEntity> list, boolean isArticle)
    {
        this.isArticle = isArticle;
        // The context must be an Activity, since it is cast for the comment check; canComment and
        // isArticle are set before buildMenuItems because that method reads both.
        canComment = ActivityUtils.isCanComment((Activity) context);
        if (list == null)
        {
            // setItems hands the context and the chosen list to the base class.
            setItems(context, buildMenuItems(context));
        }
        else
        {
            setItems(context, list);
        }
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ppw_comment_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.ivAppIcon);
            holder.title = (TextView) convertView.findViewById(R.id.tvAppName);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(items.get(position).getName());
        // getId() is decoded as a drawable resource on every bind, so that value must name a
        // bitmap drawable.
        holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), items.get(position).getId()));
        return convertView;
    }


    public void updateCollect(boolean iscollect)
    {
        if (iscollect)
        {
            // Index 1 is the collect row in the built menu, so a caller-supplied list needs its
            // collect entry there and at least two entries.
            items.set(1, new PopArticleItemEntity(context.getString(R.string.uncollect), R.drawable.pop_favorites, 1));
        }
        else
        {
            items.set(1, new PopArticleItemEntity(context.getString(R.string.collect), R.drawable.pop_favorites, 1));
        }
        notifyDataSetChanged();
    }

    private List<PopArticleItemEntity> buildMenuItems(Context context)
    {
        List<PopArticleItemEntity> POPArticleItems = new ArrayList<PopArticleItemEntity>();
        POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.zan), R.drawable.pop_good, 0));
        POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.collect), R.drawable.pop_favorites, 1));
        // The menu holds four entries, or six when commenting is allowed; code 4 is shared by the
        // font size and download entries.
        if (canComment)
        {
            POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.share), R.drawable.pop_share, 2));
            POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.comment), R.drawable.pop_comment, 3));
        }
        if (isArticle)
        {
            POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.change_textsize), R.drawable.pop_fontsize, 4));
        }
        else
        {
            POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.change_download), R.drawable.pop_down, 4));
        }
        POPArticleItems.add(new PopArticleItemEntity(context.getString(R.string.change_screen_light), R.drawable.pop_light, 5));
        return POPArticleItems;
    }

    class ViewHolder
    {
        ImageView icon;
        TextView title;
    }

}
