package com.drabetro.cloud.entities;

/**
 * EventBus event to the live room: liveStatus 1 an audio message started playing, 3 a message was liked.
 */
public class EBLiveStateEntity {
    public int liveStatus;

    public EBLiveStateEntity(int liveStatus) {
        this.liveStatus = liveStatus;
    }
}
