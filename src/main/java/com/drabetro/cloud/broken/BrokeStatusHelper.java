package com.drabetro.cloud.broken;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.maoming.R;

/**
 * Shows the handling state of a report on a tag: 0 waiting for review, 1 not approved, 2 being
 * handled, 3 replied, 4 finished. The first two are seen only by the reporter, so outside the
 * reporter's own list they hide the tag, as does any unknown state.
 */
public class BrokeStatusHelper {

    public static void setStatusView(Context context, int status, TextView statusView, boolean isMyBroke) {
        int textRes;
        int colorRes;
        switch (status) {
            case 0:
                textRes = R.string.broke_status_pending;
                colorRes = R.color.color_999999;
                break;
            case 1:
                textRes = R.string.broke_status_refused;
                colorRes = R.color.color_d0011b;
                break;
            case 2:
                textRes = R.string.broke_status_handling;
                colorRes = R.color.color_f5a623;
                break;
            case 3:
                textRes = R.string.broke_status_replied;
                colorRes = R.color.color_2589ff;
                break;
            case 4:
                textRes = R.string.broke_status_finished;
                colorRes = R.color.color_63B332;
                break;
            default:
                statusView.setVisibility(View.GONE);
                return;
        }
        if (status < 2 && !isMyBroke) {
            statusView.setVisibility(View.GONE);
            return;
        }
        int color = context.getResources().getColor(colorRes);
        int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_4DP);
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(textRes);
        statusView.setTextColor(color);
        // A light fill of the same colour: its alpha is cut to about a tenth.
        statusView.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, (color & 0x00ffffff) | 0x1a000000));
        statusView.setPadding(padding, 0, padding, 0);
    }
}
