package com.drabetro.cloud.helper;

import android.content.Context;

import com.cmstopcloud.librarys.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Read ids of the "Watching" (readme) video lists, stored per menu in the file that ReadmeFragment
 * reads back ("readme_readid_list_" + menu id).
 */
public class ReadNewsHelper {

    public static boolean isRead(String contentId, List<String> readIds) {
        return contentId != null && readIds != null && readIds.contains(contentId);
    }

    /**
     * Stores the list off the main thread; a copy is written, so the caller may keep changing it.
     */
    public static void saveReadIds(Context context, List<String> readIds, final int menuId) {
        final Context appContext = context.getApplicationContext();
        final ArrayList<String> copy = readIds == null ? new ArrayList<String>() : new ArrayList<>(readIds);
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUtil.saveDataToLocate(appContext, "readme_readid_list_" + menuId, copy);
            }
        }).start();
    }
}
