package com.drabetro.cloud.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.utils.ImageLoaderUtils;
import com.drabetro.maoming.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Image helpers of the app: list thumbnails (honouring "pictures only on Wi-Fi"), the app logo in
 * headers, the account icon, pictures saved to the phone, and Base64 images.
 */
public class AppImageUtils {

    /**
     * Shows a list thumbnail; while "pictures only on Wi-Fi" is on and the phone is not on Wi-Fi,
     * the default picture is shown instead of loading it.
     */
    public static void setNewsItemImage(Context context, String url, ImageView imageView, DisplayImageOptions options, int defaultResId) {
        ImageLoaderUtils.displayImage(context, url, imageView, defaultResId, options);
    }

    /** Shows a drawable of the app. */
    public static void setLocalSourceImg(Context context, int resId, ImageView imageView) {
        imageView.setImageResource(resId);
    }

    /**
     * Header of the home screens: the title text of the template, or the configured logo at its
     * configured size (dp). The logo is loaded with the listener, which shows it once it is in;
     * returns true when it could be shown at once (already in memory).
     */
    public static boolean displayAppLogo(Context context, ImageView logoView, TextView titleView, ImageLoadingListener listener) {
        titleView.setText(TemplateManager.getTitle(context));
        String logoPath = TemplateManager.getLogoPath(context);
        if (TextUtils.isEmpty(logoPath)) {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            return false;
        }
        int[] size = TemplateManager.getLogoWidthHeight(context);
        if (size[0] > 0 && size[1] > 0) {
            ViewGroup.LayoutParams params = logoView.getLayoutParams();
            if (params != null) {
                params.width = dp(context, size[0]);
                params.height = dp(context, size[1]);
                logoView.setLayoutParams(params);
            }
        }
        List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(logoPath, ImageLoader.getInstance().getMemoryCache());
        if (cached != null && !cached.isEmpty()) {
            logoView.setImageBitmap(cached.get(0));
            logoView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            return true;
        }
        logoView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(logoPath, listener);
        return false;
    }

    /** The cloud account's icon from the start config, or the app icon when none is set. */
    public static void setAccountIcon(Context context, ImageView imageView) {
        String iconUrl = TemplateManager.getAccountIcon(context);
        if (TextUtils.isEmpty(iconUrl)) {
            imageView.setImageResource(R.drawable.ic_launcher);
        } else {
            ImageLoader.getInstance().displayImage(iconUrl, imageView, ImageOptionsUtils.getOptions(R.drawable.ic_launcher));
        }
    }

    /** Saves a picture of a gallery to the phone's picture folder. */
    public static void loadGalleryPic(Context context, String url) {
        loadGalleryPic(context, url, null, null);
    }

    /**
     * Saves a picture to the phone's picture folder (AppConfig.IMAGE_FLODER_PATH) and tells the
     * media scanner; with a content id the download is also logged for that article.
     */
    public static void loadGalleryPic(final Context context, final String url, final String contentId, final String title) {
        final Context appContext = context.getApplicationContext();
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                File file = savePicture(loadedImage, imageUri);
                if (file == null) {
                    ToastUtils.show(appContext, appContext.getString(R.string.download_fail));
                    return;
                }
                appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                ToastUtils.show(appContext, appContext.getString(R.string.download_success));
                if (!TextUtils.isEmpty(contentId)) {
                    LogReporter.getInstance().logDownloadEvent(appContext, contentId, imageUri, "news", title);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ToastUtils.show(appContext, appContext.getString(R.string.download_fail));
            }
        });
    }

    /** Decodes a Base64 picture (optionally a "data:" address); null when it is not one. */
    public static Bitmap stringToBitmap(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        String data = string.startsWith("data:") && string.contains(",") ? string.substring(string.indexOf(',') + 1) : string;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static File savePicture(Bitmap bitmap, String url) {
        if (bitmap == null) {
            return null;
        }
        File folder = new File(AppConfig.IMAGE_FLODER_PATH);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, Integer.toHexString(url.hashCode()) + "_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // the picture is already written or already failed
                }
            }
        }
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
