package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;

import com.zt.player.StandardIjkVideoView;

/**
 * Inline player of a detail page (a special topic's live stream, a video in a report). It is the
 * standard player without the program-list button and without the floating window, since the
 * video belongs to the page it sits in.
 */
public class DetailIjkVideoView extends StandardIjkVideoView {

    public DetailIjkVideoView(Context context) {
        super(context);
    }

    public DetailIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean isSupportListBtn() {
        return false;
    }

    @Override
    protected boolean isSupportTinyWindow() {
        return false;
    }
}
