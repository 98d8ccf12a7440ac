// Replacement for the ijkplayer-based video player library (com.zt.player), which is not served
// here: turns a playing video full screen when the device is turned to landscape, and back when
// it is turned upright, while enabled.
package com.zt.player;

import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

public class OrientationHelper {
    private final BaseIjkVideoView videoView;
    private final OrientationEventListener listener;
    private boolean enabled = true;

    public OrientationHelper(BaseIjkVideoView view) {
        this.videoView = view;
        this.listener = new OrientationEventListener(view.getContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                handleOrientation(orientation);
            }
        };
    }

    public void setOrientationEnable(boolean enable) {
        this.enabled = enable;
        if (enable) {
            start();
        } else {
            listener.disable();
        }
    }

    void start() {
        if (enabled && listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    void stop() {
        listener.disable();
    }

    private void handleOrientation(int orientation) {
        if (!enabled || orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        boolean landscape = (orientation > 60 && orientation < 120) || (orientation > 240 && orientation < 300);
        boolean portrait = orientation < 30 || orientation > 330;
        if (landscape && !videoView.isFullScreen() && videoView.isPlaying()) {
            videoView.startWindowFullscreen();
        } else if (portrait && videoView.isFullScreen()) {
            videoView.exitWindowFullscreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
