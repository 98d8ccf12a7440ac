// Replacement for the xUtils3 library (relocated here as com.xutils), which is not served here:
// one named parameter of a request.
package com.xutils.common.util;

public class KeyValue {
    public final String key;
    public final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getValueStr() {
        return value == null ? null : value.toString();
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
