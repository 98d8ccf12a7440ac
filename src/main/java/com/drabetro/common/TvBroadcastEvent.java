package com.drabetro.common;

/**
 * EventBus event about the TV player; type 1 means its cached data was cleared.
 */
public class TvBroadcastEvent {
    public int type;

    public TvBroadcastEvent(int type) {
        this.type = type;
    }
}
