/*
 * A marker row that starts hidden and is shown by bindReadMark only for items whose
 * show_read_label flag is set. Each bind sets visibility from the flag again, so a reused row
 * never keeps the state from an earlier item.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.maoming.R;

public class NewsItemReadedMarkView extends RelativeLayout {

    public NewsItemReadedMarkView(Context context) {
        this(context, null);
    }

    public NewsItemReadedMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsItemReadedMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_refresh_sign, this);
        setVisibility(GONE);
    }

    public void bindReadMark(NewItem newItem) {
        setVisibility(newItem.isShow_read_label() ? VISIBLE : GONE);
    }
}
