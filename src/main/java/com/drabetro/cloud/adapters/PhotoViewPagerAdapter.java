/*
 * Pages through a gallery's images. Plain entries become zoomable PhotoViews loaded through
 * Universal Image Loader, and an entry carrying recommended images becomes a CommendPicsView bound
 * to that list and the site id. getItemPosition forces every page to be rebuilt when setImages
 * swaps the list. Taps and the back button act on the hosting Activity, so the adapter depends on
 * which Activity class holds it.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.activities.DetailPicItemActivity;
import com.drabetro.cloud.activities.DetailPicItemFiveActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.GalleryDeailEntity;
import com.drabetro.cloud.views.CommendPicsView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.photoview.PhotoView;
import com.cmstopcloud.librarys.photoview.listener.OnPhotoTapListener;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhotoViewPagerAdapter extends PagerAdapter {
    private Activity activity;
    private List<GalleryDeailEntity.GalleryImages> images;
    /**
     * Stays null when the two-argument constructor is used, and is passed as is to
     * CommendPicsView.bindData.
     */
    private String siteId;

    public PhotoViewPagerAdapter(List<GalleryDeailEntity.GalleryImages> images, Activity activity, String siteId) {
        this.images = images;
        this.activity = activity;
        this.siteId = siteId;
    }

    public PhotoViewPagerAdapter(List<GalleryDeailEntity.GalleryImages> images, Activity activity) {
        this.images = images;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A null recommendation list marks an ordinary photo; any non-null list, even an empty
        // one, gets the recommendation page.
        if (images.get(position).getCommendsImgs() == null) {
            PhotoView img = new PhotoView(container.getContext());
            ImageLoader.getInstance().displayImage(images.get(position).getImage(), img, ImageOptionsUtils.getBigSizeImageOptions());
            container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            img.setOnPhotoTapListener(new OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // A tap toggles the host's controls. Any host other than DetailPicItemActivity
                    // is cast to DetailPicItemFiveActivity, so the adapter must live in one of
                    // those two.
                    if (activity instanceof DetailPicItemActivity) {
                        ((DetailPicItemActivity) activity).toggleControls();
                    } else {
                        ((DetailPicItemFiveActivity) activity).toggleControls();
                    }
                }
            });

            return img;
        } else {
            // Inflated with a null parent, so its layout params come from the addView call below.
            CommendPicsView viewCommends = (CommendPicsView) LayoutInflater.from(activity).inflate(R.layout.view_commendspics, null);
            TextView commendspics_back = (TextView) viewCommends.findViewById(R.id.commendspics_back);
            // Template 5 and above styles the back button with color_ffffff through
            // setTextColorAndIcon. Lower templates use setTextBgIcon with color_666666.
            if (TemplateManager.getTemplates(activity) >= 5) {
                BgTool.setTextColorAndIcon(activity, commendspics_back, R.string.text_icon_back, R.color.color_ffffff, true);
            } else {
                BgTool.setTextBgIcon(activity, commendspics_back, R.string.txicon_top_back_48, R.color.color_666666);
            }
            commendspics_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Finishes the host first, then sets the activity transition through
                    // AnimationUtil.
                    activity.finish();
                    AnimationUtil.setActivityAnimation(activity, 1);

                }
            });
            container.addView(viewCommends, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            viewCommends.bindData(images.get(position).getCommendsImgs(), activity, siteId);
            return viewCommends;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setImages(List<GalleryDeailEntity.GalleryImages> images) {
        // The list is stored by reference, not copied, and the notify then rebuilds every page.
        this.images = images;
        notifyDataSetChanged();
    }

    /**
     * 返回POSITION_NONE，使notifyDataSetChanged时重建所有页面
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
