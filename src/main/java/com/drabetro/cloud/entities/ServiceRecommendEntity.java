/*
 * The root of the service page graph. recommends holds ServiceTjEntity entries, and service_type
 * holds ServiceNameEntity groups, each of which holds ServiceListEntity entries. Either list is
 * null until set, and the whole graph serializes together.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The service page: recommended services and the services by type.
 */
public class ServiceRecommendEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<ServiceTjEntity> recommends;
    private List<ServiceNameEntity> service_type;

    public List<ServiceTjEntity> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<ServiceTjEntity> recommends) {
        this.recommends = recommends;
    }

    public List<ServiceNameEntity> getService_type() {
        return service_type;
    }

    public void setService_type(List<ServiceNameEntity> service_type) {
        this.service_type = service_type;
    }
}
