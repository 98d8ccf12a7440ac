package com.drabetro.cloud.entities;

/**
 * EventBus command to a reading service: action 1 restart, 2 pause or resume, 3 pause, 4 close;
 * type names the service (101 list audio, 102 text-to-speech reading).
 */
public class EBAudioVoiceActionEntity {
    public int action;
    public int type;

    public EBAudioVoiceActionEntity(int action, int type) {
        this.action = action;
        this.type = type;
    }
}
