/*
 * Pairs one PlatformNewsDetailEntity content object with a PlatformDetailEntity account and a
 * version string, so all three can be passed or serialized as one value.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

public class PlatformNewsEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private PlatformDetailEntity account;
    private String version;
    private PlatformNewsDetailEntity content;

    public PlatformDetailEntity getAccount() {
        return account;
    }

    public void setAccount(PlatformDetailEntity account) {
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
