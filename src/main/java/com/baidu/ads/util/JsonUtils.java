package com.baidu.ads.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * The value as text (numbers and booleans too), or def when the key is absent or null.
     */
    public static String getString(JSONObject json, String key, String def) {
        Object value = json.opt(key);
        // JSONObject.NULL is a real object, so it needs its own check to give def instead of
        // "null".
        return (value == null || value == JSONObject.NULL) ? def : value.toString();
    }

    /**
     * The array under the key, or null when there is none.
     */
    public static JSONArray getArray(JSONObject json, String key) {
        // A value of another type under the key also gives null.
        return json.optJSONArray(key);
    }
}
