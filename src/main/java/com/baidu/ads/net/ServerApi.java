package com.baidu.ads.net;

import com.baidu.ads.request.RequestInfo;
import com.baidu.ads.response.ResponseStatus;

import org.json.JSONObject;

/**
 * The SDK's server API on the ad host: the resource version check and the GI report.
 */
public class ServerApi {
    /**
     * GET /resource; the status code is 0 when the answer is a JSON object.
     */
    public static void fetchResource(String localVersion, final ApiCallback callback) {
        final RequestInfo request = new RequestInfo(AppConfig.AD_HOST + "/resource?version="
                + HttpJsonTask.encode(localVersion));
        // callback must not be null; it runs on the main thread.
        new HttpJsonTask(request.url) {
            @Override
            void onResult(int code, JSONObject json, String message) {
                // The 200 of a good answer becomes 0; failures keep the HTTP status or -1.
                callback.onResponse(request, new ResponseStatus(json != null ? 0 : code, message), json);
            }
        }.start();
    }

    /**
     * GET /gi for the app id; the answer is not used.
     */
    public static void reportGi() {
        // The answer is dropped; a failure is only logged by HttpJsonTask.
        new HttpJsonTask(AppConfig.AD_HOST + "/gi?appid=" + HttpJsonTask.encode(AppConfig.getAppId())) {
            @Override
            void onResult(int code, JSONObject json, String message) {
            }
        }.start();
    }
}
