package com.drabetro.common;

/**
 * EventBus event about the playback of one audio file: url is the file, state 1 playing, 2 paused,
 * 3 finished.
 */
public class UpdateEvent {
    public String url;
    public int state;

    public UpdateEvent(String url, int state) {
        this.url = url;
        this.state = state;
    }
}
