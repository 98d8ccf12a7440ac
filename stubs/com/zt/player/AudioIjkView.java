// Replacement for the ijkplayer-based video player library (com.zt.player), which is not served
// here: a sound-only player with no picture. It plays through android.media.MediaPlayer and posts
// an UpdateEvent(url, state) on EventBus when playback starts (1), pauses (2) or ends (3), which is
// how the audio rows follow it.
package com.zt.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drabetro.common.UpdateEvent;

import de.greenrobot.event.EventBus;
import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A tap opens a fresh player from idle or error and prepares it asynchronously with playback
 * armed, and another tap while it prepares toggles whether it starts. A seek made before
 * preparation is kept and applied once the player is prepared. The callbacks ignore any player but
 * the current one, so a released player's late events post nothing. Releasing the player while it
 * plays or is paused posts the end state 3 for the source it had, and an error posts 3 as well.
 */
public class AudioIjkView extends View {
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private IMediaPlayer mediaPlayer;
    private String url;
    private int currentState = STATE_IDLE;
    private boolean playWhenPrepared;
    private int seekWhenPrepared;

    public AudioIjkView(Context context) {
        super(context);
    }

    public AudioIjkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        release();
        this.url = path;
        this.seekWhenPrepared = 0;
    }

    /** Plays when stopped or paused, pauses while playing. */
    public void handleStartBtnClick() {
        if (url == null) {
            return;
        }
        if (currentState == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        } else if (currentState == STATE_PREPARED || currentState == STATE_PAUSED || currentState == STATE_COMPLETED) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        } else if (currentState == STATE_PREPARING) {
            playWhenPrepared = !playWhenPrepared;
        } else {
            open();
        }
    }

    public void seekTo(int msec) {
        if (currentState == STATE_PREPARED || currentState == STATE_PLAYING || currentState == STATE_PAUSED
                || currentState == STATE_COMPLETED) {
            mediaPlayer.seekTo(msec);
        } else {
            seekWhenPrepared = msec;
        }
    }

    /** Stops and releases the player; releaseAll also forgets the source. */
    public void onDestroy(boolean releaseAll) {
        release();
        if (releaseAll) {
            url = null;
        }
    }

    private void open() {
        release();
        mediaPlayer = new AndroidMediaPlayer();
        final IMediaPlayer player = mediaPlayer;
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                currentState = STATE_PREPARED;
                if (seekWhenPrepared != 0) {
                    mp.seekTo(seekWhenPrepared);
                    seekWhenPrepared = 0;
                }
                if (playWhenPrepared) {
                    mp.start();
                    setState(STATE_PLAYING);
                }
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (mp == mediaPlayer) {
                    setState(STATE_COMPLETED);
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    fail();
                }
                return true;
            }
        });
        playWhenPrepared = true;
        try {
            player.setDataSource(url);
            player.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            fail();
        }
    }

    /** Drops the broken player and reports the end of playback. */
    private void fail() {
        IMediaPlayer old = mediaPlayer;
        mediaPlayer = null;
        playWhenPrepared = false;
        if (old != null) {
            old.release();
        }
        setState(STATE_ERROR);
    }

    private void release() {
        boolean wasActive = currentState == STATE_PLAYING || currentState == STATE_PAUSED;
        if (mediaPlayer != null) {
            IMediaPlayer old = mediaPlayer;
            mediaPlayer = null;
            old.release();
        }
        currentState = STATE_IDLE;
        playWhenPrepared = false;
        if (wasActive && url != null) {
            EventBus.getDefault().post(new UpdateEvent(url, 3));
        }
    }

    private void setState(int state) {
        currentState = state;
        if (url == null) {
            return;
        }
        if (state == STATE_PLAYING) {
            EventBus.getDefault().post(new UpdateEvent(url, 1));
        } else if (state == STATE_PAUSED) {
            EventBus.getDefault().post(new UpdateEvent(url, 2));
        } else if (state == STATE_COMPLETED || state == STATE_ERROR) {
            EventBus.getDefault().post(new UpdateEvent(url, 3));
        }
    }
}
