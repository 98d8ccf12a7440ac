package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Answer of a request for an SMS code; callers only need it to arrive.
 */
public class VerificationCodeEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
