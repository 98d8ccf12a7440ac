package com.drabetro.cloud.listener;

/**
 * Told how a pre-roll ad ended, with the tag it was shown with.
 */
public interface VideoAdStateCallback {

    /** The ad ran to its end (or failed). */
    void onAdComplete(String tag);

    /** The viewer skipped the ad. */
    void onAdSkipped(String tag);
}
