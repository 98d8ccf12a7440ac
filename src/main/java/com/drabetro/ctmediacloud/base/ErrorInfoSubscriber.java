package com.drabetro.ctmediacloud.base;

import android.content.Context;

import rx.Subscriber;

/**
 * Subscriber that hands a failure over whole, as the Throwable, for callers that read more than
 * its text. A refusal by the server arrives as an exception whose message is the server's message.
 */
public abstract class ErrorInfoSubscriber<T> extends Subscriber<T> {

    private final Context context;

    public ErrorInfoSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e);
}
