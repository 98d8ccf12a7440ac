// Replacement for the vendor refresh-view library (not served here), written from its callers:
// the chat-style list: a ListView whose rows stack from the bottom, so the newest rows (added at
// the end) stay in view; pulling down at the top fetches older rows, reaching the end newer ones
// (see PullToRefreshBases).
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class ReversePullToRefreshListView extends PullToRefreshBases<ListView> {

    public ReversePullToRefreshListView(Context context) {
        super(context);
    }

    public ReversePullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setStackFromBottom(true);
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        return listView;
    }
}
