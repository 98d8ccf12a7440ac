/*
 * A record mapped to the "platformpraise" table through the library's Table, Column and Id
 * annotations. contentid and newsid are columns, and newsid is the key. Because autoIncrement is
 * false, the caller must supply the newsid value.
 */
package com.drabetro.cloud.officialaccount.entity;

import com.cmstopcloud.librarys.db.Column;
import com.cmstopcloud.librarys.db.Id;
import com.cmstopcloud.librarys.db.Table;

import java.io.Serializable;

@Table(name = "platformpraise")
public class PlatformPraise implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column
    private String contentid;

    @Column
    @Id(autoIncrement = false)
    private int newsid;

    public PlatformPraise() {
    }

    /**
     * This constructor leaves newsid at its default of 0. Two records built this way share the
     * same key until setNewsid is called.
     */
    public PlatformPraise(String contentid) {
        this.contentid = contentid;
    }

    public int getNewsid() {
        return newsid;
    }

    public void setNewsid(int newsid) {
        this.newsid = newsid;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }
}
