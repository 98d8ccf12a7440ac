/*
 * Turns a timer broadcast for a booked TV program into a reminder notification. onReceive accepts
 * only the TV_BROADCAST_TIMER action with an "itemEntity" JSON extra and parses it into a
 * TvBroadcastItemEntity. It then builds a notification whose tap opens either the splash screen or
 * the detail activity, carrying the parsed entity and the detail class name.
 */
package com.drabetro.cloud.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drabetro.cloud.activities.SplashActivity;
import com.drabetro.cloud.activities.TvBroadcastDetailActivity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.statusbar.ActivityLifecycleHelper;
import com.drabetro.cloud.utils.LogUtils;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.drabetro.maoming.R;

public class TvBroadcastProgramReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action ends here without a notification.
        if( intent==null ||!"com.drabetro.cloud.receiver.TvBroadcastProgramReceiver.TV_BROADCAST_TIMER".equals(intent.getAction())){
            return;
        }
        LogUtils.log("TvBroadcastProgramReceiver", "onReceive");
        String itemEntityStr = intent.getStringExtra("itemEntity");
        if (TextUtils.isEmpty(itemEntityStr))
            return;
        TvBroadcastItemEntity itemEntity = null;
        try {
            // A parse failure is caught and printed, leaving itemEntity null so the check below
            // stops before any notification is built.
            itemEntity = FastJsonTools.createJsonBean(itemEntityStr, TvBroadcastItemEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if( itemEntity==null){
            LogUtils.log("TvBroadcastProgramReceiver", "onReceive   itemEntity == null");
            return;
        }


        Intent intent2 = new Intent();
        // no activity running: start the app through the splash screen
        if (ActivityLifecycleHelper.getInstance().getActivityCount() == 0) {
            intent2.setClass(context, SplashActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // With some activity running, the detail screen is opened directly and no NEW_TASK
            // flag is added.
            intent2.setClass(context, TvBroadcastDetailActivity.class);
        }
        intent2.putExtra("itemEntity", itemEntity);
        // The detail class name is added in both branches, including the splash path.
        intent2.putExtra("class", TvBroadcastDetailActivity.class.getName());
        // Request code 0 with FLAG_CANCEL_CURRENT cancels a matching earlier pending intent before
        // creating this one, so the new entity extra is the one delivered.
        PendingIntent activities = PendingIntent.getActivities(context, 0, new Intent[]{intent2}, PendingIntent.FLAG_CANCEL_CURRENT);

        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(context.getResources().getString(R.string.appointment_reminder_title))
                .setContentTitle(context.getResources().getString(R.string.appointment_reminder_title))
                .setContentText(String.format(context.getResources().getString(R.string.appointment_reminder_text), itemEntity.getName()))
                .setContentIntent(activities).build();
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 means a new reminder replaces one still showing instead of adding a
        // second.
        notificationManager.notify(1, notification);

        LogUtils.log("TvBroadcastProgramReceiver","onReceive  通知完成");
    }
}
