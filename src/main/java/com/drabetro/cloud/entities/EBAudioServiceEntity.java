package com.drabetro.cloud.entities;

/**
 * EventBus command to the audio service: one of the AudioPlayerType SERVICE_* codes, with the item
 * to play or the position to seek to (ms) where the command needs one.
 */
public class EBAudioServiceEntity {
    public int cmdType;
    public EBAudioItemEntity itemEntity;
    public int seekTo;

    public EBAudioServiceEntity(int cmdType) {
        this.cmdType = cmdType;
    }

    public EBAudioServiceEntity(int cmdType, EBAudioItemEntity itemEntity) {
        this.cmdType = cmdType;
        this.itemEntity = itemEntity;
    }

    public EBAudioServiceEntity(int cmdType, int seekTo) {
        this.cmdType = cmdType;
        this.seekTo = seekTo;
    }
}
