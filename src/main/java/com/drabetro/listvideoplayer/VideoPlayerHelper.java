package com.drabetro.listvideoplayer;

import android.media.MediaPlayer;

/**
 * Holds the one MediaPlayer that the list's video player plays through, so at most one list video
 * plays at a time.
 */
public class VideoPlayerHelper {

    private static VideoPlayerHelper instance;

    private MediaPlayer mediaPlayer;

    public static VideoPlayerHelper getInstance() {
        if (instance == null) {
            instance = new VideoPlayerHelper();
        }
        return instance;
    }

    /**
     * The shared player, made when first asked for.
     */
    MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    /**
     * The shared player, or null when there is none.
     */
    MediaPlayer peekMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Frees the shared player; the next play makes a new one.
     */
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
