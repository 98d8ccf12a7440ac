/*
 * Lists a platform's recommended services as a horizontal strip of icon-and-name tiles inside a
 * scroll view, under a label that shows the service count. setServices shows the view and rebuilds
 * the tiles for a non-empty list, or hides the view for a null or empty one. A tile tap passes
 * that tile's index to the listener set through setOnRecommendItemClick. getmServicesList returns
 * the list last built, so the caller can map the index back to an entry.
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
import com.drabetro.cloud.officialaccount.entity.PlatformServiceEntity.ServiceEntity;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.maoming.R;

import java.util.List;

/**
 * @ClassName: PublicPlatformRecommendServiceView
 * @Description: 公共平台详情页-推荐服务
 */
public class PublicPlatformRecommendServiceView extends LinearLayout {
    protected Context context;
    protected LinearLayout container;
    protected HorizontalScrollView scrollView;
    protected TextView labelText;
    protected OnServiceItemClickListener itemClickListener;
    /**
     * Set only when tiles are built. After a null or empty setServices it still holds the previous
     * list.
     */
    private List<ServiceEntity> servicesList;

    public PublicPlatformRecommendServiceView(Context context) {
        super(context);
        init(context);
    }

    public PublicPlatformRecommendServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PublicPlatformRecommendServiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Protected so a subclass can change setup; all three constructors call it. The inflated
     * layout must contain the strip, scroll view and label ids.
     */
    protected void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_public_platform_recommend, this);
        container = (LinearLayout) findViewById(R.id.recommend_platform_ll);
        scrollView = (HorizontalScrollView) findViewById(R.id.recommend_platform_hs);
        labelText = (TextView) findViewById(R.id.recommend_platform_label);
    }

    public void setServices(List<ServiceEntity> servicesList) {
        if (servicesList != null && servicesList.size() > 0) {
            setVisibility(VISIBLE);
            // The count fills the format string; for example, six services give the
            // platform_total_services text filled with 6.
            labelText.setText(String.format(context.getResources().getString(R.string.platform_total_services), servicesList.size()));
            addServiceViews(servicesList);
        } else {
            setVisibility(GONE);
        }
    }

    private void addServiceViews(final List<ServiceEntity> servicesList) {
        this.servicesList = servicesList;
        // Removing old tiles keeps repeated setServices calls from stacking strips.
        container.removeAllViews();
        //获取屏幕宽
        int width = ScreenUtils.getScreenWidth(context);

        int size = servicesList.size();
        int margin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        for (int i = 0; i < size; i++) {
            LinearLayout recommendLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.platform_top_item, null);
            //屏幕宽平分为4项，每项左右各留margin
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width - margin * 8) / 4, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            recommendLayout.setLayoutParams(params);
            ImageView platformImg = (ImageView) recommendLayout.findViewById(R.id.platform_img);
            TextView platformName = (TextView) recommendLayout.findViewById(R.id.platform_name);
            ImageLoaderUtils.displayImage(servicesList.get(i).getIco(), platformImg, ImageOptionsUtils.getListOptions(16));
            platformName.setText(servicesList.get(i).getName());
            // The listener is looked up at click time, so one set after the tiles are built still
            // gets taps, and a null listener makes taps do nothing.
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
     * Returns the list behind the current tiles, or null if none has been built yet.
     */
    public List<ServiceEntity> getmServicesList() {
        return servicesList;
    }

    public void setOnRecommendItemClick(OnServiceItemClickListener onRecommendItemClick) {
        this.itemClickListener = onRecommendItemClick;
    }

    /**
     * Receives the tapped tile view and its index in the list passed to setServices.
     */
    public interface OnServiceItemClickListener {
        void onItemClick(View v, int position);
    }

}
