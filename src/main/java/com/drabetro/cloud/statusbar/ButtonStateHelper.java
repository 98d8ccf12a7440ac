package com.drabetro.cloud.statusbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.maoming.R;

/**
 * Look of the submit buttons and input underlines of the account forms.
 */
public class ButtonStateHelper {

    /**
     * Enabled: white text on the theme gradient. Disabled: grey text on a light grey box with a
     * thin border. Both with 2dp corners.
     */
    public static void setButtonEnabled(Context context, TextView button, boolean enabled) {
        if (button == null) {
            return;
        }
        int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        button.setEnabled(enabled);
        if (enabled) {
            button.setBackground(ShapeUtils.createRectangleGradientDrawable(radius,
                    TemplateManager.getGradientThemeColor(context), GradientDrawable.Orientation.LEFT_RIGHT));
            button.setTextColor(Color.WHITE);
        } else {
            int strokeColor = context.getResources().getColor(R.color.color_f4f4f4);
            int grayColor = context.getResources().getColor(R.color.color_f7f7f7);
            int strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
            button.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius, strokeColor, grayColor, strokeWidth));
            button.setTextColor(context.getResources().getColor(R.color.color_aaaaaa));
        }
    }

    /**
     * The underline of the focused input takes the theme colour, the others light grey.
     */
    public static void setLineFocused(Context context, View line, boolean focused) {
        if (line == null) {
            return;
        }
        int color = focused ? TemplateManager.getGradientThemeColor(context)[1]
                : context.getResources().getColor(R.color.color_dedede);
        line.setBackgroundColor(color);
    }
}
