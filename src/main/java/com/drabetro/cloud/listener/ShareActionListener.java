package com.drabetro.cloud.listener;

/**
 * Told which action of the share panel's settings row was chosen, and when the panel opens.
 */
public interface ShareActionListener {

    void onCollect();

    void onCopyLink();

    void onTextSize();

    void onLightSettings();

    /** Reload the page; screens without a reloadable page leave it out. */
    default void onRefresh() {
    }

    void onZan();

    void onComment();

    /** Save the shown picture; screens without one leave it out. */
    default void onDownload() {
    }

    /** The panel is about to open. */
    void onPanelOpen();

    /** The comment action is about to run. */
    void onCommentBefore();
}
