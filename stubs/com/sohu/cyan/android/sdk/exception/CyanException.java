// Replacement for the Sohu Cyan comment SDK, which is not served here: a refused comment request.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {
    public static final int CE_NOT_LOGIN = 10;
    public static final int CE_NO_TOPIC = 11;

    public int error_code;
    public String error_msg;

    public CyanException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.error_code = errorCode;
        this.error_msg = errorMsg;
    }
}
