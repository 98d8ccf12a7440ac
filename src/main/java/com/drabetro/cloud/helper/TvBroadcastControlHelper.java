package com.drabetro.cloud.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.views.TvPlayerView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

/**
 * Playout control of a live channel (play_control 1): the CMS can replace the channel's stream
 * for a while (e.g. a programme without broadcast rights) by a control stream. While the player
 * shows the channel live, the control state is asked once a minute; the channel entity keeps it
 * (controled, control_url), and the player switches to the control stream when control begins
 * and back to the channel's stream when it ends.
 */
public class TvBroadcastControlHelper {

    private static final long POLL_INTERVAL_MS = 60 * 1000L;
    private static final int PLAY_CONTROL_ON = 1;

    private final Activity activity;
    private final TvPlayerView playerView;
    private final TvBroadcastItemEntity itemEntity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OpenCmsClient client;
    private boolean released;

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            requestControlState();
        }
    };

    public TvBroadcastControlHelper(Activity activity, TvPlayerView playerView, TvBroadcastItemEntity itemEntity) {
        this.activity = activity;
        this.playerView = playerView;
        this.itemEntity = itemEntity;
    }

    /**
     * Starts following the control state when the channel is under playout control.
     */
    public void initHelper() {
        if (itemEntity == null || itemEntity.getPlay_control() != PLAY_CONTROL_ON) {
            return;
        }
        released = false;
        requestControlState();
    }

    public void release() {
        released = true;
        handler.removeCallbacks(pollRunnable);
        if (client != null) {
            client.cancelRequests();
            client = null;
        }
    }

    private void requestControlState() {
        if (released || activity.isFinishing()) {
            return;
        }
        client = CTMediaCloudRequest.getInstance().requestTvBroadcastControlUrl(itemEntity.getId(), TvBroadcastItemEntity.class,
                new CmsSubscriber<TvBroadcastItemEntity>(activity) {
                    @Override
                    public void onSuccess(TvBroadcastItemEntity state) {
                        applyControlState(state);
                        scheduleNext();
                    }

                    @Override
                    public void onFailure(String errStr) {
                        scheduleNext();
                    }
                });
    }

    private void scheduleNext() {
        if (!released) {
            handler.postDelayed(pollRunnable, POLL_INTERVAL_MS);
        }
    }

    private void applyControlState(TvBroadcastItemEntity state) {
        if (state == null || released) {
            return;
        }
        boolean controlled = state.isControled() && !TextUtils.isEmpty(state.getControl_url());
        boolean wasControlled = itemEntity.isControled();
        itemEntity.setControled(controlled);
        itemEntity.setControl_url(controlled ? state.getControl_url() : null);
        // a programme being watched back is not affected by the live control
        if (itemEntity.isPlayBack() || controlled == wasControlled) {
            return;
        }
        if (controlled) {
            playerView.changeVideoPath(state.getControl_url());
        } else if (itemEntity.getVideo() != null && !itemEntity.getVideo().isEmpty()) {
            playerView.changeVideoPath(itemEntity.getVideo().get(0).getUrl());
        }
    }
}
