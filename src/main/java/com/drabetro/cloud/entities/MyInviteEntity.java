/*
 * Holds the member's invite code with the address, title and description used when sharing it. All
 * of these are strings in a Serializable bean with a fixed serialVersionUID.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The member's own invite code, its QR image and what sharing it says.
 */
public class MyInviteEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;
    /**
     * Stored as the string received; this class neither builds the image nor checks that it
     * matches code or inviteurl.
     */
    private String qrcode;
    private String inviteurl;
    private String invitetitle;
    private String invitedesc;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getInviteurl() {
        return inviteurl;
    }

    public void setInviteurl(String inviteurl) {
        this.inviteurl = inviteurl;
    }

    public String getInvitetitle() {
        return invitetitle;
    }

    public void setInvitetitle(String invitetitle) {
        this.invitetitle = invitetitle;
    }

    public String getInvitedesc() {
        return invitedesc;
    }

    public void setInvitedesc(String invitedesc) {
        this.invitedesc = invitedesc;
    }
}
