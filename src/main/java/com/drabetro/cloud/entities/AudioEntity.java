package com.drabetro.cloud.entities;

/**
 * A recorded audio attachment of a report being written: the local file and its length in seconds.
 */
public class AudioEntity {
    private String path;
    private int audioTime;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }
}
