/*
 * Shows local image paths in a three-column grid, with a check icon and a mask on each cell that
 * mark whether the path is in the selected list. setData must run first, since it supplies the
 * context, a copy of the paths, the selection list and the listener. Tapping the check icon passes
 * the position to the listener and then redraws, so the icon and mask follow whatever the listener
 * changed in the shared selection list.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabetro.cloud.fragments.PicItemFragment;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.maoming.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class PicListAdapter extends BaseListAdapter<String>
{
    private DisplayImageOptions displayOptions;

    private int itemSize;
    private PicItemFragment.OnItemSelectListener listener;
    /**
     * Held by reference from setData, so selection changes made by the caller show on the next
     * redraw; it must be non-null once paths are set.
     */
    private List<String> selectedPaths;

    public PicListAdapter()
    {
        // Memory-cached, exactly scaled RGB_565 bitmaps, with a placeholder while loading or for
        // an empty URI and a separate image on failure.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_more_default_bg).showImageForEmptyUri(R
                .drawable.loading_more_default_bg).showImageOnFail(R.drawable.loadfail_more_default_bg).cacheInMemory(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).resetViewBeforeLoading(false)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    public void setData(Context mContext, List<String> list, List<String> selects, PicItemFragment.OnItemSelectListener onItemSelectLinstener)
    {
        context = mContext;
        // A null list keeps the previous items, listener and selection, although the context has
        // already been replaced.
        if (list != null)
        {
            // The paths are copied, so later changes to the caller's list do not reach the grid
            // until setData runs again.
            items = new ArrayList<String>(list);
            listener = onItemSelectLinstener;
            selectedPaths = selects;
            notifyDataSetChanged();
        }
    }

    @Override
    protected View createItemView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_picturelist, null);
            holder.image = (ImageView) convertView.findViewById(R.id.item_picturelist_image);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.item_picturelist_select);
            holder.maskView = convertView.findViewById(R.id.item_picturelist_bg);
            convertView.setTag(holder);
            // The cell size is worked out once and then reused. With a 1080 px screen and
            // DIMEN_5DP at 15 px, it is (1080 - 60) / 3 = 340 px.
            if (itemSize == 0)
            {
                // three columns separated by four margins
                int screenWidth = ScreenUtils.getScreenWidth(context);
                itemSize = (int) ((screenWidth - 4 * context.getResources().getDimension(R.dimen.DIMEN_5DP)) / 3.0f);
            }
            // Sizes are applied only to freshly inflated cells; recycled cells keep the square
            // size they were given then.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
            params.height = itemSize;
            params.width = itemSize;
            holder.image.setLayoutParams(params);
            RelativeLayout.LayoutParams bgparams = (RelativeLayout.LayoutParams) holder.maskView.getLayoutParams();
            bgparams.height = itemSize;
            bgparams.width = itemSize;
            holder.maskView.setLayoutParams(bgparams);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoaderUtils.displayImage(context, "file://" + items.get(position), holder.image, R.drawable.loading_more_default_bg,
                displayOptions);

        if (selectedPaths.contains(items.get(position)))
        {
            holder.checkIcon.setImageResource(R.drawable.picture_selected);
            holder.maskView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.checkIcon.setImageResource(R.drawable.picture_no_selected);
            holder.maskView.setVisibility(View.GONE);
        }
        final int index = position;

        // A new listener is set on each bind, so a recycled cell reports the position it now
        // shows.
        holder.checkIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onItemSelected(index);
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private class ViewHolder
    {
        private ImageView image, checkIcon;
        private View maskView;
    }

}
