/*
 * String helpers: an emptiness test that treats null as empty, and a builder that appends
 * URL-encoded parameters to a URL as a query string in the map's iteration order.
 */
package com.drabetro.ctmediacloud.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * url followed by the URL-encoded parameters as a query string ("&" after a url that already
     * has one).
     */
    public static String getUrlWithQueryString(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // A url that already has '?' gets '&' before its first new parameter too, so "a?x=1" with
        // {y:2} becomes "a?x=1&y=2".
        boolean first = url.indexOf('?') < 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(first ? '?' : '&');
            first = false;
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        // A null key or value becomes empty text, giving "name=" rather than "name=null".
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
