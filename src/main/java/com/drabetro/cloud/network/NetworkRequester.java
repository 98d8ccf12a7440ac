/*
 * Posts form fields to an absolute address with OkHttp on an RxJava io thread, then delivers the
 * result or the error to the subscriber on the Android main thread. A single lazily created
 * instance, with one shared OkHttpClient, serves every call.
 */
package com.drabetro.cloud.network;

import com.alibaba.fastjson.JSON;
import com.drabetro.ctmediacloud.base.Params;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends a form POST to an absolute address outside the CMS API (the behaviour log host) and hands
 * the answer to the subscriber on the main thread: the answer text for String.class, otherwise
 * the answer parsed into the class.
 */
public class NetworkRequester {

    private static NetworkRequester instance;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public static synchronized NetworkRequester getInstance() {
        if (instance == null) {
            instance = new NetworkRequester();
        }
        return instance;
    }

    public <T> void request(final String url, final Params params, final Class<T> classEntity, Subscriber<T> subscriber) {
        // fromCallable defers the request until subscription, so nothing is sent before subscribe
        // runs.
        Observable.fromCallable(new Callable<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public T call() throws Exception {
                FormBody.Builder form = new FormBody.Builder();
                // Every URL parameter of params becomes one form field, in the map's iteration
                // order.
                for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
                Request request = new Request.Builder().url(url).post(form.build()).build();
                Response response = client.newCall(request).execute();
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx answer becomes an IOException, which reaches the subscriber's
                        // onError on the main thread.
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    String body = response.body().string();
                    // String.class skips parsing and returns the raw body. Any other class is
                    // parsed by fastjson.
                    if (classEntity == String.class) {
                        return (T) body;
                    }
                    return JSON.parseObject(body, classEntity);
                } finally {
                    // The response is closed on every path, including a failed status or a parse
                    // error.
                    response.close();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
