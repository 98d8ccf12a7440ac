/*
 * Lets a host learn of dismissal or of a received invite code.
 */
package com.drabetro.cloud.invite;

public interface InviteCodeCallback {
    void onDismiss();
    void onCodeReceived(String viteCode);
}
