/*
 * Holds at most one MediaPlayer at a time. Every play releases the old player first, and the field
 * is cleared before release, so callbacks from a replaced player fail the mp != player check.
 * Because preparation is asynchronous, pause, resume and seek can arrive before onPrepared. They
 * are stored in startWhenPrepared and pendingSeek, and onPrepared applies them. Each state change
 * is written to AudioHelper before its event is posted. The notification follows the player: it is
 * shown from onPrepared, pause and resume, and cancelled whenever the player is released.
 */
package com.drabetro.cloud.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.maoming.R;

import de.greenrobot.event.EventBus;

/**
 * Plays audio items (audio articles of a list or album, the audio messages of a live room) with a
 * MediaPlayer. It is driven over EventBus by EBAudioServiceEntity commands (AudioPlayerType
 * SERVICE_PLAY_ENTRY / PLAY_NEXT with the item, PAUSE, RESUME_PLAYING, SEEK_TO, RELEASE,
 * CLEAR_PLAYER) and answers with EBAudioUIEntity events of the state it reached (PREPARING,
 * PREPARED, PAUSE, RESUME_PLAYING, AUDIO_OVER, RELEASE, CLEAR_PLAYER); AudioHelper keeps the state
 * for the lists.
 *
 * The start intent's extras say how it plays: "isContinue" goes on with the next audio item of
 * the list when one ends (AudioHelper.startNextAblum), "hasNotification" shows the item in a
 * notification while it plays, "isUpdateProgress" keeps AudioHelper's current position up to date
 * every second.
 */
