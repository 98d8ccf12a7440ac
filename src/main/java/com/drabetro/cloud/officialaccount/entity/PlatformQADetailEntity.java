/*
 * Wraps a single PlatformQAEntity under the key data, so a response whose record sits in a data
 * field can be read straight into it.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/**
 * A question with its follow-ups.
 */
public class PlatformQADetailEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private PlatformQAEntity data;

    public PlatformQAEntity getData() {
        return data;
    }

    public void setData(PlatformQAEntity data) {
        this.data = data;
    }
}
