/*
 * Shows videos as a grid of square thumbnails and marks the ones that are in a separate selection
 * list. setData replaces the items with a copy and sets the selection at the same time, while
 * setSelectedList swaps only the selection and redraws. Each bind compares the row's path against
 * the selected entries, so selection is matched by path rather than by object identity. A tile
 * size is computed on the first inflate and then applied to every newly inflated cell.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.maoming.R;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectAdapter extends BaseListAdapter<VideoUploadActivity.VideoEntity> {

    /**
     * Edge length in pixels of each square tile. 0 means it has not been computed yet; after the
     * first inflate the value is kept for the adapter's lifetime.
     */
    private int imageSize;
    private ArrayList<VideoUploadActivity.VideoEntity> selectedList;

    public void setSelectedList(ArrayList<VideoUploadActivity.VideoEntity> selectList) {
        selectedList = selectList;
        notifyDataSetChanged();
    }

    /**
     * The context is stored even when list is null. In that case the items and the selection stay
     * as they were and no refresh is triggered.
     */
    public void setData(Context mContext, List<VideoUploadActivity.VideoEntity> list,
                        ArrayList<VideoUploadActivity.VideoEntity> selectList) {
        this.context = mContext;
        if (list != null) {
            items = new ArrayList<VideoUploadActivity.VideoEntity>(list);
            selectedList = selectList;
            notifyDataSetChanged();
        }
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        PictureViewHolder pHolder;
        if (convertView == null) {
            pHolder = new PictureViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_picturelist, null);
            pHolder.imageView = (ImageView) convertView.findViewById(R.id.item_picturelist_image);
            pHolder.selectView = (ImageView) convertView.findViewById(R.id.item_picturelist_select);
            pHolder.bgView = convertView.findViewById(R.id.item_picturelist_bg);
            convertView.setTag(pHolder);
            if (imageSize == 0) {
                int screenWidth = ScreenUtils.getScreenWidth(context);
                // The screen width fits three tiles and four 5dp gaps. On a 1080px screen where
                // 5dp is 15px, (1080 - 60) / 3 gives 340px per tile.
                imageSize = (int) ((screenWidth - context.getResources().getDimension(R.dimen.DIMEN_5DP) * 4) / 3);
            }
            // The image and its selection overlay are given the same square size so the overlay
            // matches the thumbnail.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pHolder.imageView.getLayoutParams();
            params.height = imageSize;
            params.width = imageSize;
            pHolder.imageView.setLayoutParams(params);
            RelativeLayout.LayoutParams bgparams = (RelativeLayout.LayoutParams) pHolder.bgView.getLayoutParams();
            bgparams.height = imageSize;
            bgparams.width = imageSize;
            pHolder.bgView.setLayoutParams(bgparams);
        } else {
            pHolder = (PictureViewHolder) convertView.getTag();
        }
        VideoUploadActivity.VideoEntity videoEntity = items.get(position);
        boolean isHave = false;
        int count = selectedList.size();
        // A linear scan by path that stops at the first match, so the cost per bound row grows
        // with the size of the selection.
        for (int i = 0; i < count; i++) {
            if (videoEntity.getPath().equals(selectedList.get(i).getPath())) {
                isHave = true;
                break;
            }
        }
        // Selected rows show the checked icon with the overlay visible. Other rows use GONE so the
        // overlay takes no space.
        if (isHave) {
            pHolder.selectView.setImageResource(R.drawable.picture_selected);
            pHolder.bgView.setVisibility(View.VISIBLE);
        } else {
            pHolder.selectView.setImageResource(R.drawable.picture_no_selected);
            pHolder.bgView.setVisibility(View.GONE);
        }
        // A missing thumbnail falls back to the placeholder so a recycled cell does not keep
        // another video's bitmap.
        if (items.get(position).getThumbnail() != null) {
            pHolder.imageView.setImageBitmap(items.get(position).getThumbnail());
        } else {
            pHolder.imageView.setImageResource(R.drawable.loading_more_default_bg);
        }
        return convertView;
    }

    private class PictureViewHolder {
        private ImageView imageView;
        private ImageView selectView;
        private View bgView;
    }
}
