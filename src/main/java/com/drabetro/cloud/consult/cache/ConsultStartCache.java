package com.drabetro.cloud.consult.cache;

import android.content.Context;
import android.os.Handler;

import com.cmstopcloud.librarys.utils.AppUtil;
import com.drabetro.cloud.entities.ConsultStartDataEntity;

/**
 * The consult home's start data kept on the device, so the home can show the last known tabs
 * before the network answers.
 */
public class ConsultStartCache {

    /** Message of readStartData that carries the cached data in obj. */
    private static final int MSG_CACHED = 1024;
    /** Message of readStartData when nothing is cached. */
    private static final int MSG_EMPTY = 1025;

    private static final String FILE_NAME = "consult_start_data";

    /**
     * Reads the cached data off the main thread and answers on handler: message 1024 with the
     * data in obj, or 1025 when nothing is cached.
     */
    public static void readStartData(Context context, final Handler handler) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object data = AppUtil.loadDataFromLocate(appContext, FILE_NAME);
                if (data instanceof ConsultStartDataEntity) {
                    handler.sendMessage(handler.obtainMessage(MSG_CACHED, data));
                } else {
                    handler.sendEmptyMessage(MSG_EMPTY);
                }
            }
        }).start();
    }

    /**
     * Stores the data, replacing the cached one (written off the main thread).
     */
    public static void saveStartData(Context context, final ConsultStartDataEntity data) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUtil.saveDataToLocate(appContext, FILE_NAME, data);
            }
        }).start();
    }
}
