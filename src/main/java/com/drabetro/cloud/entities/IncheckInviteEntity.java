/*
 * Holds one invitation check as three plain bean properties with no logic.
 */
package com.drabetro.cloud.entities;

/**
 * Whether the member was already invited, and by whom and when.
 */
public class IncheckInviteEntity {
    /**
     * invited defaults to false; nothing ties it to membername and created, so those may be null
     * even when it is true.
     */
    private boolean invited;
    private String membername;
    /**
     * created is kept as raw text.
     */
    private String created;

    public boolean isInvited() {
        return invited;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }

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
