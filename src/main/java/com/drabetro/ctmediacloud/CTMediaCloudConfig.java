package com.drabetro.ctmediacloud;

import android.content.Context;

/**
 * Configuration of CTMediaCloudRequest, given to {@link CTMediaCloudRequest#init(CTMediaCloudConfig)}.
 * baseUrl is the API root that every request path is appended to (it must end with "/"); cdn is
 * the root of the cached GET requests (empty: baseUrl is used); tjUrl is the statistics address;
 * siteId and secretSign go into every request's parameters and signature.
 */
public class CTMediaCloudConfig {

    public Context mContext;
    public String baseUrl;
    public String cdn;
    public String tjUrl;
    public String siteId;
    public String secretSign;
    public boolean isLogEnable;

    public CTMediaCloudConfig(Context context, String baseUrl, String siteId, String secretSign) {
        this.mContext = context;
        this.baseUrl = baseUrl;
        this.siteId = siteId;
        this.secretSign = secretSign;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public void setLogEnable(boolean logEnable) {
        this.isLogEnable = logEnable;
    }
}
