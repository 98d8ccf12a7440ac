// Replacement for the vendor utility library (not served here), written from its callers:
// puts an icon-font glyph (a string resource such as R.string.text_icon_back) into a TextView,
// with the icon typeface and optionally a colour. Glyphs named text_icon_* belong to the current
// icon font (assets/fonts/iconfont.ttf), those named txicon_* used with setTextBgIcon to the older
// one (assets/fonts/txiconfont.ttf). Weather codes become the matching weather symbol.
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class BgTool {
    private static final String ICON_FONT = "fonts/iconfont.ttf";
    private static final String OLD_ICON_FONT = "fonts/txiconfont.ttf";
    private static Typeface iconTypeface;
    private static Typeface oldIconTypeface;

    /**
     * The icon typeface, loaded once: the current icon font when isNewIcon is true, else the older
     * one. Without the font file in the app's assets the default typeface is used.
     */
    public static synchronized Typeface getTypeFace(Context context, boolean isNewIcon) {
        if (isNewIcon) {
            if (iconTypeface == null) {
                iconTypeface = loadFont(context, ICON_FONT);
            }
            return iconTypeface;
        }
        if (oldIconTypeface == null) {
            oldIconTypeface = loadFont(context, OLD_ICON_FONT);
        }
        return oldIconTypeface;
    }

    private static Typeface loadFont(Context context, String path) {
        try {
            return Typeface.createFromAsset(context.getAssets(), path);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    /** The glyph iconRes of the current icon font, keeping the view's colour. */
    public static void setTextColorAndIcon(Context context, TextView textView, int iconRes) {
        textView.setTypeface(getTypeFace(context, true));
        textView.setText(context.getString(iconRes));
    }

    /** The glyph iconRes of the current icon font, drawn in the colour value color. */
    public static void setTextColorAndIcon(Context context, TextView textView, int iconRes, int color) {
        setTextColorAndIcon(context, textView, iconRes);
        textView.setTextColor(color);
    }

    /** The glyph iconRes drawn in the colour resource colorRes, from the current (true) or older icon font. */
    public static void setTextColorAndIcon(Context context, TextView textView, int iconRes, int colorRes, boolean isNewIcon) {
        setTextColorAndIcon(context, textView, colorRes, context.getString(iconRes), isNewIcon);
    }

    /** The glyph text drawn in the colour resource colorRes, from the current (true) or older icon font. */
    public static void setTextColorAndIcon(Context context, TextView textView, int colorRes, String icon, boolean isNewIcon) {
        textView.setTypeface(getTypeFace(context, isNewIcon));
        textView.setText(icon);
        textView.setTextColor(context.getResources().getColor(colorRes));
    }

    /** The glyph iconRes of the older icon font, keeping the view's colour. */
    public static void setTextBgIcon(Context context, TextView textView, int iconRes) {
        textView.setTypeface(getTypeFace(context, false));
        textView.setText(context.getString(iconRes));
    }

    /** The glyph iconRes of the older icon font, drawn in the colour resource colorRes. */
    public static void setTextBgIcon(Context context, TextView textView, int iconRes, int colorRes) {
        setTextColorAndIcon(context, textView, iconRes, colorRes, false);
    }

    /** The glyph text of the older icon font, drawn in the colour resource colorRes. */
    public static void setTextBgIcon(Context context, TextView textView, String icon, int colorRes) {
        setTextColorAndIcon(context, textView, colorRes, icon, false);
    }

    /**
     * The symbol of a weather code (the national weather service codes: 00 clear, 01 cloudy, 02
     * overcast, 03-12 and 19, 21-25 rain, 04-05 thunder, 06 sleet, 13-17 and 26-28 snow, 18 and
     * 53 fog or haze, 20 and 29-31 dust), in the colour resource colorRes.
     */
    public static void setWeatherIcon(Context context, TextView textView, int colorRes, String code) {
        textView.setTypeface(Typeface.DEFAULT);
        textView.setText(weatherSymbol(code));
        textView.setTextColor(context.getResources().getColor(colorRes));
    }

    private static String weatherSymbol(String code) {
        int value;
        try {
            value = Integer.parseInt(code == null ? "" : code.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        switch (value) {
            case 0:
                return "\u2600";
            case 1:
                return "\u26C5";
            case 2:
                return "\u2601";
            case 4:
            case 5:
                return "\u26C8";
            case 6:
                return "\u2614\u2744";
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 26:
            case 27:
            case 28:
                return "\u2744";
            case 18:
            case 53:
                return "\u2592";
            case 20:
            case 29:
            case 30:
            case 31:
                return "\u224B";
            case 3:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 19:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                return "\u2614";
            default:
                return "";
        }
    }
}
