package com.baidu.ads.util;

import android.content.Context;

/**
 * Keeps the application context that the SDK's helpers use.
 */
public class ContextHolder {
    /**
     * Null until init. getStorageDir checks for that; ImageUtils.isAvailable and DeviceUtils.init
     * do not.
     */
    private static Context context;

    public static void init(Context value) {
        context = value;
    }

    public static Context get() {
        return context;
    }
}
