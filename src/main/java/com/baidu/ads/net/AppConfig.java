package com.baidu.ads.net;

/**
 * The app id given to the SDK and the ad server's address.
 */
public class AppConfig {
    public static final String AD_HOST = "http://ad.app.example";

    /**
     * Null until setAppId runs; requests sent before then carry an empty appid.
     */
    private static String appId;

    public static void setAppId(String value) {
        appId = value;
    }

    public static String getAppId() {
        return appId;
    }
}
