package com.baidu.ads.net;

import android.os.Handler;
import android.os.Looper;

import com.baidu.ads.util.Logger;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * GET of a URL on a background thread; the JSON object answer (null for a non-200 status, no
 * answer or a body that is not a JSON object) is handed to onResult on the main thread.
 */
abstract class HttpJsonTask implements Runnable {
    private static final int TIMEOUT = 15000;

    final String url;

    HttpJsonTask(String url) {
        this.url = url;
    }

    void start() {
        // Each task gets a new thread of its own; there is no pool and no limit on parallel
        // requests.
        new Thread(this, "BaiduAdRequest").start();
    }

    /**
     * code is the HTTP status, or -1 when no answer arrived; message says why json is null.
     */
    abstract void onResult(int code, JSONObject json, String message);

    @Override
    public void run() {
        // Stays -1 when openConnection or getResponseCode throws.
        int code = -1;
        JSONObject json = null;
        String message = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream input = connection.getInputStream();
                try {
                    // A body that is not a JSON object throws here; the catch keeps code 200 and
                    // sets message, so onResult can see 200 with null json.
                    json = new JSONObject(Logger.readStream(input));
                } finally {
                    input.close();
                }
            } else {
                message = "HTTP " + code;
            }
        } catch (Exception e) {
            message = String.valueOf(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (json == null) {
            Logger.log(url + " failed: " + message);
        }
        final int resultCode = code;
        final JSONObject result = json;
        final String resultMessage = message;
        // Posted on failure too, so each task reports once, on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onResult(resultCode, result, resultMessage);
            }
        });
    }

    static String encode(String value) {
        try {
            // Null gives an empty value rather than the text "null".
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
