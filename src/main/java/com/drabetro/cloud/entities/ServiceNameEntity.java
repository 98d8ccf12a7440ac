/*
 * Groups ServiceListEntity entries under a type name. ServiceRecommendEntity keeps a list of these
 * in its service_type field, and both fields here start null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A service type and its services.
 */
public class ServiceNameEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private List<ServiceListEntity> services;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ServiceListEntity> getServices() {
        return services;
    }

    public void setServices(List<ServiceListEntity> services) {
        this.services = services;
    }
}
