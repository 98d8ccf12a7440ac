// Replacement for the vendor utility library (not served here), written from its callers:
// key/value settings kept in one private SharedPreferences file of the app.
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class XmlUtils {
    private static final String PREFS_NAME = "app_settings";
    private static XmlUtils instance;
    private final Context application;
    private final SharedPreferences preferences;

    private XmlUtils(Context context) {
        application = context.getApplicationContext();
        preferences = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** One instance per application, so a new application (process) reads its own settings. */
    public static synchronized XmlUtils getInstance(Context context) {
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new XmlUtils(context);
        }
        return instance;
    }

    public void saveKey(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void saveKey(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void saveKey(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void saveKey(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getKeyStringValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getKeyIntValue(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getKeyLongValue(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean getKeyBooleanValue(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
