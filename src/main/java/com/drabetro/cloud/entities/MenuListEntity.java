package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * One page of a column: the news list, the slides above it and, for local columns, the
 * location with its weather. Pages are cached to files, so it is Serializable.
 */
public class MenuListEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private NewsItemEntity list;
    private SlideNewsEntity slide;
    private LocationEntity location;

    public NewsItemEntity getList() {
        return list;
    }

    public void setList(NewsItemEntity list) {
        this.list = list;
    }

    public SlideNewsEntity getSlide() {
        return slide;
    }

    public void setSlide(SlideNewsEntity slide) {
        this.slide = slide;
    }

    public LocationEntity getLocation() {
        return location;
    }

    public void setLocation(LocationEntity location) {
        this.location = location;
    }
}
