package com.drabetro.cloud.utils;

import android.util.Log;

import com.drabetro.cloud.base.CmsCloudApplication;

/**
 * Debug log, written only while the debug log switch (CmsCloudApplication.DEBUG_LOG, turned on
 * from the about screen) is on.
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        if (CmsCloudApplication.DEBUG_LOG) {
            Log.d(tag, msg == null ? "null" : msg);
        }
    }
}
