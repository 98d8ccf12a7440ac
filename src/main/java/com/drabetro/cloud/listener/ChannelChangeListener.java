package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.MenuChildEntity;

/**
 * Told about edits of the channel (sub-menu) lists in the channel manager.
 */
public interface ChannelChangeListener {

    /** The channel list changed; the channel is the one concerned, or null for the list as a whole. */
    void onChannelChanged(MenuChildEntity channel);

    /** The channel was taken out of the list. */
    void onChannelRemoved(MenuChildEntity channel);

    /** The list asks to enter (true) or leave (false) edit mode. */
    void onEditModeRequested(boolean editMode);
}
