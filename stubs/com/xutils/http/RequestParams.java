// Replacement for the xUtils3 library (relocated here as com.xutils), which is not served here:
// what a request sends (URL, query string, body parameters and files) and, for a download, the
// file the answer is saved to.
package com.xutils.http;

import com.xutils.common.util.KeyValue;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final String uri;
    private final List<KeyValue> queryStringParams = new ArrayList<>();
    private final List<KeyValue> bodyParams = new ArrayList<>();
    private boolean multipart;
    private String saveFilePath;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new KeyValue(name, value));
    }

    public List<KeyValue> getQueryStringParams() {
        return queryStringParams;
    }

    /** A body parameter: a File is sent as a file part, anything else as text. */
    public void addBodyParameter(String name, Object value) {
        bodyParams.add(new KeyValue(name, value));
    }

    public List<KeyValue> getBodyParams() {
        return bodyParams;
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    /** Multipart when asked for, and whenever a body parameter is a file. */
    public boolean isMultipart() {
        if (multipart) {
            return true;
        }
        for (KeyValue kv : bodyParams) {
            if (kv.value instanceof File) {
                return true;
            }
        }
        return false;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    /** The URI with the query string parameters appended, URL-encoded. */
    public String buildUri() {
        if (queryStringParams.isEmpty()) {
            return uri;
        }
        StringBuilder sb = new StringBuilder(uri);
        sb.append(uri.contains("?") ? (uri.endsWith("?") || uri.endsWith("&") ? "" : "&") : "?");
        boolean first = true;
        for (KeyValue kv : queryStringParams) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(encode(kv.key)).append('=').append(encode(kv.getValueStr()));
        }
        return sb.toString();
    }

    static String encode(String value) {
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
