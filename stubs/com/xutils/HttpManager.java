// Replacement for the xUtils3 library (relocated here as com.xutils), which is not served here:
// starts GET and POST requests; each runs in the background and answers on the main thread.
package com.xutils;

import com.xutils.common.Callback;
import com.xutils.http.HttpTask;
import com.xutils.http.RequestParams;

public class HttpManager {

    public <T> Callback.Cancelable get(RequestParams entity, Callback.CommonCallback<T> callback) {
        return new HttpTask<T>("GET", entity, callback).start();
    }

    public <T> Callback.Cancelable post(RequestParams entity, Callback.CommonCallback<T> callback) {
        return new HttpTask<T>("POST", entity, callback).start();
    }
}
