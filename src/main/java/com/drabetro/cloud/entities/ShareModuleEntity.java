/*
 * Maps a share target code to the drawable and string resource ids shown for it. The constructor
 * picks both from the type with a switch, and isCollected stays false until the caller sets it.
 */
package com.drabetro.cloud.entities;

import com.drabetro.maoming.R;

public class ShareModuleEntity {
    public static final int WECHAT = 1;
    public static final int FRIEND_CIRCLE = 2;
    public static final int WEIBO = 3;
    public static final int QQ = 4;
    public static final int QZONE = 5;
    public static final int LINK = 6;
    public static final int COLLECT = 7;

    public int type;
    public int drawableId;
    public int textId;
    public boolean isCollected;

    public ShareModuleEntity(int type) {
        this.type = type;
        // Each known code from 1 to 7 gets its own pair; for example, type 4 gives the five_qq
        // drawable and the qq string.
        switch (type) {
            case WECHAT:
                drawableId = R.drawable.five_wechat;
                textId = R.string.wechat;
                break;
            case FRIEND_CIRCLE:
                drawableId = R.drawable.five_friend_circle;
                textId = R.string.friend_circle;
                break;
            case WEIBO:
                drawableId = R.drawable.five_weibo;
                textId = R.string.weibo;
                break;
            case QQ:
                drawableId = R.drawable.five_qq;
                textId = R.string.qq;
                break;
            case QZONE:
                drawableId = R.drawable.five_qq_zone;
                textId = R.string.qzone;
                break;
            case LINK:
                drawableId = R.drawable.five_link;
                textId = R.string.copy_link;
                break;
            // Collect uses the same border shape as the default case rather than an icon of its
            // own.
            case COLLECT:
                drawableId = R.drawable.shape_share_circle_border;
                textId = R.string.collect;
                break;
            // Unknown codes get only the border shape; no text id is assigned, so textId stays 0.
            default:
                drawableId = R.drawable.shape_share_circle_border;
                break;
        }

    }
}
