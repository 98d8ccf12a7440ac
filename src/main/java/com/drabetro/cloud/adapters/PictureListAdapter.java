/*
 * Shows local image paths in three columns sized from the screen width, with a check icon and a
 * highlight for selected paths. setPictures must run before drawing, because createItemView reads
 * context, items and selectedPaths. Tapping a check icon passes the position to the listener and
 * then refreshes the grid. Since selectedPaths is the caller's list, any change the listener makes
 * to that list shows after the refresh.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.fragments.PicItemFragment;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.maoming.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class PictureListAdapter extends BaseListAdapter<String> {
    /**
     * Both are worked out lazily on the first inflate and cached, with zero meaning not yet
     * computed.
     */
    private int itemWidth;
    private float itemMargin;
    private PicItemFragment.OnItemSelectListener onItemSelectListener;
    private List<String> selectedPaths;
    private DisplayImageOptions displayOptions = ImageOptionsUtils.getListOptions(1);

    /**
     * With a null list it sets only context and returns, keeping the old items, listener and
     * selection.
     */
    public void setPictures(Context mContext, List<String> list, List<String> selects, PicItemFragment.OnItemSelectListener onItemSelectLinstener) {
        this.context = mContext;
        if (list == null) {
            return;
        }
        // The paths are copied, so later changes to the caller's list do not reach the grid.
        this.items = new ArrayList<>(list);
        this.onItemSelectListener = onItemSelectLinstener;
        // Kept by reference and read on each bind through contains.
        selectedPaths = selects;
        notifyDataSetChanged();
    }

    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent) {
        PictureViewHolder viewholder;
        if (convertView == null) {
            viewholder = new PictureViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_picturelist, null);
            viewholder.imageView = (ImageView) convertView.findViewById(R.id.item_picturelist_image);
            viewholder.selectView = (ImageView) convertView.findViewById(R.id.item_picturelist_select);
            viewholder.backgroundView = convertView.findViewById(R.id.item_picturelist_bg);
            convertView.setTag(viewholder);
            // Uses the dimension in pixels, as a float.
            if (itemMargin == 0) {
                itemMargin = context.getResources().getDimension(R.dimen.DIMEN_5DP);
            }
            if (itemWidth == 0) {
                int screenWidth = ScreenUtils.getScreenWidth(context);
                // Three cells share the screen minus four margins, the left margin of each cell
                // plus the right edge; for example a 1080 px screen with a 15 px margin gives
                // (1080 - 60) / 3 = 340.
                itemWidth = (int) ((screenWidth - itemMargin * 4) / 3);
            }

            // The size and margin are set only on a fresh inflate, and recycled views keep them.
            // The cast assumes a RelativeLayout parent in the item layout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewholder.imageView.getLayoutParams();
            params.width = itemWidth;
            params.leftMargin = (int) itemMargin;
            viewholder.imageView.setLayoutParams(params);

            RelativeLayout.LayoutParams bgparams = (RelativeLayout.LayoutParams) viewholder.backgroundView.getLayoutParams();
            bgparams.width = itemWidth;
            bgparams.leftMargin = (int) itemMargin;
            viewholder.backgroundView.setLayoutParams(bgparams);
        } else {
            viewholder = (PictureViewHolder) convertView.getTag();
        }
        convertView.setBackgroundColor(context.getResources().getColor(R.color.color_dddddd));
        ImageLoaderUtils.displayImage(context, "file://" + items.get(position), viewholder.imageView, R.drawable.loading_more_default_bg, displayOptions);
        // The selected look is set again on every bind in both branches, because a recycled view
        // still carries the state of its earlier item.
        if (selectedPaths.contains(items.get(position))) {
            viewholder.selectView.setImageResource(R.drawable.picture_selected);
            viewholder.backgroundView.setVisibility(View.VISIBLE);
        } else {
            viewholder.selectView.setImageResource(R.drawable.picture_no_selected);
            viewholder.backgroundView.setVisibility(View.GONE);
        }
        // A new listener is set on each bind so that it captures this row's current position
        // instead of the one a recycled view had before.
        viewholder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemSelectListener != null) {
                    onItemSelectListener.onItemSelected(position);
                }

                // Refreshes after the listener has run, so that its change to selectedPaths shows.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class PictureViewHolder {
        private ImageView imageView;
        private ImageView selectView;
        private View backgroundView;
    }
}
