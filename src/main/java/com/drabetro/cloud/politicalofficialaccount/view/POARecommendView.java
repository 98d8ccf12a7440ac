/*
 * Shows a row of recommended accounts, one avatar-and-name cell per entity, and reports taps by
 * index. setPlatforms hides the whole view for a null or empty list. Otherwise it makes the view
 * visible and rebuilds every cell from scratch, keeping the list so getPoaDetailEntities returns
 * what is shown. Each cell's click listener reads itemClickListener only when tapped, so the
 * listener can be set before or after the list.
 */
package com.drabetro.cloud.politicalofficialaccount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.maoming.R;

import java.util.List;

public class POARecommendView extends LinearLayout{

    protected Context context;
    protected HorizontalScrollView scrollView;
    protected LinearLayout platformContainer;
    protected TextView labelView;
    protected OnItemClickListener itemClickListener;

    private List<POADetailEntity> platformList;

    public POARecommendView(Context context) {
        super(context);
        initView(context);
    }

    public POARecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public POARecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors call this, so the layout is inflated into this view itself and the
     * three child references are ready before setPlatforms can run.
     */
    protected void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_public_platform_recommend, this);
        platformContainer = (LinearLayout) findViewById(R.id.recommend_platform_ll);
        scrollView = (HorizontalScrollView) findViewById(R.id.recommend_platform_hs);
        labelView = (TextView) findViewById(R.id.recommend_platform_label);
    }

    public void setPlatforms(List<POADetailEntity> platforms) {
        // A null list and an empty list are treated alike: the view collapses with GONE, and the
        // cells and stored list from an earlier call are left as they were.
        if (platforms == null || platforms.size() <= 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        renderPlatforms(platforms);
    }


    private void renderPlatforms(final List<POADetailEntity> platforms) {
        this.platformList = platforms;
        // Clearing first makes repeated calls replace the cells rather than append to them.
        platformContainer.removeAllViews();
        int windowWidth = ScreenUtils.getScreenWidth(context);
        int cellCount = platforms.size();
        int cellMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        for (int i = 0; i < cellCount; i++) {
            // The index is copied into a final local so each anonymous listener captures its own
            // position rather than the loop counter.
            final int position = i;
            LinearLayout recommendLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.platform_top_item,null);
            // four cells fit across the screen width
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((windowWidth - cellMargin * 8) / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(cellMargin, 0, cellMargin, 0);
            recommendLayout.setLayoutParams(layoutParams);
            ImageView platformImg = recommendLayout.findViewById(R.id.platform_img);
            TextView platformName = recommendLayout.findViewById(R.id.platform_name);
            ImageLoaderUtils.displayImage(platforms.get(i).getAvatar(), platformImg, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_POA_AVATAR));
            platformName.setText(platforms.get(i).getAccountName());
            recommendLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; taps are ignored until one is set.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
            platformContainer.addView(recommendLayout);
        }
    }

    public List<POADetailEntity> getPoaDetailEntities() {
        return platformList;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public void setOnRecommendItemClick(OnItemClickListener onRecommendItemClick){
        this.itemClickListener = onRecommendItemClick;
    }
}
