package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The personalised page: its slides and its groups. It is cached on disk by Java serialization.
 */
public class IndividuationEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private SlideNewsEntity slide;
    private List<IndividuationListEntity> lists;

    public SlideNewsEntity getSlide() {
        return slide;
    }

    public void setSlide(SlideNewsEntity slide) {
        this.slide = slide;
    }

    public List<IndividuationListEntity> getLists() {
        return lists;
    }

    public void setLists(List<IndividuationListEntity> lists) {
        this.lists = lists;
    }
}
