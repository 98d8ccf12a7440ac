package com.drabetro.cloud.utils;

import android.content.Context;
import android.widget.ImageView;

import com.cmstopcloud.librarys.utils.AppUtil;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows images through Universal Image Loader.
 */
public class ImageLoaderUtils {

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * Like displayImage(url, imageView, options), but honours the "load pictures only on Wi-Fi"
     * setting (CmsCloudApplication.isOnlyWifiLoadImage): while it is on and the device is not on
     * Wi-Fi, a network image is not fetched and defaultResId is shown instead. Local images
     * ("file://", "drawable://", …) are always shown.
     */
    public static void displayImage(Context context, String url, ImageView imageView, int defaultResId, DisplayImageOptions options) {
        boolean networkImage = url != null && (url.startsWith("http://") || url.startsWith("https://"));
        if (networkImage && CmsCloudApplication.isOnlyWifiLoadImage && !AppUtil.isWifi(context)) {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageResource(defaultResId);
            return;
        }
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
