// Replacement for the ijkplayer-based video player library (com.zt.player), which is not served
// here: the service that shows a StandardIjkVideoView in a small floating window over other
// screens. The player keeps playing while it moves between its page, this window and a
// full-screen page; an EBFloatVideoEntity on EventBus closes the window.
package com.zt.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import de.greenrobot.event.EventBus;

public class FloatVideoService extends Service {
    /** The running service, or null. */
    public static FloatVideoService instance;

    /** The player in the floating window (or taken from it to a full-screen page), or null. */
    public StandardIjkVideoView videoView;

    private WindowManager windowManager;
    private boolean windowShown;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        EventBus.getDefault().register(this, "onFloatVideoEvent", EBFloatVideoEntity.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        closeWindowAndPlayer();
        EventBus.getDefault().unregister(this);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void onFloatVideoEvent(EBFloatVideoEntity entity) {
        closeFloatWindow();
    }

    /** Shows the player in the floating window, at its tiny size, in the bottom right corner. */
    public void showFloatWindow(StandardIjkVideoView view) {
        if (windowShown && videoView != null) {
            windowManager.removeView(videoView);
        }
        videoView = view;
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        int width = view.tinyWidth > 0 ? view.tinyWidth : getResources().getDisplayMetrics().widthPixels / 2;
        int height = view.tinyHeight > 0 ? view.tinyHeight : width * 9 / 16;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(width, height, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.END | Gravity.BOTTOM;
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        windowManager.addView(view, lp);
        windowShown = true;
        view.onFloatWindowChanged(true);
    }

    /**
     * Takes the player out of the window and opens the page that getFullScreenIntent names; that
     * page adds the player to its layout and turns it full screen. Leaving full screen brings the
     * player back here.
     */
    public void openFullScreen() {
        Intent intent = getFullScreenIntent();
        if (intent == null || videoView == null) {
            return;
        }
        if (windowShown) {
            windowManager.removeView(videoView);
            windowShown = false;
        }
        videoView.onFloatWindowChanged(false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /** The full-screen page for the floating player; subclasses name it. None by default. */
    protected Intent getFullScreenIntent() {
        return null;
    }

    /** Closes the window, releases the player and stops the service. */
    public void closeFloatWindow() {
        closeWindowAndPlayer();
        stopSelf();
    }

    private void closeWindowAndPlayer() {
        if (videoView == null) {
            return;
        }
        StandardIjkVideoView view = videoView;
        videoView = null;
        if (windowShown) {
            windowManager.removeView(view);
            windowShown = false;
        }
        view.leaveTinyWindow();
        view.clearCacheData();
    }
}
