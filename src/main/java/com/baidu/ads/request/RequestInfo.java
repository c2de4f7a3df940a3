package com.baidu.ads.request;

/**
 * One request to the SDK's server API.
 */
public class RequestInfo {
    /**
     * Full URL with its query already encoded; the callback gets this object back.
     */
    public final String url;

    public RequestInfo(String url) {
        this.url = url;
    }
}
