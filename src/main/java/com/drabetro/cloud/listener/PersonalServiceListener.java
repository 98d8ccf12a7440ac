/*
 * Callback contract that receives a chosen PersonalServiceItemEntity and, separately, a boolean
 * state change.
 */
package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.PersonalServiceItemEntity;

public interface PersonalServiceListener {
    void onPersonalServiceSelected(PersonalServiceItemEntity itemEntity);

    void onStateChanged(boolean b);
}
