/*
 * Shows video news items in two columns, with the width worked out once from the screen and a
 * fixed 16:9 thumbnail. Titles of items already read are gray. openDetail records the opened
 * item's id in the shared readIdList, saves it through ReadNewsHelper and starts the detail
 * screen. setReadIds must come before binding or openDetail, since both read readIdList.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.helper.ReadNewsHelper;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.views.CircularCoverView;
import com.drabetro.cloud.views.CmsRelativeLayout;
import com.drabetro.maoming.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VideoNewsAdapter extends BaseListAdapter<NewItem> {

    private int itemWidth;
    private ArrayList<String> readIdList;
    private int menuId;
    private String pageSource;

    public VideoNewsAdapter(Context mContext,String pageSource) {
        context = mContext;
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        // Half of the screen after 30dp is taken off, for example (1080 - 90) / 2 = 495 px when
        // 30dp is 90 px.
        itemWidth = (screenWidth - mContext.getResources().getDimensionPixelSize(R.dimen.DIMEN_30DP)) / 2;
        this.pageSource = pageSource;
    }

    public void setReadIds(ArrayList<String> readIds, int menu_id) {
        this.readIdList = readIds;
        this.menuId = menu_id;
    }

    @Override
    protected View createItemView(final int position, View view, ViewGroup parent) {
        NewItem newItem = items.get(position);
        VideoNewsItemViewHolder videoNewsItemViewHolder;
        // Inflates again when the recycled view's tag is not this holder type, not only when the
        // view is null.
        if (view == null || !(view.getTag() instanceof VideoNewsItemViewHolder)) {
            view = LayoutInflater.from(context).inflate(R.layout.readme_video_news_item, parent, false);
            videoNewsItemViewHolder = new VideoNewsItemViewHolder(view);
            view.setTag(videoNewsItemViewHolder);
        } else {
            videoNewsItemViewHolder = (VideoNewsItemViewHolder) view.getTag();
        }
        videoNewsItemViewHolder.titleView.setText(newItem.getTitle());
        // The read state is checked on every bind, so a title turns gray after the list is
        // refreshed.
        if (ReadNewsHelper.isRead(newItem.getContentid(), readIdList)) {
            videoNewsItemViewHolder.titleView.setTextColor(context.getResources().getColor(com.drabetro.maoming.R.color.color_999999));
        } else {
            videoNewsItemViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.color_1e1e1e));
        }
        ImageLoader.getInstance().displayImage(newItem.getThumb(), videoNewsItemViewHolder.thumbView, ImageOptionsUtils.getListOptions(8));

        // Each cell's width is set to itemWidth on every bind.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        //非自适应
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth * 9 / 16);
        // The thumbnail height is 9/16 of the width with integer division, for example 495 * 9 /
        // 16 = 278.
        videoNewsItemViewHolder.thumbView.setLayoutParams(layoutParams);
        videoNewsItemViewHolder.thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The cover shares the thumbnail's params object, so its size matches the image exactly.
        videoNewsItemViewHolder.coverView.setLayoutParams(layoutParams);
        return view;
    }

    private class VideoNewsItemViewHolder {
        ImageView thumbView;
        TextView titleView;
        CircularCoverView coverView;

        VideoNewsItemViewHolder(View view) {
            thumbView = (ImageView) view.findViewById(R.id.news_thumb);
            titleView = (TextView) view.findViewById(com.drabetro.maoming.R.id.title);
            coverView = (CircularCoverView) view.findViewById(R.id.cover_view);
            // The item layout's root must be a CmsRelativeLayout; it is handed the title view.
            CmsRelativeLayout cmsRelativeLayout = (CmsRelativeLayout) view;
            cmsRelativeLayout.setTextView(titleView);
        }
    }

    /**
     * Records the item as read, tags it with pageSource and opens the detail screen with the full
     * list and this position.
     */
    public void openDetail(int position) {
        NewItem newItem = items.get(position);
        // The contains check stops a duplicate id and a second save when the same item is opened
        // again.
        if (!readIdList.contains(newItem.getContentid())) {
            readIdList.add(newItem.getContentid());
            ReadNewsHelper.saveReadIds(context,readIdList,menuId);
        }
        newItem.setPageSource(pageSource);
        ActivityUtils.startNewsDetailActivity(context, position, items);
    }
}
