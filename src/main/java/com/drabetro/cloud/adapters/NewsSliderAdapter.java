/*
 * Feeds a looping headline slider. The caller supplies the ImageViews and the news items, and each
 * page loads one item's thumbnail into the ImageView at its position, with the first and last
 * pages showing wrap-around copies. getCount follows the ImageView list, so the caller must size
 * it to match sliderData.
 */
package com.drabetro.cloud.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.maoming.R;

import java.util.List;

/**
 * 新闻标题轮播PagerAdapter
 */
public class NewsSliderAdapter extends PagerAdapter {
    private List<ImageView> imageViews;
    private List<NewItem> sliderData;

    public NewsSliderAdapter(List<ImageView> imageViews, List<NewItem> sliderData) {
        this.imageViews = imageViews;
        this.sliderData = sliderData;
    }

    @Override
    public int getCount() {
        return imageViews == null ? 0 : imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes by position modulo the view count, so the index stays inside the list.
        container.removeView(imageViews.get(position % imageViews.size()));
    }

    /**
     * This is the older View-typed overload, which PagerAdapter's ViewGroup version delegates to
     * by default. The container is cast to ViewPager.
     */
    @Override
    public Object instantiateItem(View container, final int position) {
        ImageView imageView = imageViews.get(position);
        // A single item maps page 0 straight to it. With several items the view list has size + 2
        // entries: page 0 shows the last item, page size + 1 the first, and page p item p - 1. For
        // 3 items, pages 0 to 4 show items 2, 0, 1, 2, 0.
        if (sliderData.size() == 1) {
            ImageLoaderUtils.displayImage(container.getContext(), sliderData.get(position).getThumb(), imageView, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
        } else if (position == 0) {
            ImageLoaderUtils.displayImage(container.getContext(), sliderData.get(sliderData.size() - 1).getThumb(), imageView, R.drawable.loading_top_default_bg, ImageOptionsUtils
                    .getListOptions(4));
        } else if (position == sliderData.size() + 1) {
            ImageLoaderUtils.displayImage(container.getContext(), sliderData.get(0).getThumb(), imageView, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions(4));
        } else {
            ImageLoaderUtils.displayImage(container.getContext(), sliderData.get(position - 1).getThumb(), imageView, R.drawable.loading_top_default_bg, ImageOptionsUtils.getListOptions
                    (4));
        }
        ((ViewPager) container).addView(imageView);
        return imageView;
    }
}
