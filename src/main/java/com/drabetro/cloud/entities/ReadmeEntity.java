package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The "read me" column: slides on top and its sections. It is cached to a file.
 */
public class ReadmeEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private SlideNewsEntity slides;
    private List<ReadmeNewsItemEntity> lists;

    public SlideNewsEntity getSlides() {
        return slides;
    }

    public void setSlides(SlideNewsEntity slides) {
        this.slides = slides;
    }

    public List<ReadmeNewsItemEntity> getLists() {
        return lists;
    }

    public void setLists(List<ReadmeNewsItemEntity> lists) {
        this.lists = lists;
    }
}
