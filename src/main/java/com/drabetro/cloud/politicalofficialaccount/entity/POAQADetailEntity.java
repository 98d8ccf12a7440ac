/*
 * Wraps a single POAItemEntity under the key data, so a response whose record sits in a data field
 * can be read straight into it.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;

/**
 * A question with its answers.
 */
public class POAQADetailEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private POAItemEntity data;

    public POAItemEntity getData() {
        return data;
    }

    public void setData(POAItemEntity data) {
        this.data = data;
    }
}
