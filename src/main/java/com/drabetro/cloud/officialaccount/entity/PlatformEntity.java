/*
 * Combines one response into a single serializable object: a version string, a paged
 * PlatformItemListEntity, a list of PlatformQAEntity FAQ entries and a list of recommended
 * PlatformDetailEntity accounts.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlatformEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String version;
    private PlatformItemListEntity list;
    private List<PlatformQAEntity> faq;
    private List<PlatformDetailEntity> recommend;

    public List<PlatformDetailEntity> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<PlatformDetailEntity> recommend) {
        this.recommend = recommend;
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

    public List<PlatformQAEntity> getFaq() {
        return faq;
    }

    /**
     * The parameter is ArrayList even though the field and getter use List. A caller holding any
     * other List implementation must copy it into an ArrayList first.
     */
    public void setFaq(ArrayList<PlatformQAEntity> faq) {
        this.faq = faq;
    }
}
