// Replacement for the vendor utility library (not served here), written from its callers:
// density-independent pixels to pixels.
package com.cmstopcloud.librarys.utils;

import android.content.Context;

public class DataTools {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
