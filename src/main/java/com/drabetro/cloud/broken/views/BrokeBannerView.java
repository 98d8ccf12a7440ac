/*
 * Shows a menu item's banner image in a strip whose height follows the screen width at a 320:750
 * ratio, and opens a detail screen for that item when tapped. bindMenuItem hides the whole view
 * when there is nothing valid to show.
 */
package com.drabetro.cloud.broken.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.broken.activities.BrokeBannerDetailActivity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.maoming.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BrokeBannerView extends RelativeLayout {

    private View bannerContainer;
    private ImageView bannerImage;

    public BrokeBannerView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        int mScreenWidth = ScreenUtils.getScreenWidth(context);
        // For a 1080-pixel-wide screen: 1080 * 320 / 750 = 460 after integer division.
        int height = mScreenWidth * 320 / 750;
        // Inflating with this view as root attaches the layout and returns the root, so
        // bannerContainer is this view itself and the params below size it.
        bannerContainer = LayoutInflater.from(context).inflate(R.layout.view_broke_banner, this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        bannerContainer.setLayoutParams(params);
        bannerImage = (ImageView) bannerContainer.findViewById(R.id.banner_view);
    }

    public void bindMenuItem(final BrokeMenuEntity.BrokeMenuItem menuItem){
        // The banner is hidden for a null item, an empty banner URL, or an item whose id is "-1".
        if(menuItem != null && !TextUtils.isEmpty(menuItem.getBanner()) && !"-1".equals(menuItem.getId())){
            setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(menuItem.getBanner(), bannerImage, ImageOptionsUtils.getListOptions(1));
            bannerContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), BrokeBannerDetailActivity.class);
                    // The listener captures the item it was bound with, and each bind sets a new
                    // listener, so a tap always opens the most recently bound item.
                    intent.putExtra("menuItem",menuItem);
                    getContext().startActivity(intent);
                }
            });
        }else{
            setVisibility(View.GONE);
        }
    }

}
