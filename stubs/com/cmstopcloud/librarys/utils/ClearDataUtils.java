// Replacement for the vendor utility library (not served here), written from its callers:
// sizes and clearing of the app's cache folders.
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class ClearDataUtils {

    /** The total size in bytes of the files under dir (0 for a missing folder). */
    public static long getFolderSize(File dir) {
        long size = 0;
        if (dir == null) {
            return 0;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return dir.isFile() ? dir.length() : 0;
        }
        for (File file : files) {
            size += file.isDirectory() ? getFolderSize(file) : file.length();
        }
        return size;
    }

    /** A byte count in megabytes with two decimals, e.g. 1572864 gives "1.50MB". */
    public static String getFormatSizeMB(long size) {
        BigDecimal megabytes = new BigDecimal(size).divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_HALF_UP);
        return megabytes.toPlainString() + "MB";
    }

    /** Deletes the folder with everything in it; true when it is gone. */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete() || !dir.exists();
    }

    /** Empties the app's internal cache folder. */
    public static void clearInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /** Empties the app's cache folder on external storage, when it is mounted. */
    public static void clearExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
    }
}
