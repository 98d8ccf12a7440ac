package com.drabetro.ctmediacloud.parsefunc;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import okhttp3.ResponseBody;
import rx.functions.Func1;

/**
 * Like {@link ParseEntityFunc}, for a payload data.&lt;key&gt; that is a JSON array: the result is
 * a List of the caller's class (CTMediaCloudRequest hands it to a Subscriber of that List, so it
 * is returned under the element type's parameter).
 */
public class ParseListEntityFunc<T> implements Func1<ResponseBody, T> {

    private final String module;
    private final Class<T> classEntity;

    public ParseListEntityFunc(String modules, Class<T> classEntity) {
        this.module = ParseEntityFunc.moduleKey(modules);
        this.classEntity = classEntity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T call(ResponseBody responseBody) {
        String responseStr;
        try {
            responseStr = responseBody.string();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            responseBody.close();
        }
        Object payload = ParseEntityFunc.payload(responseStr, module);
        if (payload == null) {
            return null;
        }
        return (T) JSON.parseArray(JSON.toJSONString(payload), classEntity);
    }
}
