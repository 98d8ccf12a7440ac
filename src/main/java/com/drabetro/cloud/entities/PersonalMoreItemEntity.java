/*
 * Pairs a group name with a list of PersonalServiceMoreListEntity entries. Both fields start null,
 * and the setter keeps the very list reference it is given rather than a copy.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A service type and its services.
 */
public class PersonalMoreItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private List<PersonalServiceMoreListEntity> services;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PersonalServiceMoreListEntity> getServices() {
        return services;
    }

    public void setServices(List<PersonalServiceMoreListEntity> services) {
        this.services = services;
    }
}
