package com.cmstopcloud.librarys.photoview.listener;

public interface OnPhotoTapListener {
}
