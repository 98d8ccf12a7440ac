package com.drabetro.ctmediacloud.base;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, in the order they were put. A null value is not kept (a parameter without
 * a value is not sent), since Retrofit refuses null values in a query or field map.
 */
public class Params {

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

    public Params() {
    }

    public Params(Map<String, String> params) {
        putAll(params);
    }

    public void put(String key, Object value) {
        if (key == null || value == null) {
            return;
        }
        urlParams.put(key, String.valueOf(value));
    }

    public void putAll(Map<String, String> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }
}
