package com.drabetro.cloud.base;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on while a screen plays something (e.g. a live room): acquire on resume,
 * release on pause.
 */
public class WakeLockManager {

    private final PowerManager.WakeLock wakeLock;

    @SuppressWarnings("deprecation")
    public WakeLockManager(Context context) {
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                context.getPackageName() + ":screen");
        wakeLock.setReferenceCounted(false);
    }

    public void acquireWakeLock() {
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
