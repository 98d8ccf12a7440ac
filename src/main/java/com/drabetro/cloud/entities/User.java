package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * An entry of the share dialog: a platform to share to (its name, logo, platform name
 * and place in the row) or a setting (its drawable, which also identifies it, and its
 * label).
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;
    private String username;
    private int uid;
    private String platName;
    private Integer platorder;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getPlatName() {
        return platName;
    }

    public void setPlatName(String platName) {
        this.platName = platName;
    }

    public Integer getPlatorder() {
        return platorder;
    }

    public void setPlatorder(Integer platorder) {
        this.platorder = platorder;
    }

    public User(String username, int uid, String platName, Integer platorder) {
        this.username = username;
        this.uid = uid;
        this.platName = platName;
        this.platorder = platorder;
    }

    public User(int uid, String username) {
        this.uid = uid;
        this.username = username;
    }
}
