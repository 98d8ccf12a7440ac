package com.drabetro.cloud.entities;

/**
 * EventBus event from the audio service: the player state it reached, as an AudioPlayerType SERVICE_* code.
 */
public class EBAudioUIEntity {
    public int cmdType;

    public EBAudioUIEntity(int cmdType) {
        this.cmdType = cmdType;
    }
}