public class AudioPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Also used as the request code of the notification's pending intent.
     */
    private static final int NOTIFICATION_ID = 35;
    private static final String CHANNEL_ID = "audio_player";
    /**
     * Milliseconds between two position updates of the progress task.
     */
    private static final long PROGRESS_INTERVAL = 1000;

    /**
     * Null when nothing is loaded; set by play and cleared by releasePlayer.
     */
    private MediaPlayer player;
    /**
     * Outlives the player: kept after release and completion, and dropped only by CLEAR_PLAYER or
     * replaced by the next play.
     */
    private EBAudioItemEntity currentItem;
    /**
     * True only between onPrepared and the next releasePlayer. It keeps start, pause and seek from
     * being called on a player that is still preparing.
     */
    private boolean prepared;
    /** Whether a player that is still preparing starts once prepared (a pause before then clears it). */
    private boolean startWhenPrepared;
    /** A position (ms) asked for before the player was prepared, -1 for none. */
    private int pendingSeek = -1;
    private boolean isContinue;
    private boolean hasNotification;
    private boolean isUpdateProgress;
    /**
     * Bound to the main looper, so the progress task runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // While nothing is prepared it skips the read but still reschedules, so the loop runs
            // until its callbacks are removed.
            if (player != null && prepared) {
                AudioHelper.getInstance().setCurrentPosition(player.getCurrentPosition());
            }
            // Reschedules itself each time; only removeCallbacks stops the loop.
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is only started and commanded over EventBus.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The handler is registered by its name, so renaming onAudioCommand stops the commands.
        EventBus.getDefault().register(this, "onAudioCommand", EBAudioServiceEntity.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start says again how the service plays.
        if (intent != null) {
            isContinue = intent.getBooleanExtra("isContinue", false);
            hasNotification = intent.getBooleanExtra("hasNotification", false);
            isUpdateProgress = intent.getBooleanExtra("isUpdateProgress", false);
            // Starts or stops the progress loop to match the new flag.
            updateProgressTask();
            if (!hasNotification) {
                cancelNotification();
            } else if (player != null && prepared) {
                showNotification(player.isPlaying());
            }
        }
        // START_NOT_STICKY: the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    public void onAudioCommand(EBAudioServiceEntity command) {
        switch (command.cmdType) {
            case AudioPlayerType.SERVICE_PLAY_ENTRY:
            case AudioPlayerType.SERVICE_PLAY_NEXT:
                // Entry and next are handled the same way; play always releases the previous
                // player first.
                play(command.itemEntity);
                break;
            case AudioPlayerType.SERVICE_PAUSE:
                pause();
                break;
            case AudioPlayerType.SERVICE_RESUME_PLAYING:
                resume();
                break;
            case AudioPlayerType.SERVICE_SEEK_TO:
                seekTo(command.seekTo);
                break;
            case AudioPlayerType.SERVICE_RELEASE:
                releasePlayer();
                // RELEASE keeps currentItem; CLEAR_PLAYER also drops it and resets AudioHelper.
                AudioHelper.getInstance().setAudioStatus(AudioHelper.AudioStatus.STOP);
                postState(AudioPlayerType.SERVICE_RELEASE);
                break;
            case AudioPlayerType.SERVICE_CLEAR_PLAYER:
                releasePlayer();
                currentItem = null;
                AudioHelper.getInstance().reset();
                postState(AudioPlayerType.SERVICE_CLEAR_PLAYER);
                break;
            default:
                break;
        }
    }

    /** The address of an item: the bare address of a live message, or the article's audio. */
    private static String audioUrl(EBAudioItemEntity item) {
        if (item == null) {
            return null;
        }
        // The item's own url wins. For example, an item with both a url and an entity plays the
        // url.
        if (!TextUtils.isEmpty(item.url)) {
            return item.url;
        }
        return item.entity == null ? null : item.entity.getAudio();
    }

    private void play(EBAudioItemEntity item) {
        // Releasing first leaves one player at a time and detaches the old player's listeners
        // before the new one exists.
        releasePlayer();
        currentItem = item;
        String url = audioUrl(item);
        // An item without an address is reported as ended with ERROR, and no player is created.
        if (TextUtils.isEmpty(url)) {
            AudioHelper.getInstance().setAudioStatus(AudioHelper.AudioStatus.ERROR);
            postState(AudioPlayerType.SERVICE_AUDIO_OVER);
            return;
        }
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        // A new item starts as soon as it is prepared unless a pause comes first. A seek left over
        // from the previous item is dropped.
        startWhenPrepared = true;
        pendingSeek = -1;
        AudioHelper.getInstance().setAudioStatus(AudioHelper.AudioStatus.PREPARING);
        postState(AudioPlayerType.SERVICE_PREPARING);
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            // If setDataSource or prepareAsync throws, the player is still the current one, so
            // onError releases it and posts AUDIO_OVER.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ignores a player that has since been replaced.
        if (mp != player) {
            return;
        }
        prepared = true;
        // A seek asked for during preparation is applied before playback starts.
        if (pendingSeek >= 0) {
            player.seekTo(pendingSeek);
            pendingSeek = -1;
        }
        if (startWhenPrepared) {
            player.start();
            AudioHelper.getInstance().setAudioStatus(AudioHelper.AudioStatus.PLAYING);
            postState(AudioPlayerType.SERVICE_PREPARED);
            showNotification(true);
        } else {
            // Paused while preparing: the player stays prepared but silent and no PREPARED event
            // is posted. A later resume starts it, because it is prepared and not playing.
            AudioHelper.getInstance().setAudioStatus(AudioHelper.AudioStatus.PAUSE);
        }
    }

    private void pause() {
        if (player == null) {
            return;
        }
        // Before preparation only the pending start is cancelled; MediaPlayer.pause is never
        // called on an unprepared player.
        if (!prepared) {
            startWhenPrepared = false;
        } else if (player.isPlaying()) {
            player.pause();
        }
        AudioHelper.getInstance().setAudioStatus(AudioHelper.AudioStatus.PAUSE);
        postState(AudioPlayerType.SERVICE_PAUSE);
        // Redrawn with setOngoing(false), so the paused notification can be dismissed.
        showNotification(false);
    }

    private void resume() {
        if (player == null) {
            return;
        }
        if (!prepared) {
            // Resuming during preparation brings back the pending start and puts the status back
            // to PREPARING.
            startWhenPrepared = true;
            AudioHelper.getInstance().setAudioStatus(AudioHelper.AudioStatus.PREPARING);
        } else if (!player.isPlaying()) {
            player.start();
            AudioHelper.getInstance().setAudioStatus(AudioHelper.AudioStatus.PLAYING);
            showNotification(true);
        }
        // Posted in every case where a player exists, including when it was already playing.
        postState(AudioPlayerType.SERVICE_RESUME_PLAYING);
    }

    private void seekTo(int position) {
        if (player == null) {
            return;
        }
        if (prepared) {
            player.seekTo(position);
            // The position is recorded at once instead of waiting for the next progress tick.
            AudioHelper.getInstance().setCurrentPosition(position);
        } else {
            // Only the last seek before preparation counts; onPrepared applies it.
            pendingSeek = position;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != player) {
            return;
        }
        EBAudioItemEntity finished = currentItem;
        // After completion the player is gone, so a later resume or seek finds null and does
        // nothing until the next play.
        releasePlayer();
        AudioHelper.getInstance().setAudioStatus(AudioHelper.AudioStatus.END);
        postState(AudioPlayerType.SERVICE_AUDIO_OVER);
        // Only an item of a list has a next item to go on with.
        if (isContinue && finished != null && finished.newsItemEntity != null) {
            // Reached only when isContinue was set by the last start intent and the finished item
            // has a newsItemEntity.
            AudioHelper.getInstance().startNextAblum(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp != player) {
            // Returning true marks the error as handled, so MediaPlayer does not go on to call
            // onCompletion.
            return true;
        }
        releasePlayer();
        AudioHelper.getInstance().setAudioStatus(AudioHelper.AudioStatus.ERROR);
        postState(AudioPlayerType.SERVICE_AUDIO_OVER);
        return true;
    }

    private void releasePlayer() {
        if (player != null) {
            MediaPlayer old = player;
            // The field is cleared before stop and release, so any callback from the old player
            // fails the identity checks.
            player = null;
            old.setOnPreparedListener(null);
            old.setOnCompletionListener(null);
            old.setOnErrorListener(null);
            try {
                old.stop();
            } catch (IllegalStateException e) {
                // A player that never prepared cannot stop; it is released all the same.
            }
            old.release();
        }
        // Reset even when there was no player, so the flags never describe a released player.
        prepared = false;
        pendingSeek = -1;
        // Every release cancels the notification; the next onPrepared shows it again.
        cancelNotification();
    }

    private void postState(int cmdType) {
        EventBus.getDefault().post(new EBAudioUIEntity(cmdType));
    }

    private void updateProgressTask() {
        // Removing first means a second call with the flag on still leaves a single loop.
        handler.removeCallbacks(progressTask);
        if (isUpdateProgress) {
            handler.post(progressTask);
        }
    }

    private String currentTitle() {
        if (currentItem != null && currentItem.entity != null && !TextUtils.isEmpty(currentItem.entity.getTitle())) {
            return currentItem.entity.getTitle();
        }
        // Falls back to the app name when the item has no entity or its title is empty.
        return getString(R.string.app_name);
    }

    /** The playing (or paused) item in the notification; tapping it brings the app up. */
    private void showNotification(boolean playing) {
        // Nothing is shown when the start intent turned notifications off or no item is loaded.
        if (!hasNotification || currentItem == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // On Android O and later, a channel must exist before notifying; it is created once, at
        // low importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.audio_player_channel), NotificationManager.IMPORTANCE_LOW));
        }
        String title = currentTitle();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setTicker(title)
                .setOngoing(playing);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent with the same
            // request code.
            builder.setContentIntent(PendingIntent.getActivity(this, NOTIFICATION_ID, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        Notification notification = builder.build();
        // Reusing one id means each call replaces the previous notification instead of adding
        // another.
        manager.notify(NOTIFICATION_ID, notification);
    }

    private void cancelNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered first, so no command reaches the released player.
        EventBus.getDefault().unregister(this);
        // Removing the callbacks ends the progress loop, which otherwise reschedules itself
        // forever.
        handler.removeCallbacks(progressTask);
        releasePlayer();
    }
}
