/*
 * A lazily created singleton over one private SharedPreferences file, reading and writing string
 * values by key.
 */
package com.drabetro.ctmediacloud.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value store of the request library (cache times), in the app's shared preferences.
 */
public class XmlUtils {

    private static final String PREFS_NAME = "ctmediacloud";
    private static XmlUtils instance;
    private final SharedPreferences preferences;

    private XmlUtils(Context context) {
        // The application context is used, not the caller's, so the singleton does not keep an
        // activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized XmlUtils getInstance(Context context) {
        if (instance == null) {
            instance = new XmlUtils(context);
        }
        return instance;
    }

    public String getKeyStringValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void saveKey(String key, String value) {
        // apply() writes to disk in the background, but getKeyStringValue sees the new value at
        // once.
        preferences.edit().putString(key, value).apply();
    }
}
