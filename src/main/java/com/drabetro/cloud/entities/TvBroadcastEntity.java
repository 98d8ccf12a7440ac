/*
 * Groups broadcast channels into two lists, stream and radio, plus an int type, as a Serializable
 * bean with plain accessors; each list stays null until it is set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class TvBroadcastEntity implements Serializable {

    private int type;
    private List<TvBroadcastItemEntity> stream;
    private List<TvBroadcastItemEntity> radio;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<TvBroadcastItemEntity> getStream() {
        return stream;
    }

    public void setStream(List<TvBroadcastItemEntity> stream) {
        this.stream = stream;
    }

    public List<TvBroadcastItemEntity> getRadio() {
        return radio;
    }

    public void setRadio(List<TvBroadcastItemEntity> radio) {
        this.radio = radio;
    }
}
