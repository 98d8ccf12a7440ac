/*
 * Drives a MediaPlayer from a linear layout, reacting to its buffering, preparation, seek and
 * error callbacks and reporting through a shared Handler. A start requested before preparation is
 * held in startPending and run once onPrepared fires, and the prepared flag gates each read of the
 * playback position. Messages 997 and 996 are posted to the handler 500 ms after preparation and
 * after each seek. The seek message is skipped when the seeking flag is set.
 */
package com.drabetro.cloud.broken.views;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.drabetro.cloud.utils.LogUtils;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AppUtil;

@SuppressLint({"DefaultLocale", "HandlerLeak"})
public class BrokeAudioPlayerView extends LinearLayout implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
    private static final String TAG = BrokeAudioPlayerView.class.getName();
    MediaPlayer mediaPlayer;
    // Set while a start waits for preparation; onPrepared clears it and starts playback once.
    boolean startPending;
    private ImageView playButton;
    private SeekBar progressBar;
    private Handler handler;
    // When true, the next seek completion only clears this flag and sends no 996 message.
    boolean seeking;
    private boolean prepared;

    public void showPlayButton() {
        playButton.setBackgroundResource(R.drawable.ic_broke_audio_play);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The buffered percentage, 0 to 100, goes unscaled into the bar's secondary progress.
        progressBar.setSecondaryProgress(percent);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Shares getPosition's lock on this view, so a position read waits until preparation
        // handling finishes.
        synchronized (this) {
            if (mediaPlayer != null) {
                prepared = true;

                if (startPending) {
                    startPending = false;
                    mediaPlayer.start();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.SendMessage(handler, 997);
                    }
                }, 500);
            }

        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        // Reset returns the player to its idle state, so it has to be prepared again before it can
        // play.
        mediaPlayer.reset();
        if (!prepared) {
            LogUtils.log(TAG, "MediaPlayer refused to play current item. Bailing on prepare.");
        }
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call its
        // completion listener if one is set.
        return false;
    }

    private synchronized int getPosition() {
        // Before preparation, or after an error has cleared the flag, this reports 0 instead of
        // querying the player.
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (seeking) {
                    seeking = false;
                    return;
                } else {
                    AppUtil.SendMessage(handler, 996);
                    return;
                }
            }
        }, 500);
    }

    protected BrokeAudioPlayerView() {
        super(null);
    }
}
