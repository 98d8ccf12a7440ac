package com.drabetro.cloud.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabetro.cloud.entities.EBNetStateEntity;

import de.greenrobot.event.EventBus;

/**
 * Receives connectivity changes and posts them as EBNetStateEntity (connected or not) on
 * EventBus. The sticky broadcast delivered on registration is the current state, not a change,
 * and is not posted.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast()) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        EventBus.getDefault().post(new EBNetStateEntity(info != null && info.isConnected()));
    }
}
