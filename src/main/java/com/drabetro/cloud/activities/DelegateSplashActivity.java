/*
 * Trampoline activity with no UI that runs on both creation and new intents. If the home screen is
 * already running, it forwards the launch extras to the running app; otherwise it starts
 * SplashActivity in a new task with those extras.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drabetro.cloud.statusbar.AppState;

public class DelegateSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        routeLaunch();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        routeLaunch();
    }

    /**
     * 已启动时直接转交启动参数，否则打开SplashActivity
     */
    private void routeLaunch() {
        if (AppState.isHomeRunning) {
            Intent newIntent = new Intent();
            newIntent.putExtras(AppState.getExtras(getIntent()));
            AppState.startApp(this, newIntent);
        } else {
            Intent splashIntent = new Intent(this, SplashActivity.class);
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            splashIntent.putExtras(AppState.getExtras(getIntent()));
            startActivity(splashIntent);
        }
        // Runs on both branches, so this activity never remains on the back stack.
        finish();
    }
}
