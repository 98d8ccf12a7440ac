/*
 * Shows recommended platform accounts as a horizontal, scrollable strip of avatar-and-name tiles.
 * setPlatforms makes the view visible and rebuilds the strip for a non-empty list, or hides the
 * whole view for a null or empty one. Tile taps report the tile index to the listener from
 * setOnRecommendItemClick, and getmPlatformList gives back the list that index refers to. Unlike
 * the services strip, the label text is never set here.
 */
package com.drabetro.cloud.officialaccount.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.maoming.R;

import java.util.List;

/**
 * @ClassName: PublicPlatformRecommendView
 * @Description: 公共平台详情页-推荐公众号
 */
public class PublicPlatformRecommendView extends LinearLayout {
    protected Context context;
    protected LinearLayout container;
    protected HorizontalScrollView scrollView;
    protected TextView labelText;
    protected OnPlatformItemClickListener itemClickListener;
    /**
     * Assigned only inside addPlatformViews, so hiding the view with an empty list keeps the
     * previously shown list.
     */
    private List<PlatformDetailEntity> platformList;

    public PublicPlatformRecommendView(Context context) {
        super(context);
        init(context);
    }

    public PublicPlatformRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PublicPlatformRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Protected and shared by all constructors, so a subclass can alter setup. The recommend
     * layout must provide the strip, scroll view and label ids.
     */
    protected void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_public_platform_recommend, this);
        container = (LinearLayout) findViewById(R.id.recommend_platform_ll);
        scrollView = (HorizontalScrollView) findViewById(R.id.recommend_platform_hs);
        labelText = (TextView) findViewById(R.id.recommend_platform_label);
    }

    public void setPlatforms(List<PlatformDetailEntity> platformList) {
        if (platformList != null && platformList.size() > 0) {
            setVisibility(VISIBLE);
            addPlatformViews(platformList);
        } else {
            setVisibility(GONE);
        }
    }

    private void addPlatformViews(final List<PlatformDetailEntity> platformList) {
        this.platformList = platformList;
        // Clearing first means each setPlatforms call shows only the new list.
        container.removeAllViews();
        //获取屏幕宽
        int width = ScreenUtils.getScreenWidth(context);

        int size = platformList.size();
        int margin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        for (int i = 0; i < size; i++) {
            LinearLayout recommendLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.platform_top_item, null);
            //屏幕宽平分为4项，每项左右各留margin
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width - margin * 8) / 4, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            recommendLayout.setLayoutParams(params);
            ImageView platformImg = (ImageView) recommendLayout.findViewById(R.id.platform_img);
            TextView platformName = (TextView) recommendLayout.findViewById(R.id.platform_name);
            // Avatars load through the shared image loader with the same avatar options the detail
            // header uses.
            ImageLoaderUtils.displayImage(platformList.get(i).getAvatar(), platformImg, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
            platformName.setText(platformList.get(i).getAccountName());
            // Captures the index for the listener. The listener field is read on each tap, so it
            // can be set or replaced after the tiles exist, and a null listener makes taps do
            // nothing.
            final int position = i;
            recommendLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });

            container.addView(recommendLayout);
        }

    }

    /**
     * Null until the first non-empty setPlatforms call.
     */
    public List<PlatformDetailEntity> getmPlatformList() {
        return platformList;
    }

    public void setOnRecommendItemClick(OnPlatformItemClickListener onRecommendItemClick) {
        this.itemClickListener = onRecommendItemClick;
    }

    /**
     * Receives the tapped tile and its index in the list passed to setPlatforms.
     */
    public interface OnPlatformItemClickListener {
        void onItemClick(View v, int position);
    }

}
