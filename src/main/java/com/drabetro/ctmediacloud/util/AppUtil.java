package com.drabetro.ctmediacloud.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * The app's version name (the versionName of its package), or "" when it cannot be read.
     */
    public static String getAppCodeName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
