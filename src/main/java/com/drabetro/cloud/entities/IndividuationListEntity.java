/*
 * Holds one group as a title and three lists, services, news items and PlatformDetailEntity
 * accounts, as plain bean properties; nothing here says which list is filled, so each may be null.
 */
package com.drabetro.cloud.entities;

import com.drabetro.cloud.officialaccount.entity.PlatformDetailEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A group of the personalised page; it holds services, news or official accounts.
 */
public class IndividuationListEntity implements Serializable {
    /**
     * Because the class is Serializable, every element in the three lists must be Serializable
     * too, or caching the group fails.
     */
    private static final long serialVersionUID = 1L;
    private String title;
    private List<IndividuationService> service;
    private List<NewItem> lists;
    private List<PlatformDetailEntity> ctmedia;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<IndividuationService> getService() {
        return service;
    }

    public void setService(List<IndividuationService> service) {
        this.service = service;
    }

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public List<PlatformDetailEntity> getCtmedia() {
        return ctmedia;
    }

    public void setCtmedia(List<PlatformDetailEntity> ctmedia) {
        this.ctmedia = ctmedia;
    }
}
