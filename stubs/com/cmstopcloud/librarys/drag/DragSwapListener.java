// Replacement for the vendor drag-to-reorder helpers (not served here), written from its callers:
// told by a drag-sortable list when the dragged row at position takes the place of newPosition.
package com.cmstopcloud.librarys.drag;

public interface DragSwapListener {
    void swapItems(int position, int newPosition);
}
