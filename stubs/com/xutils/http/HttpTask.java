// Replacement for the xUtils3 library (relocated here as com.xutils), which is not served here:
// runs one request on a background thread with HttpURLConnection and reports to its callback on
// the main thread: onWaiting, onStarted, onLoading, then onSuccess / onError / onCancelled and
// onFinished. The result is the saved File when a save path was set, else the body as a String.
package com.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.xutils.common.Callback;
import com.xutils.common.util.KeyValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpTask<T> implements Callback.Cancelable, Runnable {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long PROGRESS_INTERVAL = 300;

    private final String method;
    private final RequestParams params;
    private final Callback.CommonCallback<T> callback;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private long lastProgressAt;

    public HttpTask(String method, RequestParams params, Callback.CommonCallback<T> callback) {
        this.method = method;
        this.params = params;
        this.callback = callback;
    }

    public HttpTask<T> start() {
        if (callback instanceof Callback.ProgressCallback) {
            ((Callback.ProgressCallback<T>) callback).onWaiting();
        }
        EXECUTOR.execute(this);
        return this;
    }

    @Override
    public void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        if (cancelled) {
            deliverCancelled();
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback instanceof Callback.ProgressCallback) {
                    ((Callback.ProgressCallback<T>) callback).onStarted();
                }
            }
        });
        // A failed request is reported at once; it is not retried as xUtils does by default.
        try {
            final Object result = execute();
            if (cancelled) {
                deliverCancelled();
                return;
            }
            post(new Runnable() {
                @Override
                @SuppressWarnings("unchecked")
                public void run() {
                    try {
                        // The result is not converted to the callback's type as xUtils does
                        // (JSONObject, byte[], parsed beans); any T other than String or File
                        // fails this cast and is reported through onError with isOnCallback true.
                        callback.onSuccess((T) result);
                    } catch (Throwable ex) {
                        callback.onError(ex, true);
                    }
                    callback.onFinished();
                }
            });
        } catch (final Throwable ex) {
            if (cancelled) {
                deliverCancelled();
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(ex, false);
                    callback.onFinished();
                }
            });
        } finally {
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void deliverCancelled() {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onCancelled(new Callback.CancelledException("cancelled by user"));
                callback.onFinished();
            }
        });
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    private void progress(final long total, final long current, final boolean downloading, boolean force) {
        if (!(callback instanceof Callback.ProgressCallback)) {
            return;
        }
        long now = System.currentTimeMillis();
        if (!force && now - lastProgressAt < PROGRESS_INTERVAL) {
            return;
        }
        lastProgressAt = now;
        post(new Runnable() {
            @Override
            public void run() {
                ((Callback.ProgressCallback<T>) callback).onLoading(total, current, downloading);
            }
        });
    }

    private Object execute() throws IOException {
        // No cookies are sent or stored, unlike xUtils, which keeps them in its cookie store.
        HttpURLConnection conn = (HttpURLConnection) new URL(params.buildUri()).openConnection();
        connection = conn;
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod(method);
        if ("POST".equals(method) || "PUT".equals(method)) {
            writeBody(conn);
        }
        int code = conn.getResponseCode();
        if (code >= 300) {
            throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + " for " + params.getUri());
        }
        long total = conn.getContentLength();
        InputStream in = conn.getInputStream();
        try {
            String savePath = params.getSaveFilePath();
            // The file is written straight to the save path, with no temporary file, resume or
            // auto-rename as xUtils offers for downloads, and a cancelled download deletes the
            // partial file.
            if (savePath != null) {
                File file = new File(savePath);
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(in, out, total);
                } finally {
                    out.close();
                }
                if (cancelled) {
                    file.delete();
                }
                return file;
            }
            // only a download to a file reports its progress
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while (!cancelled && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), UTF8);
        } finally {
            in.close();
        }
    }

    private void copy(InputStream in, OutputStream out, long total) throws IOException {
        byte[] buffer = new byte[8192];
        long current = 0;
        int n;
        while (!cancelled && (n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            current += n;
            progress(total, current, true, false);
        }
        progress(total, current, true, true);
    }

    private void writeBody(HttpURLConnection conn) throws IOException {
        conn.setDoOutput(true);
        if (params.isMultipart()) {
            String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            long total = 0;
            for (KeyValue kv : params.getBodyParams()) {
                total += kv.value instanceof File ? ((File) kv.value).length() : 0;
            }
            OutputStream out = conn.getOutputStream();
            long sent = 0;
            for (KeyValue kv : params.getBodyParams()) {
                StringBuilder head = new StringBuilder();
                head.append("--").append(boundary).append("\r\n");
                head.append("Content-Disposition: form-data; name=\"").append(kv.key).append('"');
                if (kv.value instanceof File) {
                    File file = (File) kv.value;
                    head.append("; filename=\"").append(file.getName()).append("\"\r\n");
                    head.append("Content-Type: application/octet-stream\r\n\r\n");
                    out.write(head.toString().getBytes(UTF8));
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while (!cancelled && (n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            sent += n;
                            progress(total, sent, false, false);
                        }
                    } finally {
                        in.close();
                    }
                } else {
                    head.append("\r\n\r\n");
                    out.write(head.toString().getBytes(UTF8));
                    out.write(kv.getValueStr() == null ? new byte[0] : kv.getValueStr().getBytes(UTF8));
                }
                out.write("\r\n".getBytes(UTF8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(UTF8));
            out.flush();
            progress(total, sent, false, true);
        } else {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            StringBuilder body = new StringBuilder();
            for (KeyValue kv : params.getBodyParams()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(RequestParams.encode(kv.key)).append('=').append(RequestParams.encode(kv.getValueStr()));
            }
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes(UTF8));
            out.flush();
        }
    }
}
