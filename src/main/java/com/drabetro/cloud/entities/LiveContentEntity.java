package com.drabetro.cloud.entities;

import java.util.List;

/**
 * One page of a live room's messages (studio posts or chat comments) and the pinned ones.
 */
public class LiveContentEntity {
    private List<LiveMetaDataEntity> data;
    private List<LiveMetaDataEntity> staticed;

    public List<LiveMetaDataEntity> getData() {
        return data;
    }

    public void setData(List<LiveMetaDataEntity> data) {
        this.data = data;
    }

    public List<LiveMetaDataEntity> getStaticed() {
        return staticed;
    }

    public void setStaticed(List<LiveMetaDataEntity> staticed) {
        this.staticed = staticed;
    }
}
