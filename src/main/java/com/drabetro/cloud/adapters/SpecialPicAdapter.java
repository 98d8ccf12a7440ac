/*
 * Pager adapter for a picture slider. The caller supplies the ImageViews and the news items, and
 * each page loads its item's thumbnail into its ImageView when the pager creates it. With more
 * than one item the pages wrap: the first page shows the last item and the page after the last
 * item shows the first. That layout expects two more image views than items.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SpecialPicAdapter extends PagerAdapter {
	private List<NewItem> sliderData;
	protected ImageLoader imageLoader;
	private List<ImageView> imageViews;// 滑动的图片集合

	public SpecialPicAdapter(List<ImageView> mPageViews,
			List<NewItem> mSliderData, ImageLoader loader) {
		// Both lists are kept as passed, and the page count follows imageViews, not sliderData.
		imageViews = mPageViews;
		imageLoader = loader;
		sliderData = mSliderData;
	}

	@Override
	public int getCount() {
		return imageViews.size();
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
		// Removes the view at position modulo the list size, which is the same view for any
		// position below getCount.
		container.removeView(imageViews.get(position % imageViews.size()));

	}

	/**
	 * ViewPager创建页面时调用
	 */
	@Override
	public Object instantiateItem(View view, int position) {
		ImageView image = imageViews.get(position);
		// A single item maps page 0 straight to item 0, without wrap pages.
		if (sliderData.size() == 1) {
			ImageLoaderUtils.displayImage(view.getContext(),
					sliderData.get(position).getThumb(), image,
					R.drawable.loading_top_default_bg,
					ImageOptionsUtils.getListOptions(4));
		} else {
			// Maps page to item with the wrap pages. For three items, pages 0 to 4 show items 2,
			// 0, 1, 2, 0.
			if (position == 0) {
				ImageLoaderUtils.displayImage(
						view.getContext(),
						sliderData.get(sliderData.size() - 1).getThumb(),
						image,
						R.drawable.loading_top_default_bg,
						ImageOptionsUtils.getListOptions(4));
			} else if (position == sliderData.size() + 1) {
				ImageLoaderUtils.displayImage(view.getContext(), sliderData.get(0)
						.getThumb(), image,
						R.drawable.loading_top_default_bg,
						ImageOptionsUtils.getListOptions(4));
			} else {
				ImageLoaderUtils.displayImage(view.getContext(),
						sliderData.get(position - 1).getThumb(), image,
						R.drawable.loading_top_default_bg,
						ImageOptionsUtils.getListOptions(4));
			}
		}

		((ViewPager) view).addView(image);
		return image;
	}
}
