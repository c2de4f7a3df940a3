package com.baidu.ads.net;

import com.baidu.ads.core.AdEventTracker;
import com.baidu.ads.core.AdInfo;
import com.baidu.ads.error.RequestError;
import com.baidu.ads.request.AdRequest;

import org.json.JSONObject;

/**
 * Requests to the ad server: an ad for a slot, and event reports.
 */
public class AdRequester {
    /**
     * GET /ad; the handler gets a request tagged with the slot id and the ad JSON (null on failure).
     */
    public static void requestAd(String slot, int w, int h, AdInfo.AdPosition pos, AdInfo.AdType type,
            JsonResponseHandler handler) {
        // Text values go through encode, so a null app id or slot becomes an empty parameter; w
        // and h go in as plain numbers.
        String url = AppConfig.AD_HOST + "/ad?appid=" + HttpJsonTask.encode(AppConfig.getAppId())
                + "&slot=" + HttpJsonTask.encode(slot) + "&w=" + w + "&h=" + h
                + "&pos=" + pos.getValue() + "&type=" + type.getValue();
        send(new AdRequest(url, slot), handler);
    }

    /**
     * GET /event with the ad's id and the event value; the handler may be null.
     */
    public static void reportEvent(String id, AdEventTracker.AdEvent event, JsonResponseHandler handler) {
        String url = AppConfig.AD_HOST + "/event?appid=" + HttpJsonTask.encode(AppConfig.getAppId())
                + "&id=" + HttpJsonTask.encode(id) + "&event=" + event.getValue();
        // The ad id becomes the request's tag, as the slot id does for an ad request.
        send(new AdRequest(url, id), handler);
    }

    private static void send(final AdRequest request, final JsonResponseHandler handler) {
        new HttpJsonTask(request.url) {
            @Override
            void onResult(int code, JSONObject json, String message) {
                if (handler != null) {
                    // error is set exactly when json is null. With a null handler the request
                    // still runs and its answer is dropped.
                    handler.onResponse(request, json == null ? new RequestError(code, message) : null, json);
                }
            }
        }.start();
    }
}
