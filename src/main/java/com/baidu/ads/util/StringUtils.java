/*
 * Null-tolerant string helpers that treat null and a zero-length value alike, for example a
 * missing image name or colour.
 */
package com.baidu.ads.util;

public class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * Never returns null: null becomes "".
     */
    public static String normalize(String value) {
        return value == null ? "" : value;
    }
}
