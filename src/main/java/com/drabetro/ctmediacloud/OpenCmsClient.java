package com.drabetro.ctmediacloud;

import rx.Subscription;

/**
 * Handle of one request made through CTMediaCloudRequest: it holds the request's subscription so
 * the caller can cancel it (a cancelled request delivers nothing to its subscriber).
 */
public class OpenCmsClient {

    private Subscription subscription;

    public OpenCmsClient(Subscription subscription) {
        this.subscription = subscription;
    }

    /**
     * Cancels the request if it is still running.
     */
    public void cancelRequests() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
