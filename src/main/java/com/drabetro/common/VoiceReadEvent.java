package com.drabetro.common;

/**
 * EventBus event about reading aloud or audio playback: state 1 playing, 2 paused, 3 stopped; type
 * 101 audio, 102 reading aloud.
 */
public class VoiceReadEvent {
    public int state;
    public int type;

    public VoiceReadEvent(int state, int type) {
        this.state = state;
        this.type = type;
    }
}
