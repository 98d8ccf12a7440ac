// Replacement for the vendor utility library (not served here), written from its callers:
// a share chooser over the social platforms of the ShareSDK stand-in, and the copy of a drawable
// into the app's files so it can be shared by path.
package com.cmstopcloud.librarys.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class ShareSDKUtils {

    /**
     * Shares a web page (title, text, url and optional image url) to the named platform, or, when
     * platform is null, to the one the user picks from a list. appId is the kind of content shared.
     */
    public static void showShare(Context context, int appId, String platform, String text, String url, String imageUrl, String title) {
        final Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(title);
        params.setTitleUrl(url);
        params.setText(TextUtils.isEmpty(text) ? title : text);
        params.setUrl(url);
        if (!TextUtils.isEmpty(imageUrl)) {
            params.setImageUrl(imageUrl);
        }
        if (platform != null) {
            Platform target = ShareSDK.getPlatform(platform);
            if (target != null) {
                target.share(params);
            }
            return;
        }
        final Platform[] platforms = ShareSDK.getPlatformList();
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = displayName(platforms[i].getName());
        }
        new AlertDialog.Builder(context)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        platforms[which].share(params);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static String displayName(String platform) {
        switch (platform) {
            case "Wechat":
                return "WeChat";
            case "WechatMoments":
                return "WeChat Moments";
            case "SinaWeibo":
                return "Sina Weibo";
            case "QZone":
                return "Qzone";
            case "Email":
                return "E-mail";
            default:
                return platform;
        }
    }

    /**
     * Writes the drawable resId as a PNG into the app's files (once) and returns its path, or null
     * when it cannot be written.
     */
    public static String copyImage2Data(int resId, Context context) {
        File file = new File(context.getFilesDir(), "share_image_" + resId + ".png");
        if (file.exists()) {
            return file.getPath();
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            return null;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
