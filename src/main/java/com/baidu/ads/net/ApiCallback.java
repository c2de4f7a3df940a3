package com.baidu.ads.net;

import com.baidu.ads.request.RequestInfo;
import com.baidu.ads.response.ResponseStatus;

import org.json.JSONObject;

/**
 * Answer of a ServerApi request, called on the main thread; data is null unless status.code is 0.
 */
public abstract class ApiCallback {
    /**
     * request is the same object whose url was fetched, so callers can match answers to requests.
     */
    public abstract void onResponse(RequestInfo request, ResponseStatus status, JSONObject data);
}
