package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Whether a picture captcha is needed (step 1) and the image, as base64 text.
 */
public class PictureVerificationCodeEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private int step;
    private String imgflow;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getImgflow() {
        return imgflow;
    }

    public void setImgflow(String imgflow) {
        this.imgflow = imgflow;
    }
}
