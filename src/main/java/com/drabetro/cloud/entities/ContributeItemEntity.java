/*
 * Holds one contribution as plain bean properties with getter and setter pairs and no checks, so
 * unset fields stay null, or 0 for pv.
 */
package com.drabetro.cloud.entities;

/**
 * One of the member's contributions in the contribution list.
 */
public class ContributeItemEntity {
    private String contributeid;
    private String title;
    /**
     * created is kept as the raw text given and is never parsed here.
     */
    private String created;
    /**
     * A plain int view count; it reads as 0 when never set.
     */
    private int pv;
    /**
     * Review state as a number in text form.
     */
    private String status;

    public String getContributeid() {
        return contributeid;
    }

    public void setContributeid(String contributeid) {
        this.contributeid = contributeid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    /**
     * Returns the review state as text, so a caller comparing it with a numeric state must parse
     * it or compare strings; it is null when unset.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
