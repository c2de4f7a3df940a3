package com.zenbedor.ui.comic2;

import android.text.TextUtils;

import com.zenbedor.base.bean.ComicInfoBase;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a site page (the home page http://www.biquge.la or a category page such as
 * /dushixiaoshuo/ or /lishixiaoshuo/) into its three book lists.
 *
 * Page structure read:
 * <pre>
 * &lt;ul id="loading"&gt; books still being written
 * &lt;ul id="loaded"&gt;  finished books (bEnd = true)
 * &lt;ul id="hot"&gt;     popular books
 * each holding items
 * &lt;li&gt;&lt;a class="cover" href="ABS_BOOK_URL"&gt;&lt;img src="ABS_COVER_URL"&gt;&lt;/a&gt;
 *     &lt;a class="name" href="ABS_BOOK_URL"&gt;TITLE&lt;/a&gt;
 *     &lt;span class="author"&gt;AUTHOR&lt;/span&gt;&lt;span class="recent"&gt;LATEST_CHAPTER&lt;/span&gt;&lt;/li&gt;
 * </pre>
 * Book URLs look like http://www.biquge.la/book/&lt;digits&gt;/ ; relative links are resolved
 * against the page URL. Each item gets name, cartoonist, recentPart, thumbnailImg, bEnd,
 * partInfoPath (the book URL) and rid (the digits of the book URL).
 */
public class ComicSectionParser {

    /**
     * Captures the last run of digits that has only non-digits after it up to the end, so
     * "/book/123/" gives "123" and the trailing slash is absorbed by \D*.
     */
    private static final Pattern BOOK_ID = Pattern.compile("(\\d+)\\D*$");

    private List<ComicInfoBase> loadingItems = new ArrayList<ComicInfoBase>();
    private List<ComicInfoBase> loadedItems = new ArrayList<ComicInfoBase>();
    private List<ComicInfoBase> hotItems = new ArrayList<ComicInfoBase>();

    public void parse(String html, String pageUrl) {
        // Relative hrefs are resolved against this base, so a null or non-http page URL falls back
        // to the site root and absUrl can still produce absolute links.
        String base = pageUrl != null && pageUrl.startsWith("http") ? pageUrl : NovelSite.SITE_URL;
        Document doc = NovelSite.parseDocument(html, base);
        // When the page cannot be parsed, the three lists keep what they held before. They are not
        // cleared.
        if (doc == null) {
            return;
        }
        // Each list is replaced by a new one. A missing ul gives an empty list, so the getters
        // never return null.
        loadingItems = parseList(doc, "loading", false);
        loadedItems = parseList(doc, "loaded", true);
        hotItems = parseList(doc, "hot", false);
    }

    public List<ComicInfoBase> getLoadingItems() {
        return loadingItems;
    }

    public List<ComicInfoBase> getLoadedItems() {
        return loadedItems;
    }

    public List<ComicInfoBase> getHotItems() {
        return hotItems;
    }

    private static List<ComicInfoBase> parseList(Document doc, String id, boolean finished) {
        List<ComicInfoBase> books = new ArrayList<ComicInfoBase>();
        Element list = doc.getElementById(id);
        if (list == null) {
            return books;
        }
        for (Element li : list.select("li")) {
            Element name = li.selectFirst("a.name");
            // Items without a.name are skipped because both the title and the book URL come from
            // that link.
            if (name == null) {
                continue;
            }
            ComicInfoBase book = new ComicInfoBase();
            book.name = name.text();
            book.partInfoPath = name.absUrl("href");
            Element img = li.selectFirst("a.cover img");
            if (img != null) {
                book.thumbnailImg = img.absUrl("src");
            }
            Element author = li.selectFirst("span.author");
            if (author != null) {
                book.cartoonist = author.text();
            }
            Element recent = li.selectFirst("span.recent");
            if (recent != null) {
                book.recentPart = recent.text();
            }
            book.bEnd = finished;
            // Called after partInfoPath is set because rid is derived from it.
            book.rid = bookId(book.partInfoPath);
            books.add(book);
        }
        return books;
    }

    /** The digits of the book URL (http://www.biquge.la/book/123/ gives "123"). */
    private static String bookId(String bookUrl) {
        Matcher m = BOOK_ID.matcher(bookUrl == null ? "" : bookUrl);
        String digits = m.find() ? m.group(1) : null;
        if (TextUtils.isEmpty(digits)) {
            // If the URL has no digits, rid falls back to the URL's hash with the sign bit
            // cleared, so it stays non-negative and stable per URL. For example, a hash of -5
            // gives 2147483643. A null URL gives "0".
            digits = String.valueOf(bookUrl == null ? 0 : bookUrl.hashCode() & 0x7fffffff);
        }
        return digits;
    }
}
