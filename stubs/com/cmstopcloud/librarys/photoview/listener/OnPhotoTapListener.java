// Replacement for the vendor photo-view library (not served here), written from its callers:
// told of a single tap on the photo, with the tap's place as fractions (0 to 1) of the photo's
// shown width and height.
package com.cmstopcloud.librarys.photoview.listener;

import android.view.View;

public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
