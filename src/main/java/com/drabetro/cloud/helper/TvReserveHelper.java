/*
 * Keeps a map of reserved programme start times for each channel, stored as fastjson text in
 * XmlUtils storage under a key built from the channel id. It also sets or cancels an AlarmManager
 * wake-up alarm for a programme's start. scheduleReminder and cancelReminder both get their
 * PendingIntent from reminderIntent, so a cancel finds an alarm only when given the same channel
 * id and start time. The saved map and the alarms are changed by separate calls.
 */
package com.drabetro.cloud.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.receiver.TvBroadcastProgramReceiver;

import java.util.HashMap;

/**
 * Reserved programmes of a TV/radio channel: the set of reserved start times (unix seconds) kept
 * per channel, and the reminder that TvBroadcastProgramReceiver turns into a notification when a
 * reserved programme starts.
 */
public class TvReserveHelper {

    /**
     * Action of every reminder intent. AlarmManager matches a cancel to an alarm by action, target
     * class and request code, not by extras, so schedule and cancel must use the same action.
     */
    static final String ACTION_TIMER = "com.drabetro.cloud.receiver.TvBroadcastProgramReceiver.TV_BROADCAST_TIMER";

    public static void saveReservedCache(Context context, int channelId, HashMap<Long, Boolean> reservedCache) {
        // A null map is stored as an empty JSON object, so a later read gives an empty map.
        XmlUtils.getInstance(context).saveKey(key(channelId),
                JSON.toJSONString(reservedCache == null ? new HashMap<Long, Boolean>() : reservedCache));
    }

    /**
     * The channel's reserved start times (an empty map when none).
     */
    static HashMap<Long, Boolean> getReservedCache(Context context, int channelId) {
        // The null default marks a channel that has never been saved.
        String json = XmlUtils.getInstance(context).getKeyStringValue(key(channelId), null);
        HashMap<Long, Boolean> cache = null;
        if (json != null) {
            cache = JSON.parseObject(json, new TypeReference<HashMap<Long, Boolean>>() {
            });
        }
        // A missing key and a parse that yields null both end as a new empty map, so callers never
        // get null.
        return cache == null ? new HashMap<Long, Boolean>() : cache;
    }

    /**
     * Sets the reminder of the programme on the channel for its start time.
     */
    static void scheduleReminder(Context context, TvBroadcastItemEntity channel, TvLivesDetailEntity.ContentItem program) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // Start times are seconds and the alarm takes milliseconds: a start of 1000 fires at
        // 1000000. RTC_WAKEUP fires at that wall-clock time even while the device sleeps.
        alarmManager.set(AlarmManager.RTC_WAKEUP, program.getStarttime() * 1000L, reminderIntent(context, channel, program));
    }

    static void cancelReminder(Context context, TvBroadcastItemEntity channel, TvLivesDetailEntity.ContentItem program) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        alarmManager.cancel(reminderIntent(context, channel, program));
    }

    private static PendingIntent reminderIntent(Context context, TvBroadcastItemEntity channel, TvLivesDetailEntity.ContentItem program) {
        Intent intent = new Intent(context, TvBroadcastProgramReceiver.class);
        intent.setAction(ACTION_TIMER);
        intent.putExtra("itemEntity", JSON.toJSONString(channel));
        // The request code separates alarms by channel and programme. Channel 5 with start 1000
        // gives 5*31+1000 = 1155. The long sum is narrowed to int, keeping its low 32 bits.
        int requestCode = (int) (channel.getId() * 31L + program.getStarttime());
        // FLAG_UPDATE_CURRENT lets a repeat schedule for the same programme replace the extras of
        // the pending intent already held.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, intent, flags);
    }

    private static String key(int channelId) {
        return "tv_reserved_programs_" + channelId;
    }
}
