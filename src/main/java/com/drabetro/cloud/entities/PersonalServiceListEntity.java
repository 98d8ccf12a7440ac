/*
 * Holds five separate lists of service items, each with its own getter and setter. Nothing here
 * derives one list from another, so any grouping among them has to be filled in by the caller.
 * Each list is null until its setter is called, and the setters keep the given list reference, so
 * later changes made to that list show through the getter.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class PersonalServiceListEntity implements Serializable {
    private List<PersonalServiceItemEntity> service;
    private List<PersonalServiceItemEntity> recommends;
    /**
     * Paired by name with notRecommendHideServices; this class does not keep the two lists apart
     * or check their contents.
     */
    private List<PersonalServiceItemEntity> notRecommendShowServices;
    private List<PersonalServiceItemEntity> notRecommendHideServices;
    private List<PersonalServiceItemEntity> showServices;

    public List<PersonalServiceItemEntity> getService() {
        return service;
    }

    public void setService(List<PersonalServiceItemEntity> service) {
        this.service = service;
    }

    public List<PersonalServiceItemEntity> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<PersonalServiceItemEntity> recommends) {
        this.recommends = recommends;
    }

    public List<PersonalServiceItemEntity> getNotRecommendShowServices() {
        return notRecommendShowServices;
    }

    public void setNotRecommendShowServices(List<PersonalServiceItemEntity> notRecommendShowServices) {
        this.notRecommendShowServices = notRecommendShowServices;
    }

    public List<PersonalServiceItemEntity> getNotRecommendHideServices() {
        return notRecommendHideServices;
    }

    public void setNotRecommendHideServices(List<PersonalServiceItemEntity> notRecommendHideServices) {
        this.notRecommendHideServices = notRecommendHideServices;
    }

    public List<PersonalServiceItemEntity> getShowServices() {
        return showServices;
    }

    public void setShowServices(List<PersonalServiceItemEntity> showServices) {
        this.showServices = showServices;
    }
}
