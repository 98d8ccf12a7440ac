/*
 * Counts the activities that are created and not yet destroyed. The single shared instance must be
 * registered with the Application to receive lifecycle callbacks. Only the create and destroy
 * callbacks change the count; the others do nothing.
 */
package com.drabetro.cloud.statusbar;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's live activities. It learns of them as Application.ActivityLifecycleCallbacks,
 * so the Application registers the instance at start:
 * registerActivityLifecycleCallbacks(ActivityLifecycleHelper.getInstance()).
 */
public class ActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {

    private static ActivityLifecycleHelper instance;

    private int activityCount;

    private ActivityLifecycleHelper() {
    }

    /**
     * Synchronized so that two threads calling at the same time cannot create two instances, which
     * would split the count between them.
     */
    public static synchronized ActivityLifecycleHelper getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleHelper();
        }
        return instance;
    }

    /**
     * Number of activities created and not yet destroyed.
     */
    public int getActivityCount() {
        return activityCount;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // If a destroy arrives without a counted create, the count stays at 0 instead of going
        // negative.
        if (activityCount > 0) {
            activityCount--;
        }
    }
}
