package com.drabetro.cloud.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.drabetro.cloud.activities.NewServiceActivity;
import com.drabetro.cloud.tracking.LogReporter;

/**
 * A tap on a service entry (service grids, recommended services, an account's services): the tap
 * is logged and the service opens in NewServiceActivity. A local service is one of the app's own
 * modules, named by its app id in from (e.g. "210" citizen reports, "308" official accounts); any
 * other service is a web page whose address is from.
 */
public class ClickReporter {

    public static void reportClick(Context context, String name, String from, boolean local, String pageSource) {
        if (context == null) {
            return;
        }
        LogReporter.getInstance().logListEvent(context, pageSource, name);
        Intent intent = new Intent(context, NewServiceActivity.class);
        intent.putExtra("local", local);
        intent.putExtra("name", name);
        intent.putExtra("pageSource", TextUtils.isEmpty(pageSource) ? name : pageSource + "/" + name);
        if (local) {
            intent.putExtra("from", from);
        } else {
            intent.putExtra("url", from);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            AnimationUtil.setActivityAnimation((Activity) context, 0);
        }
    }
}
