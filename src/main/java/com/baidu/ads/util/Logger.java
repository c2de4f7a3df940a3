package com.baidu.ads.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Debug log of the ad SDK.
 */
public class Logger {
    private static final String TAG = "BaiduAd";

    public static void log(Object message) {
        // String.valueOf lets a null message be logged as "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logError(Throwable error) {
        Log.e(TAG, String.valueOf(error), error);
    }

    /**
     * Reads the whole stream as UTF-8 text; a null stream gives "". The stream is left open.
     */
    public static String readStream(InputStream input) {
        if (input == null) {
            return "";
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int length;
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            // Bytes are gathered first, so a multi-byte character split across two reads still
            // decodes correctly.
            return output.toString("UTF-8");
        } catch (IOException e) {
            logError(e);
            // After a read error the result is "", which callers cannot tell from an empty body.
            return "";
        }
    }
}
