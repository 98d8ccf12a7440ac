/*
 * Looping image banner for a ViewPager. addImages prebuilds one ImageView per image, plus a copy
 * of the last image in front and a copy of the first image at the end. instantiateItem and
 * destroyItem then just attach and detach those prebuilt views by position. Clicks report the real
 * image index to the PageClickListener, which is read at click time.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.IntegarlViewPagerItem;
import com.drabetro.maoming.R;

import java.util.ArrayList;
import java.util.List;

public class ImgAdapter extends PagerAdapter {
    private List<View> views = new ArrayList<>();
    private Context context;
    private PageClickListener listener;

    public ImgAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    /**
     * 清空图片资源
     */
    public void clearViews() {
        if (views != null && views.size() != 0) {
            views.clear();
        }
    }

    public void addImages(final List<IntegarlViewPagerItem> imgList) {
        // Builds size + 2 views; with 3 images the pages show images 2, 0, 1, 2, 0. An empty list
        // would index -1, so the list must be non-empty. Views are appended, so call clearViews
        // before loading a new set.
        for (int i = 0; i < imgList.size() + 2; i++) {
            int nowPosition = i - 1;
            if (i == 0) {
                nowPosition = imgList.size() - 1;
            } else if (i == imgList.size() + 1) {
                nowPosition = 0;
            }
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            AppImageUtils.setNewsItemImage(context, imgList.get(nowPosition).getThumb_url(), imageView,
                    ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
            // Captures the real image index, so both edge copies report the same index as the
            // image they duplicate.
            final int position = nowPosition;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onPageClick(position);
                }
            });
            views.add(imageView);
        }
    }

    public void setOnImageClickListener(PageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The container is cast to ViewPager, so this adapter only works when attached to one.
        View view = views.get(position);
        ((ViewPager) container).removeView(view);
    }

    public interface PageClickListener {
        void onPageClick(int position);
    }
}
