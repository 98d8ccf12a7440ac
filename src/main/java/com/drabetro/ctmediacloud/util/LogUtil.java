package com.drabetro.ctmediacloud.util;

import android.util.Log;

/**
 * Debug log of the request library, written only while logging is enabled.
 */
public class LogUtil {

    public static void d(String tag, String msg, boolean isLogEnable) {
        if (isLogEnable) {
            Log.d(tag, msg);
        }
    }
}
