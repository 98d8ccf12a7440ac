/*
 * Feeds a ViewPager from a list of picture paths. Each instantiateItem builds a fresh PhotoView
 * and hands the path to ImageLoader with the big-size options, and destroyItem drops that view, so
 * a view is never reused between pages.
 */
package com.drabetro.cloud.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.cmstopcloud.librarys.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One zoomable picture per page. A path is either a web address or a file on the device (an
 * absolute path, shown through "file://").
 */
public class PicPreviewViewPagerAdapter extends PagerAdapter {
    private List<String> paths;

    public PicPreviewViewPagerAdapter(List<String> paths) {
        // A null list becomes an empty one, so getCount and get never meet null.
        this.paths = paths == null ? new ArrayList<String>() : paths;
    }

    /**
     * Replaces the pictures; every page is rebuilt (getItemPosition answers POSITION_NONE).
     */
    public void setData(List<String> paths) {
        this.paths = paths == null ? new ArrayList<String>() : paths;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        String path = paths.get(position);
        if (path != null && path.startsWith("/")) {
            path = "file://" + path;
        }
        ImageLoader.getInstance().displayImage(path, photoView, ImageOptionsUtils.getBigSizeImageOptions());
        // The picture fills the whole page, which gives PhotoView the full area to scale in.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object instantiateItem returns is the view itself, so identity is the match.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
