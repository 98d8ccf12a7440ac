package com.drabetro.swipelistview.menu.listener;

import com.drabetro.swipelistview.menu.bean.SwipeMenu;

/**
 * A tap on a swipe menu button: position is the row's index in the adapter's data (list headers
 * not counted), index the button's index in the menu.
 */
public interface OnMenuItemClickListener {

    void onMenuItemClick(int position, SwipeMenu menu, int index);
}
