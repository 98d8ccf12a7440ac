/*
 * Renders each video group as a list row showing its cover bitmap, its name followed by the number
 * of videos it holds, and a trailing arrow icon. Each inflated view keeps a holder in its tag, so
 * a recycled row skips the view lookups.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;

public class GalleryGroupAdapter extends BaseListAdapter<VideoUploadActivity.VideoGroupEntity> {

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated view and read back from the tag when Android
        // hands in a recycled row.
        GroupViewHolder voteViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_gallerygroup, null);
            voteViewHolder = new GroupViewHolder();
            voteViewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_gallerygroup_image);
            voteViewHolder.titleView = (TextView) convertView.findViewById(R.id.item_gallerygroup_title);
            voteViewHolder.iconView = (TextView) convertView.findViewById(R.id.item_gallerygroup_icon);
            convertView.setTag(voteViewHolder);
        } else {
            voteViewHolder = (GroupViewHolder) convertView.getTag();
        }
        BgTool.setTextBgIcon(context, voteViewHolder.iconView, R.string.txicon_next_dark, com.drabetro.maoming.R.color.color_999999);
        // The title is the group name, then the left string, the video count and the right string;
        // a group named Camera with 3 videos shows Camera, the left string, 3 and then the right
        // string.
        voteViewHolder.titleView.setText(items.get(position).getName() + context.getString(R.string.gallery_submit_left) + items.get(position).getVideoList().size()
                + context.getString(R.string.gallery_submit_right));
        // A group without a decoded cover gets the default placeholder, which also replaces a
        // bitmap left over from a recycled row.
        if (items.get(position).getCover() != null) {
            voteViewHolder.imageView.setImageBitmap(items.get(position).getCover());
        } else {
            voteViewHolder.imageView.setImageResource(R.drawable.loading_more_default_bg);
        }
        return convertView;
    }

    private class GroupViewHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView iconView;
    }
}
