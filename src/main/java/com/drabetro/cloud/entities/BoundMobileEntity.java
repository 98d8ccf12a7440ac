package com.drabetro.cloud.entities;

/**
 * EventBus event posted when a phone number has been bound to the account.
 */
public class BoundMobileEntity {
    public boolean isSuccess;
    public String mobile;

    public BoundMobileEntity(boolean isSuccess, String mobile) {
        this.isSuccess = isSuccess;
        this.mobile = mobile;
    }
}
