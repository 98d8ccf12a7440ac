package com.drabetro.cloud.base;

import android.app.Application;

public class CmsCloudApplication extends Application {
    public static boolean DEBUG_LOG = false;
    public static boolean isOnlyWifiLoadImage = false;
}
