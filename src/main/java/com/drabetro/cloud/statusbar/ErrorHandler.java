package com.drabetro.cloud.statusbar;

import android.app.Activity;
import android.text.TextUtils;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.maoming.R;

import java.io.IOException;
import java.util.List;

/**
 * Tells the user why a request failed.
 */
public class ErrorHandler {

    /**
     * A failure without a connection shows the network error; a refusal by the server shows the
     * server's message.
     */
    public static void handleError(Activity activity, Throwable error) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (error instanceof IOException || error == null || TextUtils.isEmpty(error.getMessage())) {
            ToastUtils.show(activity, activity.getString(R.string.network_error));
        } else {
            ToastUtils.show(activity, error.getMessage());
        }
    }

    /**
     * Shows the server's message (the network error when it is empty).
     */
    public static void handleError(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ToastUtils.show(activity, TextUtils.isEmpty(message) ? activity.getString(R.string.network_error) : message);
    }

    /**
     * Whether one of the uploaded files came from the local path.
     */
    public static boolean containsPath(List<FileEntity> files, String path) {
        if (files == null || path == null) {
            return false;
        }
        for (FileEntity file : files) {
            if (file != null && path.equals(file.getPath())) {
                return true;
            }
        }
        return false;
    }
}
