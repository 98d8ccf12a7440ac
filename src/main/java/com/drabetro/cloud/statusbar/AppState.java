package com.drabetro.cloud.statusbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drabetro.cloud.base.ActivityUtils;

/**
 * Whether the app's home screen is running, and the hand-over of a launch's extras (a push or a
 * link naming what to open) to it.
 */
public class AppState {

    /**
     * Set by the home activities while they exist.
     */
    public static boolean isHomeRunning;

    /**
     * A copy of the launch intent's extras (empty when it has none).
     */
    public static Bundle getExtras(Intent launchIntent) {
        Bundle extras = launchIntent == null ? null : launchIntent.getExtras();
        return extras == null ? new Bundle() : new Bundle(extras);
    }

    /**
     * The intent that opens the home screen with the launch's extras; the home routes them with
     * ActivityUtils.startActivityFromNotification. The caller sets the home class.
     */
    public static Intent buildIntent(Intent launchIntent) {
        Intent intent = new Intent();
        intent.putExtras(getExtras(launchIntent));
        return intent;
    }

    /**
     * The launch's extras have been handed to the home screen: they are taken off the launch
     * intent so that a re-created splash does not route them a second time.
     */
    public static void handleIntent(Context context, Intent launchIntent) {
        if (launchIntent != null) {
            launchIntent.replaceExtras((Bundle) null);
        }
    }

    /**
     * The app is already running: the extras are routed at once, over the running screens.
     */
    public static void startApp(Activity activity, Intent intent) {
        ActivityUtils.startActivityFromNotification(activity, intent);
    }
}
