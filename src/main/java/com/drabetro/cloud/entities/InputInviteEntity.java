package com.drabetro.cloud.entities;

/**
 * Answer to entering an invitation code: who invited the member and when.
 */
public class InputInviteEntity {
    private String membername;
    private String created;

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
