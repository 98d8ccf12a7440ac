/*
 * Reports upload progress by wrapping a request body: while OkHttp writes it, each chunk passing
 * into the sink is counted and the running total is posted to the UploadSubscriber on the main
 * thread.
 */
package com.drabetro.ctmediacloud.listener;

import android.os.Handler;
import android.os.Looper;

import com.drabetro.ctmediacloud.base.UploadSubscriber;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps an upload's body and tells the subscriber, on the main thread, how many of its bytes have
 * been written: onLoading(written so far, total length).
 */
public class ProgressRequestBody extends RequestBody {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final RequestBody requestBody;
    private final UploadSubscriber subscriber;

    public ProgressRequestBody(RequestBody requestBody, UploadSubscriber subscriber) {
        this.requestBody = requestBody;
        this.subscriber = subscriber;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once per write. OkHttp reports -1 when the length is unknown, and that value is
        // then passed on as total.
        final long total = contentLength();
        // A new counting sink is made on every writeTo, so a body written a second time counts
        // again from 0.
        BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
            private long written = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                // Copied into a final local because written keeps growing before the posted task
                // runs.
                final long current = written;
                // writeTo runs on OkHttp's thread, so progress is posted to the main looper for
                // the subscriber.
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress posted before a cancellation is dropped once the subscriber has
                        // unsubscribed.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onLoading(current, total);
                        }
                    }
                });
            }
        });
        requestBody.writeTo(countingSink);
        // Okio.buffer holds bytes back, so without this flush the tail of the body would neither
        // reach the real sink nor be counted.
        countingSink.flush();
    }
}
