package com.drabetro.common;

import android.content.Context;

/**
 * EventBus event posted when a screen starts playing video or recording sound, so that reading
 * aloud pauses. source is the screen that posted it.
 */
public class EBVideoPlayStatusEntity {
    public Context source;

    public EBVideoPlayStatusEntity(Context source) {
        this.source = source;
    }
}
