// Replacement for the vendor utility library (not served here), written from its callers:
// slides a bar in from or out to the top or bottom edge, sets a fixed size and starts a marquee.
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public class ViewUtil {
    private static final long DURATION = 300;

    public static void EntryFromTop(Context context, View view) {
        enter(view, -1f);
    }

    public static void LeaveFromTop(Context context, View view) {
        leave(view, -1f);
    }

    public static void EntryFromButtom(Context context, View view) {
        enter(view, 1f);
    }

    public static void LeaveFromButtom(Context context, View view) {
        leave(view, 1f);
    }

    private static void enter(View view, float fromY) {
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }

    private static void leave(final View view, float toY) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.clearAnimation();
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        view.setVisibility(View.GONE);
        view.startAnimation(animation);
    }

    public static void setLayoutParams(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            return;
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setMarqueeText(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        textView.setSelected(true);
    }
}
