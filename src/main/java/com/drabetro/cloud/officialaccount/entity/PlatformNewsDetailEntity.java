/*
 * Serializable bean for one account article. It holds the id, title, html body, creation time as a
 * ready-made string, a numeric kind, a read count and the address and picture used to share it.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/**
 * An article of an account: its html content, when it was made, its kind and reads,
 * and its share data.
 */
public class PlatformNewsDetailEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String contentId;
    private String title;
    /**
     * Html body of the article.
     */
    private String content;
    /**
     * Creation time as already formatted text, shown as is.
     */
    private String createdStr;
    /**
     * Numeric kind of the article.
     */
    private int type;
    /**
     * Read count of the article.
     */
    private int pv;
    /**
     * Address used when sharing the article.
     */
    private String shareurl;
    /**
     * Picture used when sharing the article.
     */
    private String shareimg;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedStr() {
        return createdStr;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getShareimg() {
        return shareimg;
    }

    public void setShareimg(String shareimg) {
        this.shareimg = shareimg;
    }
}
