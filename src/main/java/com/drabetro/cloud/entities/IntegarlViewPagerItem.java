package com.drabetro.cloud.entities;

/**
 * A picture of the integral mall's banner.
 */
public class IntegarlViewPagerItem {
    private String thumb_url;

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }
}
