package com.drabetro.cloud.helper;

import android.content.Context;

import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;

/**
 * Process-wide in-memory copy of the start data that the splash screen loaded: the column
 * indicators and the bottom menu. (AppData keeps the stored copies.)
 */
public class AppDataCache {

    private static AppDataCache instance;

    private IndicatorEntity indicator;
    private SplashMenuEntity splashMenu;

    private AppDataCache() {
    }

    public static synchronized AppDataCache getInstance() {
        if (instance == null) {
            instance = new AppDataCache();
        }
        return instance;
    }

    /**
     * Starts a new session: the cache is emptied until the splash screen fills it again.
     */
    public void init(Context context) {
        indicator = null;
        splashMenu = null;
    }

    public void cacheIndicator(IndicatorEntity indicator) {
        this.indicator = indicator;
    }

    public void cacheSplashMenu(SplashMenuEntity splashMenu) {
        this.splashMenu = splashMenu;
    }
}
