package com.drabetro.cloud.listener;

/**
 * Command and state codes exchanged with the audio player service over EventBus
 * (EBAudioServiceEntity.cmdType to the service, EBAudioUIEntity.cmdType back from it).
 */
public final class AudioPlayerType {

    /** Play the given item from its start. */
    public static final int SERVICE_PLAY_ENTRY = 1;
    /** Play the next item of the playlist. */
    public static final int SERVICE_PLAY_NEXT = 2;
    /** Pause playback. */
    public static final int SERVICE_PAUSE = 3;
    /** Resume paused playback. */
    public static final int SERVICE_RESUME_PLAYING = 4;
    /** Seek to a position (ms). */
    public static final int SERVICE_SEEK_TO = 5;
    /** The player is preparing its source. */
    public static final int SERVICE_PREPARING = 6;
    /** The player is prepared and playing. */
    public static final int SERVICE_PREPARED = 7;
    /** Stop and release the player. */
    public static final int SERVICE_RELEASE = 8;
    /** Stop and forget the current item. */
    public static final int SERVICE_CLEAR_PLAYER = 9;
    /** The current item has played to its end. */
    public static final int SERVICE_AUDIO_OVER = 10;

    private AudioPlayerType() {
    }
}
