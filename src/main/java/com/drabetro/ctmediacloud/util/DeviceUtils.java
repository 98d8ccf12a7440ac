package com.drabetro.ctmediacloud.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {

    private static final String PREFS_NAME = "ctmediacloud_device";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * The device's id: its ANDROID_ID, or, where the device has none, an id made once and kept.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = preferences.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The scale at which images are shown on this screen (its display density), sent so the
     * server can choose thumbnail sizes.
     */
    public static float getImageShowScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
