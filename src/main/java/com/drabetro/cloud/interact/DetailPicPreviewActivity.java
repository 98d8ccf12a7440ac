package com.drabetro.cloud.interact;

import com.drabetro.cloud.activities.PicPreviewActivity;

/**
 * Preview of the pictures of a feed article ("photoList", starting at "index"), with download: the
 * same full-screen preview as PicPreviewActivity.
 */
public class DetailPicPreviewActivity extends PicPreviewActivity {
}
