/*
 * Serializable holder for the consult area tabs plus a page source string. getAreas returns the
 * stored list itself, so it is null until setAreas has been called.
 */
package com.drabetro.cloud.consult.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The areas of the consult screen.
 */
public class ConsultAreaListEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<ConsultAreaItemEntity> areas;
    private String pageSource;

    public List<ConsultAreaItemEntity> getAreas() {
        return areas;
    }

    public void setAreas(List<ConsultAreaItemEntity> areas) {
        this.areas = areas;
    }

    public String getPageSource() {
        return pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }
}
