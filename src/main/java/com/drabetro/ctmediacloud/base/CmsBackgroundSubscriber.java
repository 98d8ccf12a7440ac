package com.drabetro.ctmediacloud.base;

import android.content.Context;

/**
 * Subscriber of a request made in the background (statistics, update counts, prefetches): the
 * same callbacks as {@link CmsSubscriber}; its callers show nothing on failure.
 */
public abstract class CmsBackgroundSubscriber<T> extends CmsSubscriber<T> {

    public CmsBackgroundSubscriber(Context context) {
        super(context);
    }
}
