package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * One section of the personalised page: its name, where it sorts and its news items. The
 * service block is put among the sections as a section holding only services.
 */
public class PersonalNewsList implements Serializable {
    private static final long serialVersionUID = 1L;
    private String part_name;
    private int sort;
    private List<NewItem> lists;
    private PersonalServiceEntity services;

    public String getPart_name() {
        return part_name;
    }

    public void setPart_name(String part_name) {
        this.part_name = part_name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public PersonalServiceEntity getServices() {
        return services;
    }

    public void setServices(PersonalServiceEntity services) {
        this.services = services;
    }
}
