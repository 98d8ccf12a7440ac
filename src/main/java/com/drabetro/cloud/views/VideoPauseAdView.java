/*
 * Overlay for a video pause advertisement: an image banner with a close button and a tag label
 * that opens the banner's link in a browser when tapped. bindAd stores the AdEntity and loads its
 * image. setVisible then shows the view only while that entity passes isPauseAdValid.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VideoPauseAdView extends LinearLayout {

    private AdEntity adEntity;

    private ImageView adImageView;

    public VideoPauseAdView(Context context) {
        this(context, null);
    }

    public VideoPauseAdView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VideoPauseAdView(Context context, AttributeSet attributeSet, int param) {
        super(context, attributeSet, param);
        LayoutInflater.from(context).inflate(R.layout.video_pause_ad_layout, this);
        initViews(context);
    }

    private void initViews(Context context) {
        TextView adClose = (TextView) findViewById(R.id.ad_close);
        int size = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        int color = context.getResources().getColor(R.color.color_99000000);
        // Both gradient stops use the same color, so the close button gets a solid circle of
        // DIMEN_20DP in color_99000000.
        adClose.setBackground(ShapeUtils.createCircleGradientDrawable(size, size, new int[]{
                color, color
        }, GradientDrawable.Orientation.LEFT_RIGHT));
        adClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the view; the next setVisible(true) with a valid ad shows it
                // again.
                setVisibility(GONE);
            }
        });
        BgTool.setTextColorAndIcon(context, adClose, R.string.text_icon_close);

        View adTag = findViewById(R.id.ad_tag);
        int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        adTag.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, color));

        adImageView = (ImageView) findViewById(R.id.ad_image);
    }

    /**
     * flag only takes effect when the bound ad is valid; with no ad bound or an invalid one, the
     * view stays GONE whatever flag says.
     */
    public void setVisible(boolean flag) {
        if (!isPauseAdValid(adEntity)) {
            setVisibility(GONE);
        } else {
            setVisibility(flag ? VISIBLE : GONE);
        }
    }

    /**
     * Valid only when banner and its pause entry exist, enable equals 1 and the image resource is
     * non-empty; any null link in the chain makes it invalid.
     */
    private boolean isPauseAdValid(AdEntity adEntity) {
        return adEntity != null && adEntity.getBanner() != null
                && adEntity.getBanner().getPause() != null && adEntity.getBanner().getPause().getEnable() == 1
                && !TextUtils.isEmpty(adEntity.getBanner().getPause().getRessource());
    }

    public void bindAd(final AdEntity adEntity) {
        this.adEntity = adEntity;
        // An invalid ad hides the view but leaves any earlier image and click listener on
        // adImageView.
        if (!isPauseAdValid(adEntity)) {
            setVisibility(GONE);
        } else {
            String url = adEntity.getBanner().getPause().getRessource();
            ImageLoader.getInstance().displayImage(url, adImageView, ImageOptionsUtils.getListOptions(ImageOptionsUtils.TYPE_FOUR_THREE));
            adImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is read at click time from the captured entity; only links accepted
                    // by StringUtils.isHttp open with ACTION_VIEW, and anything else shows the
                    // errorurl toast.
                    if (StringUtils.isHttp(adEntity.getBanner().getPause().getUrl())) {
                        Uri uri = Uri.parse(adEntity.getBanner().getPause().getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        getContext().startActivity(intent);
                    } else {
                        ToastUtils.show(getContext(), R.string.errorurl);
                    }
                }
            });
        }
    }
}
