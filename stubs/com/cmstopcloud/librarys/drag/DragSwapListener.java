package com.cmstopcloud.librarys.drag;

public interface DragSwapListener {
}
