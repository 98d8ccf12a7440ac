/*
 * Holds everything an account's home page reads in one piece: the account record, its
 * PlatformServiceEntity, its share data and a list of PlatformCategoryEntity. Each part is a
 * separate field with its own getter and setter, and any of them may be null when not set.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.officialaccount.entity.PlatformCategoryEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformMainEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformServiceEntity;

import java.io.Serializable;
import java.util.List;

/**
 * The home page of a government account: the account, its services, how to share it
 * and its categories.
 */
public class POAAccountDetailEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private POADetailEntity account;
    private PlatformServiceEntity service;
    /**
     * Typed with this file's own ShareEntity subclass, not the parent class it extends.
     */
    private ShareEntity share;
    /**
     * One entry per category; may be null when not set.
     */
    private List<PlatformCategoryEntity> category;

    public POADetailEntity getAccount() {
        return account;
    }

    public void setAccount(POADetailEntity account) {
        this.account = account;
    }

    public PlatformServiceEntity getService() {
        return service;
    }

    public void setService(PlatformServiceEntity service) {
        this.service = service;
    }

    public ShareEntity getShare() {
        return share;
    }

    public void setShare(ShareEntity share) {
        this.share = share;
    }

    public List<PlatformCategoryEntity> getCategory() {
        return category;
    }

    public void setCategory(List<PlatformCategoryEntity> category) {
        this.category = category;
    }

    /**
     * Same share data as an official account's.
     */
    public static class ShareEntity extends PlatformMainEntity.ShareEntity {
        /**
         * Adds no fields of its own. It declares its own serialVersionUID, separate from the
         * parent's.
         */
        private static final long serialVersionUID = 1L;
    }
}
