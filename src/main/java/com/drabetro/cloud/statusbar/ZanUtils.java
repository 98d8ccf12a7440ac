package com.drabetro.cloud.statusbar;

import android.content.Context;

import com.drabetro.cloud.database.DbHelper;
import com.drabetro.cloud.database.DbManager;
import com.drabetro.cloud.entities.ZanData;

import java.util.List;

/**
 * Whether the user has already liked ("zan") an article: the likes are ZanData rows kept in the
 * local database (saved by the detail bottom bars after a like).
 */
public class ZanUtils {

    /**
     * Liked by content id within its site.
     */
    public static boolean isZaned(Context context, DbHelper<ZanData> helper, String contentId, String siteId) {
        List<ZanData> rows = DbManager.getInstance(context).query(helper, ZanData.class,
                DbManager.getTableName(ZanData.class), " where ifnull(contentid, '') = ? and ifnull(siteid, '') = ?",
                new String[]{contentId == null ? "" : contentId, siteId == null ? "" : siteId});
        return rows != null && !rows.isEmpty();
    }

    /**
     * Liked by the article's URL (items that only have a link).
     */
    public static boolean isZanedByUrl(Context context, DbHelper<ZanData> helper, String url) {
        List<ZanData> rows = DbManager.getInstance(context).query(helper, ZanData.class,
                DbManager.getTableName(ZanData.class), " where url = ?", new String[]{url == null ? "" : url});
        return rows != null && !rows.isEmpty();
    }
}
