// Replacement for the vendor utility library (not served here), written from its callers:
// the window transition of an activity that is being opened or closed. Type 1 follows a finish()
// or a "back" move (the old screen leaves to the right); 0 opens a screen, and the other types (5
// opening a list from a tab, 6 replacing a detail page) use the same cross-fade. The platform's
// own animations are used, as this build ships no animation resources of its own.
package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.content.Context;

public class AnimationUtil {

    public static void setActivityAnimation(Context context, int type) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (type == 1) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
