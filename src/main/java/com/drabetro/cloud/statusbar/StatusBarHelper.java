package com.drabetro.cloud.statusbar;

import android.app.Activity;
import android.graphics.Color;

/**
 * Re-applies an activity's status bar after its content changed (e.g. a detail's bottom bar
 * appeared): the bar keeps its colour and its icons are made readable on it, dark on a light
 * colour and light on a dark one.
 */
public class StatusBarHelper {

    public static void refresh(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int color = activity.getWindow().getStatusBarColor();
        StatusBarUtils.setStatusBarColor(activity, color, isLight(color));
    }

    private static boolean isLight(int color) {
        // a transparent bar shows the (light) page behind it
        if (Color.alpha(color) == 0) {
            return true;
        }
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance >= 160;
    }
}
