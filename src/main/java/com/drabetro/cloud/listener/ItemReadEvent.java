package com.drabetro.cloud.listener;

/**
 * EventBus event posted by a detail screen when it moves to another item of the list it was
 * opened from, so the list marks the item at that position as read.
 */
public class ItemReadEvent {
    public int position;

    public ItemReadEvent(int position) {
        this.position = position;
    }
}
