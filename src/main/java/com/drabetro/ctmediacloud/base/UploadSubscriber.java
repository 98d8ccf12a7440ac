package com.drabetro.ctmediacloud.base;

import rx.Subscriber;

/**
 * Subscriber of an upload: {@link #onLoading} reports the bytes sent so far (on the main thread,
 * through ProgressRequestBody), {@link #onSuccess} the parsed answer, {@link #onFailure} the
 * failure.
 */
public abstract class UploadSubscriber<T> extends Subscriber<T> {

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

    public abstract void onLoading(long current, long total);

    public abstract void onFailure(Throwable e);
}
