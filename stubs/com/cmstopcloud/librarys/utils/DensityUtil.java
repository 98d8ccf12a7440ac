// Replacement for the vendor utility library (not served here), written from its callers:
// dp to pixels, the screen size in pixels and the default margins in dp.
package com.cmstopcloud.librarys.utils;

import android.content.Context;

public class DensityUtil {
    public static final int DEFAULT_MARGIN_8 = 8;
    public static final int DEFAULT_MARGIN_30 = 30;

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static float getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
