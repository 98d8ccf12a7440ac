package com.drabetro.cloud.statusbar;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.maoming.R;

/**
 * The occasional request to rate the app in the app store. Whatever the user answers, the time
 * and version are recorded, so the request is not repeated for this version.
 */
public class RateDialogUtils {

    public static void showRateDialog(final Context context) {
        SharePreferenceHelper.setLastRateTimeAndVersionCode(context);
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openStore(context);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private static void openStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app store on the device
        }
    }
}
