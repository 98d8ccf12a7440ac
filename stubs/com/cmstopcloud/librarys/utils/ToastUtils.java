// Replacement for the vendor utility library (not served here), written from its callers:
// short toasts from a text or a string resource.
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }
}
