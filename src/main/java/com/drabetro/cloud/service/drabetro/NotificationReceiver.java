/*
 * Handles a push broadcast by deciding how to bring the user into the app. On a new thread it
 * reads the PushNotificationEntity, wraps it as the single item of a NewsItemEntity bundle, and
 * proceeds only when the intent's action equals the package name. Notifications that name an
 * article (content id and app id set) open the news detail screen when the app is in front or can
 * be restored, and otherwise relaunch the app after saving the notification as JSON under the key
 * "pushnotification". Other notifications only restore or relaunch the app. Foreground state comes
 * from AppUtil.getRunningProcess plus the top 20 running tasks.
 */
package com.drabetro.cloud.service.drabetro;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.PushNotificationEntity;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息接收
 */
public class NotificationReceiver extends BroadcastReceiver {
    /**
     * 收到消息后会回调此方法
     *
     * @param context 推送消息的上下文
     * @param intent  推送信息
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A null intent is ignored; no thread is started.
        if (intent == null) {
            return;
        }

        // The whole decision runs off the main thread, so onReceive returns immediately.
        new Thread() {
            @Override
            public void run() {
                PushNotificationEntity tag = (PushNotificationEntity) intent.getSerializableExtra("pushnotification");
                // Missing tag or content id become an empty id and model id 0, which the later
                // checks treat as no article to open.
                String id = tag == null ? "" : tag.getContentid() == null ? "" : tag.getContentid();
                int modelid = tag == null ? 0 : tag.getModelid();
                Bundle entity = new Bundle();
                List<NewItem> newsItems = new ArrayList<>();
                // The tag goes in as the only element even when it is null.
                newsItems.add(tag);
                NewsItemEntity entity1 = new NewsItemEntity();
                // Position 0 points the detail screen at that single item.
                entity1.setPosition(0);
                entity1.setLists(newsItems);
                entity.putSerializable("entity", entity1);
                // Broadcasts whose action differs from the package name are dropped without doing
                // anything.
                if (intent.getAction().equals(context.getPackageName())) {
                    // Article branch: needs a non-null tag, a non-empty content id and a non-zero
                    // app id; anything else takes the lower branch, which never opens a detail
                    // screen.
                    if (tag != null && !StringUtils.isEmpty(tag.getContentid()) && tag.getAppid() != 0) {
                        if (AppUtil.getRunningProcess(context)) {
                            ActivityManager am = (ActivityManager) context
                                    .getSystemService(Context.ACTIVITY_SERVICE);
                            // getRunningTasks lists the most recent task first, so index 0 is what
                            // the user currently sees.
                            List<ActivityManager.RunningTaskInfo> task_info = am.getRunningTasks(20);
                            // The app counts as not in front when no tasks are reported or the top
                            // task's top activity belongs to another package.
                            if (task_info.isEmpty() || !context.getPackageName().equals(task_info.get(0).topActivity.getPackageName())) {
                                boolean isCanBack = false;
                                String className = "";
                                // Finds the first task whose top activity belongs to this app and
                                // remembers that activity's class so it can be brought back.
                                for (int i = 0, len = task_info.size(); i < len; i++) {
                                    if (context.getPackageName().equals(task_info.get(i).topActivity.getPackageName())) {
                                        isCanBack = true;
                                        className = task_info.get(i).topActivity.getClassName();
                                        break;
                                    }
                                }
                                if (isCanBack) {//应用存在后台   可回到前台的情况
                                    if (modelid != 0 && !StringUtils.isEmpty(id)) {
                                        // NEW_TASK is required to start an activity from a
                                        // receiver's context; REORDER_TO_FRONT reuses an existing
                                        // instance instead of stacking a new one.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        ActivityUtils.startNewsDetailActivity(context, intent, entity, tag, false);
                                    } else {
                                        try {
                                            // Without a model id, the incoming intent is rewritten
                                            // into a launcher intent for the remembered activity,
                                            // which brings the existing task back where the user
                                            // left it; if the class cannot be loaded, nothing is
                                            // started.
                                            intent.setAction(Intent.ACTION_MAIN);
                                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                            intent.setComponent(new ComponentName(context, Class.forName(className)));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                            context.startActivity(intent);
                                            return;
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } else {//应用被回收
                                    // No task holds an activity of this app, so the package's
                                    // launch intent starts it fresh.
                                    PackageManager packageManager = context.getPackageManager();
                                    Intent rIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
                                    rIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if (modelid != 0 && !StringUtils.isEmpty(id)) {
                                        try {
                                            // A failure while saving is only logged; the launch
                                            // below still happens, just without the saved
                                            // notification.
                                            XmlUtils.getInstance(context).saveKey("pushnotification", FastJsonTools.createJsonString(tag));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    context.startActivity(rIntent);
                                }
                            } else {//应用在前台
                                // App already in front: the detail screen opens only when both
                                // model id and content id are present, tagged with the
                                // notification page source; otherwise nothing happens.
                                if (modelid != 0 && !StringUtils.isEmpty(id)) {
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    tag.setPageSource(context.getString(R.string.notification));
                                    ActivityUtils.startNewsDetailActivity(context, intent, entity, tag, false);
                                }
                            }
                        } else {
                            // Process not running: same fresh launch as above, saving the
                            // notification first when it names an article.
                            PackageManager packageManager = context.getPackageManager();
                            Intent rIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
                            rIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (modelid != 0 && !StringUtils.isEmpty(id)) {
                                try {
                                    XmlUtils.getInstance(context).saveKey("pushnotification", FastJsonTools.createJsonString(tag));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            context.startActivity(rIntent);
                        }
                    } else {
                        // Non-article notifications use the same foreground detection, but only
                        // restore or launch the app; if it is already in front nothing happens.
                        if (AppUtil.getRunningProcess(context)) {
                            ActivityManager am = (ActivityManager) context
                                    .getSystemService(Context.ACTIVITY_SERVICE);
                            List<ActivityManager.RunningTaskInfo> task_info = am.getRunningTasks(20);
                            if (task_info.isEmpty() || !context.getPackageName().equals(task_info.get(0).topActivity.getPackageName())) {
                                boolean isCanBack = false;
                                String className = "";
                                for (int i = 0, len = task_info.size(); i < len; i++) {
                                    if (context.getPackageName().equals(task_info.get(i).topActivity.getPackageName())) {
                                        isCanBack = true;
                                        className = task_info.get(i).topActivity.getClassName();
                                        break;
                                    }
                                }
                                if (isCanBack) {//应用存在后台   可回到前台的情况
                                    try {
                                        intent.setAction(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                        intent.setComponent(new ComponentName(context, Class.forName(className)));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                        context.startActivity(intent);
                                        return;
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                } else {//应用被回收
                                    PackageManager packageManager = context.getPackageManager();
                                    Intent rIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
                                    rIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(rIntent);
                                }
                            }
                        } else {
                            PackageManager packageManager = context.getPackageManager();
                            Intent rIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
                            rIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(rIntent);
                        }
                    }
                }
            }
        }.start();

    }

}
