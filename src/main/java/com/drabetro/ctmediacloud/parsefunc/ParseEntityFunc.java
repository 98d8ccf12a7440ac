package com.drabetro.ctmediacloud.parsefunc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.io.IOException;

import okhttp3.ResponseBody;
import rx.functions.Func1;

/**
 * Turns an answer {"state":true,"data":{"<key>":...}} into the caller's class: the payload is
 * data.&lt;key&gt;, where the key is the part of the request's modules before ':' ("common:4" gives
 * "common"). For String.class the result is the whole answer text. An answer with state false
 * is the server's refusal: it ends in an error whose message is the server's text ("error", else
 * "message"). An answer that is not JSON ends in fastjson's JSONException.
 */
public class ParseEntityFunc<T> implements Func1<ResponseBody, T> {

    private final String module;
    private final Class<T> classEntity;

    public ParseEntityFunc(String modules, Class<T> classEntity) {
        this.module = moduleKey(modules);
        this.classEntity = classEntity;
    }

    @Override
    public T call(ResponseBody responseBody) {
        String responseStr;
        try {
            responseStr = responseBody.string();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            responseBody.close();
        }
        return call(responseStr);
    }

    @SuppressWarnings("unchecked")
    public T call(String responseStr) {
        Object payload = payload(responseStr, module);
        if (classEntity == String.class) {
            return (T) responseStr;
        }
        if (payload == null) {
            return null;
        }
        if (payload instanceof JSON) {
            return JSON.parseObject(((JSON) payload).toJSONString(), classEntity);
        }
        return TypeUtils.cast(payload, classEntity, ParserConfig.getGlobalInstance());
    }

    /**
     * The key of modules: the part before ':'.
     */
    static String moduleKey(String modules) {
        if (modules == null) {
            return null;
        }
        int colon = modules.indexOf(':');
        return colon >= 0 ? modules.substring(0, colon) : modules;
    }

    /**
     * Checks the envelope and returns data.&lt;key&gt; (null when absent). A refusal (state not
     * true) throws with the server's message.
     */
    static Object payload(String responseStr, String key) {
        JSONObject root = JSON.parseObject(responseStr);
        if (root == null) {
            return null;
        }
        if (!root.getBooleanValue("state")) {
            String message = root.getString("error");
            if (message == null || message.length() == 0) {
                message = root.getString("message");
            }
            throw new IllegalStateException(message != null ? message : "");
        }
        Object data = root.get("data");
        if (!(data instanceof JSONObject) || key == null) {
            return null;
        }
        return ((JSONObject) data).get(key);
    }
}
