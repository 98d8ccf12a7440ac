// Replacement for the vendor utility library (not served here), written from its callers:
// information messages to the Android log.
package com.cmstopcloud.librarys.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
