package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The service block of the personalised page: where it sorts among the sections, how
 * many rows of services it shows and the services themselves.
 */
public class PersonalServiceEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private int sort;
    private int number;
    private PersonalServiceListEntity services;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public PersonalServiceListEntity getServices() {
        return services;
    }

    public void setServices(PersonalServiceListEntity services) {
        this.services = services;
    }
}
