package com.drabetro.ctmediacloud.base;

import android.content.Context;

import rx.Subscriber;

/**
 * Subscriber of a CTMediaCloudRequest call. The parsed answer arrives in {@link #onSuccess}; a
 * failure (no connection, an unreadable answer, or the server's refusal) arrives in
 * {@link #onFailure} with its text, for a refusal the server's own message. Both run on the main
 * thread. Nothing is shown here: the caller decides what the user sees.
 */
public abstract class CmsSubscriber<T> extends Subscriber<T> {

    private final Context context;

    public CmsSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // a failure without a message (e.g. an empty answer) is described by its type
        String message = e.getMessage();
        onFailure(message != null ? message : e.toString());
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(String errStr);
}
