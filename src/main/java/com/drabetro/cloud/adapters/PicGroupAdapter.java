/*
 * Shows photo groups as rows with a cover image read from local storage, a name followed by the
 * image count between two string resources, and a next-arrow text icon. The display options are
 * taken once from ImageOptionsUtils list type 1 and reused for every row.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class PicGroupAdapter extends BaseListAdapter<PicGalleryActivity.PicGroup>
{
    private DisplayImageOptions displayOptions;

    /**
     * No context is passed here, so the inherited context must be set before rows are built.
     */
    public PicGroupAdapter()
    {
        displayOptions = ImageOptionsUtils.getListOptions(1);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent)
    {

        ViewHolder holder = null;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_gallerygroup, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_gallerygroup_image);
            holder.title = (TextView) convertView.findViewById(R.id.item_gallerygroup_title);
            holder.icon = (TextView) convertView.findViewById(R.id.item_gallerygroup_icon);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // The arrow icon is applied on every bind, recycled rows included.
        BgTool.setTextBgIcon(context, holder.icon, R.string.txicon_next_dark, com.drabetro.maoming.R.color.color_999999);
        ImageLoaderUtils.displayImage(context, "file://" + items.get(position).getCoverPath(), holder.image, R.drawable.loading_more_default_bg, displayOptions);
        holder.title.setText(items.get(position).getName() + context.getString(R.string.gallery_submit_left) + items.get(
                position).getImages().size() + context.getString(R.string.gallery_submit_right));
        return convertView;
    }

    private class ViewHolder
    {
        private ImageView image;
        private TextView title;
        private TextView icon;
    }
}
