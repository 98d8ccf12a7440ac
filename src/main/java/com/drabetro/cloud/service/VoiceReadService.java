/*
 * Reads a piece of text aloud in the background through a VoicePlayer and coordinates with the
 * rest of the app over EventBus. onCreate builds the player and subscribes two handlers, and each
 * start command stores the text and news item, restarts reading from the beginning, and posts a
 * visibility event carrying the item. Control requests arrive as action entities of type 102 and
 * map to restart, pause/resume toggle, pause, or close, with playback changes announced as
 * VoiceReadEvent posts. The static fields are visible process-wide, and onDestroy clears playing
 * and currentItem but leaves content.
 */
package com.drabetro.cloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.EBAudioVoiceVisiEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.utils.VoicePlayer;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.common.VoiceReadEvent;

import de.greenrobot.event.EventBus;

public class VoiceReadService extends Service {
    /**
     * Mirrors the player state as last set by the action handler; it is not read back from the
     * player except after a toggle.
     */
    public static boolean playing;
    public static NewItem currentItem;
    public static String content;
    private VoicePlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerEvents();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null) {
            content = intent.getStringExtra("content");
            currentItem = (NewItem) intent.getSerializableExtra("newItem");
            // Every start command replays from the beginning via action 1, even when the same
            // content is already being read.
            onVoiceReadAction(new EBAudioVoiceActionEntity(1, 102));
            EventBus.getDefault().post(new EBAudioVoiceVisiEntity(2, currentItem));
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void registerEvents() {
        // The player is created before registering, because any delivered event immediately calls
        // player methods.
        player = new VoicePlayer(this);
        EventBus.getDefault().register(this, "onVoiceReadAction", EBAudioVoiceActionEntity.class);
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", EBVideoPlayStatusEntity.class);
    }

    public void onVoiceReadAction(EBAudioVoiceActionEntity entity) {
        // Only type 102 is handled; entities of any other type are ignored.
        if(entity.type == 102) {
            switch(entity.action) {
                case 1:/*从头播放*/
                    // Stopping first discards any reading in progress before the new content is
                    // loaded.
                    player.stop();
                    player.setContent(content);
                    player.start();
                    EventBus.getDefault().post(new VoiceReadEvent(1, 102));
                    playing = true;
                    break;
                case 2:/*暂停或继续*/
                    // The toggle only pauses or resumes a live, unfinished reading; after reading
                    // has finished or before it started, pressing it restarts from the stored
                    // content instead.
                    if(player.isInitialized() && !player.isFinished())/*已经初始化*/ {
                        if(player.isPlaying())/*播放中*/ {
                            player.pause();
                            EventBus.getDefault().post(new VoiceReadEvent(2, 102));
                        } else/*暂停中*/ {
                            player.resume();
                            EventBus.getDefault().post(new VoiceReadEvent(1, 102));
                        }
                        // Taken from the player after the toggle rather than assumed, so it
                        // reflects whether resume actually took effect.
                        playing = player.isPlaying();
                    } else {
                        player.stop();
                        player.setContent(content);
                        player.start();
                        EventBus.getDefault().post(new VoiceReadEvent(1, 102));
                        playing = true;
                    }
                    break;
                case 3:/*暂停*/
                    if(player.isInitialized() && player.isPlaying())
                    {
                        player.pause();
                        EventBus.getDefault().post(new VoiceReadEvent(2, 102));
                    }
                    // Cleared even when nothing was playing, so the flag ends up false either way.
                    playing = false;
                    break;
                case 4:/*关闭*/
                    // stopSelf leads to onDestroy, which unregisters and releases the player; the
                    // two events tell listeners the reader closed.
                    stopSelf();
                    EventBus.getDefault().post(new EBAudioVoiceVisiEntity(1));
                    EventBus.getDefault().post(new VoiceReadEvent(3, 102));
                    playing = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Any video play status change, whatever its value, pauses reading by dispatching action 3.
     */
    public void onVoiceReadStateChanged(EBVideoPlayStatusEntity entity) {
        /*视频播放状态变化时暂停当前语音播放*/
        onVoiceReadAction(new EBAudioVoiceActionEntity(3, 102));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering before release keeps later events from reaching this instance once its
        // player is gone.
        EventBus.getDefault().unregister(this);
        player.release();
        playing = false;
        currentItem = null;
    }
}
