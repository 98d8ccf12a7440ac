// Replacement for the Sohu Cyan comment SDK, which is not served here: the answer to a posted comment.
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {
    public long id;
    public int error_code;
}
