/*
 * A serializable response bean that POAFragment requests for its home page. list carries the paged
 * content items and the nextpage flag, faq feeds the ask bar, and recommend feeds the
 * recommended-account strip. version is stored but POAFragment never reads it.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.officialaccount.entity.PlatformItemListEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 政务号
 */
public class POAEntity implements Serializable {
    private PlatformItemListEntity list;
    /**
     * POAFragment applies faq and recommend only when it loads page 1; on later pages they are
     * ignored.
     */
    private List<POAItemEntity> faq;
    private String version;
    private List<POADetailEntity> recommend;

    public List<POADetailEntity> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<POADetailEntity> recommend) {
        this.recommend = recommend;
    }

    public List<POAItemEntity> getFaq() {
        return faq;
    }

    public void setFaq(List<POAItemEntity> faq) {
        this.faq = faq;
    }

    public PlatformItemListEntity getList() {
        return list;
    }

    public void setList(PlatformItemListEntity list) {
        this.list = list;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
