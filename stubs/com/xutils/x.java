// Replacement for the xUtils3 library (relocated here as com.xutils), which is not served here:
// the entry point, x.http().
package com.xutils;

public final class x {
    private static final HttpManager HTTP = new HttpManager();

    private x() {
    }

    public static HttpManager http() {
        return HTTP;
    }
}
