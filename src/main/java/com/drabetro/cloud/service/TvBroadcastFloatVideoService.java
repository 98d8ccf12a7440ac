package com.drabetro.cloud.service;

import android.content.Intent;

import com.drabetro.cloud.activities.TvTinyFullScreenActivity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.zt.player.FloatVideoService;

/**
 * The floating window of the TV / radio player. TvPlayerView starts it with the channel it plays
 * ("itemEntity"); the window's full-screen button hands the player on to TvTinyFullScreenActivity.
 */
public class TvBroadcastFloatVideoService extends FloatVideoService {
    private TvBroadcastItemEntity itemEntity;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getSerializableExtra("itemEntity") instanceof TvBroadcastItemEntity) {
            itemEntity = (TvBroadcastItemEntity) intent.getSerializableExtra("itemEntity");
        }
        return START_NOT_STICKY;
    }

    @Override
    protected Intent getFullScreenIntent() {
        if (itemEntity == null) {
            return null;
        }
        Intent intent = new Intent(this, TvTinyFullScreenActivity.class);
        intent.putExtra("itemEntity", itemEntity);
        return intent;
    }
}
