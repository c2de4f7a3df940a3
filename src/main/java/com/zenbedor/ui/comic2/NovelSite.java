/*
 * Holds the site's fixed URLs, the parallel titles and args arrays for category tabs, and helpers
 * that classify a URL by exact string equality. parseDocument is the shared Jsoup entry point used
 * by NovelParser and turns any parse failure into null.
 */
package com.zenbedor.ui.comic2;

import android.text.TextUtils;

import com.zenbedor.base.bean.ComicDef.COMIC_TYPE;

import java.io.ByteArrayInputStream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 网站相关的地址
 *
 * 以及一些不变的分析规则
 *
 */

public class NovelSite {

    final public static String SITE_URL = "http://www.biquge.la";
    final public static String RECOMMEND_URL = "";
    final public static String DUSHI_URL = SITE_URL + "/dushixiaoshuo/";
    final public static String XUANHUAN_URL = "";
    final public static String XIUZHEN_URL = "";
    final public static String KEHUAN_URL = "";
    final public static String LISHI_URL = SITE_URL + "/lishixiaoshuo/";
    final public static String WANGYOU_URL = "";

    final public static String[] SITE_URLS_A = {"", "", "", "", "", ""};
    final public static String[] SITE_URLS_B = {"", "", "", "", "", ""};

    // 分类标签的标题和地址（一一对应）
    final public static String[] titles = {"首页", "都市", "历史"};
    /**
     * Must keep the same length and order as titles: args[i] is the address of tab titles[i], so
     * args[1] is DUSHI_URL.
     */
    final public static String[] args = {SITE_URL, DUSHI_URL, LISHI_URL};

    /**
     * The content is encoded with the platform default charset and decoded as UTF-8, which agree
     * on Android where that default is UTF-8. Null content throws inside the try and yields null.
     */
    public static Document parseDocument(String content, String url) {
        Document doc = null;
        try {// 可能发生空指针
            doc = Jsoup.parse(new ByteArrayInputStream(content.getBytes()), "UTF-8", url);
        } catch (Exception e) {
            // 解析失败时返回 null
        }
        return doc;
    }

    /**
     * 是否是站点地址
     */
    public static boolean isSiteHome(String url) {
        // Exact match only, so a trailing slash makes a different URL; TextUtils.equals accepts
        // null.
        if (TextUtils.equals(url, SITE_URL))
            return true;
        else
            return false;
    }

    /**
     * True only when the URL equals one of the six category constants exactly.
     */
    public static boolean isCategoryUrl(String url) {
        if (TextUtils.equals(url, DUSHI_URL) //
                || TextUtils.equals(url, XUANHUAN_URL) //
                || TextUtils.equals(url, XIUZHEN_URL) //
                || TextUtils.equals(url, LISHI_URL) //
                || TextUtils.equals(url, KEHUAN_URL) //
                || TextUtils.equals(url, WANGYOU_URL) //
                ) {
            return true;

        }
        return false;

    }

    /**
     * Checks run in order and the first match wins; an unmatched URL falls back to
     * COMIC_TYPE_YANQING, the same type DUSHI_URL gets.
     */
    public static COMIC_TYPE toComicType(String url) {
        COMIC_TYPE type = COMIC_TYPE.COMIC_TYPE_YANQING;

        if (TextUtils.equals(url, DUSHI_URL)) {
            type = COMIC_TYPE.COMIC_TYPE_YANQING;
        } else if (TextUtils.equals(url, XUANHUAN_URL)) {
            type = COMIC_TYPE.COMIC_TYPE_XUANHUAN;
        } else if (TextUtils.equals(url, XIUZHEN_URL)) {
            type = COMIC_TYPE.COMIC_TYPE_XIUZHEN;
        } else if (TextUtils.equals(url, WANGYOU_URL)) {
            type = COMIC_TYPE.COMIC_TYPE_WANGYOU;
        } else if (TextUtils.equals(url, LISHI_URL)) {
            type = COMIC_TYPE.COMIC_TYPE_LISHI;
        } else if (TextUtils.equals(url, KEHUAN_URL)) {
            type = COMIC_TYPE.COMIC_TYPE_KEHUAN;
        } else if (TextUtils.equals(url, SITE_URL)) {
            type = COMIC_TYPE.COMIC_TYPE_ZONGHE;
        }
        return type;
    }
}
