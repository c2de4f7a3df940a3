/*
 * Holds the base addresses of the remote services as string constants. Each endpoint is built by
 * appending a path to one of a few host constants.
 */
package com.zenbedor.base.bean;

/**
 * emoji 接口配置
 */
public class EmojiConf {
    public static final String COMIC_SEARCH_PRE = "http://comicsearch.app.example";
    /**
     * The search term is appended by callers directly after the query key; nothing here encodes
     * it.
     */
    public static final String COMIC_SEARCH_URL_PRE = COMIC_SEARCH_PRE + "/search?key=";
    public static final String JSON_DOMAIN = "http://comicjson.app.example";
    /**
     * COMIC_PRE and PIC_PRE end with a slash, so ids and COMIC_SECTION's suffix are appended
     * without one.
     */
    public static final String COMIC_PRE = JSON_DOMAIN + "/comic/v1/";
    public static final String PIC_PRE = JSON_DOMAIN + "/pic/v1/";
    public static final String COMIC_SECTION = COMIC_PRE + "sections/";

    /* user */
    public static final String USER_URL_BASE = "http://user.app.example/";
    /**
     * Unlike the endpoints below, this constant is not built from USER_URL_BASE.
     */
    public static final String ClientIP_URL = "http://ip.app.example/clientip";
    public static final String GETSID_URL = USER_URL_BASE + "getid";
    public static final String LOGIN_URL = USER_URL_BASE + "login";
    public static final String LOGOUT_URL = USER_URL_BASE + "logout";

    public static final String VIDEO_JSON_DOMAIN ="http://json.app.example";
}
