/*
 * Lays a translucent black mask over the image while the view is pressed and removes it once
 * released, checked whenever the drawable state changes.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Share-target icon. While pressed the image is darkened, so a tap shows on the icon itself.
 */
public class ThumbnailView extends ImageView {

    private static final int PRESSED_MASK = Color.argb(0x4c, 0, 0, 0);

    public ThumbnailView(Context context) {
        super(context);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            // SRC_ATOP tints only the image's opaque pixels, so transparent areas of the icon stay
            // clear.
            setColorFilter(PRESSED_MASK, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
