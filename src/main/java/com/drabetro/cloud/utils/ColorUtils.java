package com.drabetro.cloud.utils;

import android.graphics.Color;

/**
 * Colour helpers.
 */
public class ColorUtils {

    /**
     * The colour with its alpha replaced, alpha 0 (transparent) to 255 (opaque). For example
     * withAlpha(127, 0xFFFF0000) gives 0x7FFF0000.
     */
    public static int withAlpha(int alpha, int color) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
