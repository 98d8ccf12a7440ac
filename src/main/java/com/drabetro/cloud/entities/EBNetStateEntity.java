package com.drabetro.cloud.entities;

/**
 * EventBus event posted when the network connection changes.
 */
public class EBNetStateEntity {
    public boolean isConnected;

    public EBNetStateEntity(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
