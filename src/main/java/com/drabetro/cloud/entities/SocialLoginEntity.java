package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Answer of a third-party login or bind: message "success" with the account in info,
 * and whether the account is bound.
 */
public class SocialLoginEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String message;
    private boolean bind;
    private AccountEntity info;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public AccountEntity getInfo() {
        return info;
    }

    public void setInfo(AccountEntity info) {
        this.info = info;
    }
}
