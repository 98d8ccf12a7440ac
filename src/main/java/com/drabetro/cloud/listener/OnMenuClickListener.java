package com.drabetro.cloud.listener;

import com.drabetro.cloud.entities.MenuEntity;

/**
 * Told when a menu of the side menu is tapped.
 */
public interface OnMenuClickListener {
    void onMenuClick(MenuEntity menu, int position);
}
