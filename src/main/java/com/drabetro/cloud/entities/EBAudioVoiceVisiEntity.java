package com.drabetro.cloud.entities;

/**
 * EventBus event about the floating audio/reading bar: status 1 hidden, 2 shown for newItem,
 * 3 playing, 4 paused.
 */
public class EBAudioVoiceVisiEntity {
    public int status;
    public NewItem newItem;

    public EBAudioVoiceVisiEntity(int status) {
        this.status = status;
    }

    public EBAudioVoiceVisiEntity(int status, NewItem newItem) {
        this.status = status;
        this.newItem = newItem;
    }
}
