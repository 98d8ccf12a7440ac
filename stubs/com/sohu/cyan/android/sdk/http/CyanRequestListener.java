// Replacement for the Sohu Cyan comment SDK, which is not served here: the answer to a comment request.
package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CyanRequestListener<T> {
    void onRequestSucceeded(T data);

    void onRequestFailed(CyanException e);
}
