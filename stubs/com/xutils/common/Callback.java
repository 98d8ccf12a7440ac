// Replacement for the xUtils3 library (relocated here as com.xutils), which is not served here:
// the callbacks of an HTTP request, all called on the main thread.
package com.xutils.common;

public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        /** Called last, after success, error or cancel. */
        void onFinished();
    }

    interface ProgressCallback<ResultType> extends CommonCallback<ResultType> {
        /** The request is queued. */
        void onWaiting();

        /** The request has started. */
        void onStarted();

        /** Bytes sent (isDownloading false) or received (true) so far, of total (-1 if unknown). */
        void onLoading(long total, long current, boolean isDownloading);
    }

    /** A started request that can be stopped. */
    interface Cancelable {
        void cancel();

        boolean isCancelled();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
