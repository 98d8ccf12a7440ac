/*
 * A serializable bean pairing one POADetailEntity account with one PlatformNewsDetailEntity
 * content item and a version string; its getters and setters store and return values unchanged.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.officialaccount.entity.PlatformNewsDetailEntity;

import java.io.Serializable;

public class POANewsEntity implements Serializable{
    /**
     * Fixed at 1L rather than derived, so field changes do not alter the serialized class ID.
     */
    private static final long serialVersionUID = 1L;
    private String version;
    private POADetailEntity account;
    private PlatformNewsDetailEntity content;

    public POADetailEntity getAccount() {
        return account;
    }

    public void setAccount(POADetailEntity account) {
        this.account = account;
    }

    public PlatformNewsDetailEntity getContent() {
        return content;
    }

    public void setContent(PlatformNewsDetailEntity content) {
        this.content = content;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
