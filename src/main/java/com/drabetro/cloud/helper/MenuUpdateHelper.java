package com.drabetro.cloud.helper;

import android.content.Context;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.entities.MenuEntity;

/**
 * The "new" badge of a top menu's column selector: shown while the menu's version (raised by the
 * CMS when its columns change) is newer than the version the user last saw in the selector.
 */
public class MenuUpdateHelper {

    private static MenuUpdateHelper instance;

    private MenuUpdateHelper() {
    }

    public static synchronized MenuUpdateHelper getInstance() {
        if (instance == null) {
            instance = new MenuUpdateHelper();
        }
        return instance;
    }

    public boolean hasUpdate(MenuEntity menu, Context context) {
        if (menu == null) {
            return false;
        }
        int seen = XmlUtils.getInstance(context).getKeyIntValue(key(menu), 0);
        return menu.getVersion() > seen;
    }

    /**
     * The user has seen the menu's columns at its current version.
     */
    public void clearUpdate(MenuEntity menu, Context context) {
        if (menu == null) {
            return;
        }
        XmlUtils.getInstance(context).saveKey(key(menu), menu.getVersion());
    }

    private static String key(MenuEntity menu) {
        return "menu_update_seen_version_" + menu.getMenuid();
    }
}
