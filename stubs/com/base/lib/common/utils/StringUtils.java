// Replacement for the com.base.lib utility library, which is not served here: string checks.
package com.base.lib.common.utils;

public class StringUtils {

    /** True for null and for the empty string. */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
