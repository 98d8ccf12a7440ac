// Replacement for the vendor utility library (not served here), written from its callers:
// the external-storage root and the image and audio folder names that the app's AppConfig builds
// its folder paths from, the creation of those folders, and file deletion.
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.os.Environment;

import com.drabetro.cloud.base.AppConfig;

import java.io.File;

public class FileUtlis {
    public static final String sd_card = Environment.getExternalStorageDirectory().getPath();
    /** Folder names end with "/" because file names are appended to the built paths directly. */
    public static final String localFildPathImage = "images/";
    public static final String localFildPathAudio = "audio/";

    /** Creates the app's image and audio folders (AppConfig.IMAGE_FLODER_PATH, AUDIO_FLODER_PATH). */
    public static void initFile(Context context) {
        new File(AppConfig.IMAGE_FLODER_PATH).mkdirs();
        new File(AppConfig.AUDIO_FLODER_PATH).mkdirs();
    }

    /** Deletes the file at path; true when it is gone. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.delete() || !file.exists();
    }
}
