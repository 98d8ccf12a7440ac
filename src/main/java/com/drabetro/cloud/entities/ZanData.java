/*
 * Maps one row of the local table zandata through the Table, Column and Id annotations of the
 * cmstopcloud db library. Each annotated field is one column, and id is the generated key.
 */
package com.drabetro.cloud.entities;

import com.cmstopcloud.librarys.db.Column;
import com.cmstopcloud.librarys.db.Id;
import com.cmstopcloud.librarys.db.Table;

import java.io.Serializable;

/**
 * A like the user gave, kept in the local table "zandata": by contentid and siteid, or
 * by url for items without a usable contentid.
 */
@Table(name = "zandata")
public class ZanData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Marked as the auto-increment key. The three-argument constructor leaves it at 0, so a row
     * built that way has no key of its own until one is set.
     */
    @Column
    @Id(autoIncrement = true)
    private int id;
    @Column
    private String contentid;
    @Column
    private String url;
    @Column
    private String siteid;

    public ZanData() {
    }

    /**
     * Any of the three values may be null, and nothing here checks that at least one lookup key is
     * given.
     */
    public ZanData(String contentid, String url, String siteid) {
        this.contentid = contentid;
        this.url = url;
        this.siteid = siteid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }
}
