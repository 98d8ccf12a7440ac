/*
 * Holds two strings, appId and appSecret, filled from an answer and handed out through getters.
 * Nothing checks them, and both stay null until they are set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Keys of the YouLiao news feed.
 */
public class YouLiaoEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String appId;
    private String appSecret;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
