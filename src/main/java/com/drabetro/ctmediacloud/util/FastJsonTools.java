package com.drabetro.ctmediacloud.util;

import com.alibaba.fastjson.JSON;

public class FastJsonTools {

    /**
     * The JSON text as an object of the class (fastjson's exception when the text does not fit).
     */
    public static <T> T createJsonBean(String jsonString, Class<T> cls) {
        return JSON.parseObject(jsonString, cls);
    }
}
