/*
 * Serializable bean for an account's home page. It groups the account detail, its services, share
 * data, article categories and a first page of articles. The nested ShareEntity holds what a share
 * of the account uses.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The home page of an account: the account, its services, how to share it, its
 * categories and a page of its articles.
 */
public class PlatformMainEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Detail of the account the page belongs to.
     */
    private PlatformDetailEntity account;
    /**
     * The account's services.
     */
    private PlatformServiceEntity service;
    /**
     * Title, description, address and picture used when the account is shared.
     */
    private ShareEntity share;
    /**
     * Article categories of the account. Null when none were set.
     */
    private List<PlatformCategoryEntity> category;
    /**
     * A page of the account's articles.
     */
    private PlatformItemListEntity content;

    public PlatformDetailEntity getAccount() {
        return account;
    }

    public void setAccount(PlatformDetailEntity account) {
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

    public PlatformItemListEntity getContent() {
        return content;
    }

    public void setContent(PlatformItemListEntity content) {
        this.content = content;
    }

    /**
     * How the account is shared: title, description, address and avatar.
     */
    public static class ShareEntity implements Serializable {
        /**
         * ShareEntity implements Serializable itself, so it can be written along with the outer
         * bean.
         */
        private static final long serialVersionUID = 1L;
        private String title;
        private String desc;
        private String url;
        /**
         * Picture shown with the shared account.
         */
        private String avater;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAvater() {
            return avater;
        }

        public void setAvater(String avater) {
            this.avater = avater;
        }
    }
}
