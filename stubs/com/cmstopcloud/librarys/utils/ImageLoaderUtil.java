// Replacement for the vendor utility library (not served here), written from its callers:
// saves a bitmap as PNG into the app's image folder (AppConfig.IMAGE_FLODER_PATH + name + ".png").
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.drabetro.cloud.base.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageLoaderUtil {

    public static File saveBitmapToFile(Context context, Bitmap bitmap, String name) throws IOException {
        File dir = new File(AppConfig.IMAGE_FLODER_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("cannot encode " + file);
            }
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }
}
