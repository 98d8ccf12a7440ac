package com.cmstopcloud.librarys.views.refresh.callbacks;

public interface OnRecyclerRefreshListener {
}
