/*
 * Stores and reads back what the user did in one live room as JSON text in key-value storage
 * reached through XmlUtils. The save methods turn a map or list into JSON with fastjson and store
 * it under a key built from the site and content ids, plus the member and live ids for likes. The
 * load methods read the same key on a new thread, parse it and post the result to the handler. A
 * load finds the data only when it is given the same id values that were used to save it.
 */
package com.drabetro.cloud.statusbar;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the user did in a live room, kept on the device: the feed entries they liked (per member)
 * and the audio entries they have played. Reads run off the main thread and answer through the
 * caller's handler: message 101 carries the likes (HashMap&lt;Integer, Boolean&gt; by entry id),
 * 103 the played audio URLs (ArrayList&lt;String&gt;).
 */
public class LiveApi {

    private static final int MSG_LIKES = 101;
    private static final int MSG_PLAYED_AUDIO = 103;

    /**
     * The message's obj is never null: when nothing is stored under the key, an empty map is sent
     * instead, so handlers need no null check.
     */
    public static void loadUserData(final Context context, final String shareSiteId, final String memberId,
                                    final String contentId, final int liveId, final Handler handler) {
        // Only the application context is captured by the thread's Runnable, so a running read
        // does not hold on to the calling activity.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = XmlUtils.getInstance(appContext).getKeyStringValue(likesKey(shareSiteId, memberId, contentId, liveId), null);
                HashMap<Integer, Boolean> likes = null;
                if (json != null) {
                    likes = JSON.parseObject(json, new TypeReference<HashMap<Integer, Boolean>>() {
                    });
                }
                // obtainMessage sets both what and obj, and sendMessage queues the message on the
                // handler's looper, so the result is handled on the handler's thread rather than
                // this one.
                handler.sendMessage(handler.obtainMessage(MSG_LIKES, likes == null ? new HashMap<Integer, Boolean>() : likes));
            }
        }).start();
    }

    public static void loadContentData(final Context context, final String shareSiteId, final String contentId, final Handler handler) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = XmlUtils.getInstance(appContext).getKeyStringValue(audioKey(shareSiteId, contentId), null);
                ArrayList<String> urls = null;
                if (json != null) {
                    urls = JSON.parseObject(json, new TypeReference<ArrayList<String>>() {
                    });
                }
                // As with likes, an empty list stands in for a missing key.
                handler.sendMessage(handler.obtainMessage(MSG_PLAYED_AUDIO, urls == null ? new ArrayList<String>() : urls));
            }
        }).start();
    }

    public static void saveLikes(Context context, String shareSiteId, String memberId, String contentId, int liveId,
                                 HashMap<Integer, Boolean> likes) {
        // A null map is stored as an empty JSON object, which a later load parses to an empty map;
        // to the handler this looks the same as a key that was never saved.
        XmlUtils.getInstance(context).saveKey(likesKey(shareSiteId, memberId, contentId, liveId),
                JSON.toJSONString(likes == null ? new HashMap<Integer, Boolean>() : likes));
    }

    public static void saveAudioPlayed(Context context, String shareSiteId, String contentId, ArrayList<String> urls) {
        XmlUtils.getInstance(context).saveKey(audioKey(shareSiteId, contentId),
                JSON.toJSONString(urls == null ? new ArrayList<String>() : urls));
    }

    /**
     * For example, site "s1", member "m2", content "c3" and live 7 give "live_likes_s1_m2_c3_7".
     * Any null part becomes the text "null" through string concatenation, so every caller without
     * a member id shares one key.
     */
    private static String likesKey(String shareSiteId, String memberId, String contentId, int liveId) {
        return "live_likes_" + shareSiteId + "_" + memberId + "_" + contentId + "_" + liveId;
    }

    /**
     * The member and live ids are left out, so played audio is kept per site and content and is
     * shared by every member on the device.
     */
    private static String audioKey(String shareSiteId, String contentId) {
        return "live_played_audio_" + shareSiteId + "_" + contentId;
    }
}
