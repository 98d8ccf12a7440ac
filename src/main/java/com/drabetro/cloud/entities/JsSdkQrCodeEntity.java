package com.drabetro.cloud.entities;

/**
 * Data of the qrcodeScan answer: whether a code was read and its text.
 */
public class JsSdkQrCodeEntity {
    private boolean state;
    private String result;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
