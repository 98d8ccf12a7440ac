package com.drabetro.swipelistview.menu.listener;

import com.drabetro.swipelistview.menu.bean.SwipeMenu;

/**
 * Fills the swipe menu of a list row.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
