// Replacement for the Sohu Cyan comment SDK, which is not served here: the answer to an account call.
package com.sohu.cyan.android.sdk.api;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CallBack {
    void success();

    void error(CyanException e);
}
