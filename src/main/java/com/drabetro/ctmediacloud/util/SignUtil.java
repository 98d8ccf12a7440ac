package com.drabetro.ctmediacloud.util;

import com.drabetro.ctmediacloud.CTMediaCloudRequest;

import java.util.Map;
import java.util.TreeMap;

/**
 * Request signature: MD5 of the parameters sorted by name as "name=value" joined with "&",
 * followed by the site's secret and the time stamp sent as "time".
 */
public class SignUtil {

    public static String getSignStr(Map<String, String> params, String secretSign, String time) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append(secretSign == null ? "" : secretSign).append(time);
        return MD5.md5(sb.toString());
    }

    /** Signs params and time with the secret that CTMediaCloudRequest was set up with. */
    public static String sign(Map<String, String> params, String time) {
        return getSignStr(params, CTMediaCloudRequest.getInstance().getSecretSign(), time);
    }
}
