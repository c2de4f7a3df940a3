package com.baidu.ads.request;

/**
 * One request to the ad server; the tag carries the caller's key (the slot id of an ad request).
 */
public class AdRequest {
    public final String url;
    /**
     * Not final; AdRequester sets it to the slot id or the ad id.
     */
    public Object tag;

    public AdRequest(String url, Object tag) {
        this.url = url;
        this.tag = tag;
    }
}
