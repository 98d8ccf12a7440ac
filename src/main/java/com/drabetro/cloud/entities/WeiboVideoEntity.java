package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The playable address of a Weibo video; msg is "success" when url can be used.
 */
public class WeiboVideoEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String msg;
    private String url;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
