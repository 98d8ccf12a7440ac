package com.drabetro.cloud.entities;

import com.drabetro.cloud.listener.LoginType;

/**
 * EventBus event posted after a login attempt: which login-gated action asked for it and whether
 * it succeeded.
 */
public class LoginAccountEntity {
    public LoginType loginType;
    public boolean isSuccess;

    public LoginAccountEntity(LoginType loginType, boolean isSuccess) {
        this.loginType = loginType;
        this.isSuccess = isSuccess;
    }
}
