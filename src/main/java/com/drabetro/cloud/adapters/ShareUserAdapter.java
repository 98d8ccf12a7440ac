/*
 * Lists users, each with a name and a thumbnail avatar loaded by uid. A tap on an avatar is
 * reported to a listener together with the share id and the row position. The click handler reads
 * shareId when the tap happens, so calling setShareId after rows are bound still changes what
 * later taps report.
 */
package com.drabetro.cloud.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.entities.User;
import com.drabetro.cloud.listener.OnShareItemClickListener;
import com.drabetro.cloud.views.ThumbnailView;
import com.drabetro.maoming.R;

import java.util.List;

public class ShareUserAdapter extends BaseListAdapter<User> {

    private OnShareItemClickListener itemClickListener;
    /**
     * Passed unchanged to the listener on every tap. It stays 0 until setShareId is called.
     */
    private int shareId;

    /**
     * The context and the user list are stored through the base class's setItems when the adapter
     * is constructed.
     */
    public ShareUserAdapter(Context context, List<User> items) {
        setItems(context, items);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        ShareViewHolder shareViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_threemodeshare, null);
            shareViewHolder = new ShareViewHolder(convertView);
            convertView.setTag(shareViewHolder);
        } else {
            shareViewHolder = (ShareViewHolder) convertView.getTag();
        }
        shareViewHolder.titleView.setText(items.get(position).getUsername());
        AppImageUtils.setLocalSourceImg(context, items.get(position).getUid(), shareViewHolder.thumbnailView);
        // A fresh listener is attached on every bind, so a recycled view reports the position it
        // was last bound to, not the position it was first inflated for.
        shareViewHolder.thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(shareId, position);
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnShareItemClickListener callback) {
        itemClickListener = callback;
    }

    public void setShareId(int ID) {
        this.shareId = ID;
    }

    private class ShareViewHolder {
        private TextView titleView;
        private ThumbnailView thumbnailView;

        /**
         * Looks up the name and avatar views once per inflated row.
         */
        ShareViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.adp_gvsharetv);
            thumbnailView = (ThumbnailView) convertView.findViewById(R.id.adp_gvshareiv);
        }
    }
}
