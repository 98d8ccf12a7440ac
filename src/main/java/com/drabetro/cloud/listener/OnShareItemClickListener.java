package com.drabetro.cloud.listener;

/**
 * Told when an item of a share panel row is tapped: the id of the row and the item position.
 */
public interface OnShareItemClickListener {
    void onItemClick(int rowId, int position);
}
