package com.baidu.ads.net;

import com.baidu.ads.error.RequestError;
import com.baidu.ads.request.AdRequest;

import org.json.JSONObject;

/**
 * Answer of an AdRequester request, called on the main thread; json is null on failure.
 */
public abstract class JsonResponseHandler {
    /**
     * error is non-null exactly when json is null; request.tag holds the slot or ad id.
     */
    public abstract void onResponse(AdRequest request, RequestError error, JSONObject json);
}
