/*
 * Plain holder for one row of the invitation record. time, invitenum and invitenumok are all kept
 * as strings, so a caller that needs a number from them must parse it, and each stays null until
 * its setter runs.
 */
package com.drabetro.cloud.entities;

/**
 * One line of the invitation record.
 */
public class InviteCodeItem {
    private String time;
    private String invitenum;
    private String invitenumok;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getInvitenum() {
        return invitenum;
    }

    public void setInvitenum(String invitenum) {
        this.invitenum = invitenum;
    }

    public String getInvitenumok() {
        return invitenumok;
    }

    public void setInvitenumok(String invitenumok) {
        this.invitenumok = invitenumok;
    }
}
