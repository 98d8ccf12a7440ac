package com.drabetro.cloud.entities;

/**
 * EventBus event asking the live room to share, with the text of the message to share as summary.
 */
public class EBLiveShareEntity {
    public String summary;

    public EBLiveShareEntity(String summary) {
        this.summary = summary;
    }
}
