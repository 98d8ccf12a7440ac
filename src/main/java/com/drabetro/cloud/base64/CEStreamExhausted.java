package com.drabetro.cloud.base64;

import java.io.IOException;

/**
 * Thrown by a block codec when its input stream has no more data; it ends the transform loop.
 */
public class CEStreamExhausted extends IOException {
    private static final long serialVersionUID = 1L;
}
