package com.drabetro.cloud.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.text.TextUtils;

import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.EBAudioVoiceVisiEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.common.VoiceReadEvent;

import de.greenrobot.event.EventBus;

/**
 * Plays the audio of a list item on template 5 (the "newItem" of the start intent, its audio_url)
 * with a MediaPlayer, for the floating audio bar. Like VoiceReadService, with type 101: it takes
 * EBAudioVoiceActionEntity actions (1 from the start, 2 pause or resume, 3 pause, 4 close),
 * announces VoiceReadEvent states (1 playing, 2 paused, 3 closed) and the bar's
 * EBAudioVoiceVisiEntity (2 shown for the item, 1 hidden), and pauses when a video starts.
 * playingItem is the item whose audio is loaded; currentItem is the item of the bar.
 */
public class FiveAudioPlayService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final int TYPE = 101;

    public static boolean playing;
    public static NewItem currentItem;
    public static NewItem playingItem;
    private MediaPlayer player;
    private boolean prepared;
    /** The item played to its end (or failed): action 2 then plays it again from the start. */
    private boolean finished;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered by method name: renaming either method stops its events.
        EventBus.getDefault().register(this, "onAudioAction", EBAudioVoiceActionEntity.class);
        EventBus.getDefault().register(this, "onVideoPlayStatusChanged", EBVideoPlayStatusEntity.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            NewItem item = (NewItem) intent.getSerializableExtra("newItem");
            if (item != null) {
                currentItem = item;
                onAudioAction(new EBAudioVoiceActionEntity(1, TYPE));
                EventBus.getDefault().post(new EBAudioVoiceVisiEntity(2, currentItem));
            }
        }
        return START_NOT_STICKY;
    }

    public void onAudioAction(EBAudioVoiceActionEntity entity) {
        if (entity.type != TYPE) {
            return;
        }
        switch (entity.action) {
            case 1:/*从头播放*/
                playFromStart();
                break;
            case 2:/*暂停或继续*/
                if (player != null && !finished) {
                    // Before it is prepared, the flag says whether it will start.
                    if (prepared ? player.isPlaying() : playing) {
                        pause();
                    } else {
                        if (prepared) {
                            player.start();
                        }
                        playing = true;
                        EventBus.getDefault().post(new VoiceReadEvent(1, TYPE));
                    }
                } else {
                    playFromStart();
                }
                break;
            case 3:/*暂停*/
                pause();
                break;
            case 4:/*关闭*/
                // onDestroy releases the player and forgets the items.
                stopSelf();
                EventBus.getDefault().post(new EBAudioVoiceVisiEntity(1));
                EventBus.getDefault().post(new VoiceReadEvent(3, TYPE));
                playing = false;
                break;
            default:
                break;
        }
    }

    /**
     * A video status change pauses the audio.
     */
    public void onVideoPlayStatusChanged(EBVideoPlayStatusEntity entity) {
        onAudioAction(new EBAudioVoiceActionEntity(3, TYPE));
    }

    private void playFromStart() {
        releasePlayer();
        playingItem = currentItem;
        String url = currentItem == null ? null : currentItem.getAudio_url();
        if (TextUtils.isEmpty(url)) {
            stopPlaying();
            return;
        }
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        finished = false;
        playing = true;
        EventBus.getDefault().post(new VoiceReadEvent(1, TYPE));
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != player) {
            return;
        }
        prepared = true;
        // A pause while it was preparing keeps it paused.
        if (playing) {
            player.start();
        }
    }

    private void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        // Cleared even when nothing was playing, as every pause request leaves it false.
        if (playing) {
            EventBus.getDefault().post(new VoiceReadEvent(2, TYPE));
        }
        playing = false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == player) {
            stopPlaying();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == player) {
            stopPlaying();
        }
        return true;
    }

    /** The item ended: the bar shows it paused, and a tap on play starts it again. */
    private void stopPlaying() {
        finished = true;
        playing = false;
        playingItem = null;
        EventBus.getDefault().post(new VoiceReadEvent(2, TYPE));
    }

    private void releasePlayer() {
        if (player != null) {
            MediaPlayer old = player;
            player = null;
            old.setOnPreparedListener(null);
            old.setOnCompletionListener(null);
            old.setOnErrorListener(null);
            old.release();
        }
        prepared = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        releasePlayer();
        playing = false;
        currentItem = null;
        playingItem = null;
    }
}
