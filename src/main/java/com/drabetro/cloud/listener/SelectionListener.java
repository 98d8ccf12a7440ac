/*
 * Callbacks for a checked-item count, a batch of selected news ids, and clearing the selection.
 */
package com.drabetro.cloud.listener;

public interface SelectionListener {
    void onItemChecked(int checkedCount, boolean isChecked);

    void onItemsSelected(String[] newsIds);

    void onSelectionCleared();
}
