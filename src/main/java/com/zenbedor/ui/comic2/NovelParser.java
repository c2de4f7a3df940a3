/*
 * Extracts book data from HTML by fixed element ids, parsing through NovelSite.parseDocument.
 * fillBookInfo fills a ComicInfoBase with cover, author, update time, intro and chapter list.
 * getChapterContent pulls a chapter's body text. searchBooks turns a search result page into books
 * whose title or author contains the keyword. When parsing fails or a looked-up id is absent, each
 * method skips that data instead of throwing.
 */
package com.zenbedor.ui.comic2;

import android.text.TextUtils;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.bean.ComicPart;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 提取小说内容的工具集
 */

public class NovelParser {

    /**
     * Cover and intro are filled only when empty, while author, update time and chapters are
     * overwritten whenever their elements exist; the url is the base that lets abs:href resolve
     * relative chapter links.
     */
    public static void fillBookInfo(String html, String url, ComicInfoBase book) {
        Document doc = NovelSite.parseDocument(html, url);
        if (doc != null) {
            if (TextUtils.isEmpty(book.thumbnailImg)) {
                Element elemImg = doc.getElementById("fmimg");// 封面图片
                if (elemImg != null) {
                    elemImg = elemImg.select("img").first();
                    if (elemImg != null)
                        book.thumbnailImg = elemImg.attr("src");
                }
            }

            Element elem = doc.getElementById("info");// 作者，更新时间
            if (elem != null) {
                Elements elems = elem.select("p");
                // Needs at least four p entries: the first holds the author and the third the
                // update time.
                if (elems != null && elems.size() >= 4) {
                    // wholeText takes the text unnormalized, unlike text() used for the update
                    // time, before the prefix literal is stripped.
                    book.cartoonist = elems.get(0).wholeText();
                    if (!TextUtils.isEmpty(book.cartoonist)) {
                        book.cartoonist = book.cartoonist.replace("\u4f5c\u00a0\u00a0\u00a0\u00a0\u8005\uff1a", "");
                    }
                    book.updateTime = elems.get(2).text();
                    if (!TextUtils.isEmpty(book.updateTime)) {
                        book.updateTime = book.updateTime.replace("最后更新：", "");
                    }
                }
            }
            if (TextUtils.isEmpty(book.intro)) {
                elem = doc.getElementById("intro");// 简介
                if (elem != null) {
                    book.intro = elem.text();
                }
            }
            Element elemDivContainer = doc.getElementById("list");
            if (elemDivContainer != null) {
                elemDivContainer.select("a");
                // Rebuilt from scratch: one CMPART_ISSUE part per anchor in document order, with
                // index counting up from 0.
                book.arrComicParts.clear();

                ListIterator<Element> elemIter = elemDivContainer.getElementsByTag("a").listIterator();
                int index = 0;
                while (elemIter.hasNext()) {
                    Element x = elemIter.next();
                    ComicPart part = new ComicPart();
                    part.sectionurl = x.attr("abs:href");
                    part.name = x.text();
                    part.index = index++;
                    // Masking with 0x7fffffff keeps the id non-negative, so a hash of -5 becomes
                    // 2147483643.
                    part.id = String.valueOf(part.sectionurl.hashCode() & 0x7fffffff);
                    part.type = ComicPart.COMIC_PART_TYPE.CMPART_ISSUE;
                    book.arrComicParts.add(part);
                }
            }
        }

    }

    /**
     * Returns the whitespace-normalized text of the content element, or null if parsing fails or
     * the element is absent.
     */
    public static String getChapterContent(String html, String url) {
        Document doc = NovelSite.parseDocument(html, url);
        if (doc != null) {

            Element elem = doc.getElementById("content");// 章节正文
            if (elem != null) {
                return elem.text();
            }

        }

        return null;
    }

    /**
     * Returns null only when parsing fails, and an empty list when there is no main element.
     */
    public static List<ComicInfoBase> searchBooks(String html, String keyword) {
        Document doc = NovelSite.parseDocument(html, "");
        if (doc == null)
            return null;

        List<ComicInfoBase> retval = new ArrayList<ComicInfoBase>();
        if (doc != null) {
            Element elemMain = doc.getElementById("main");
            Elements articles = elemMain != null ? elemMain.select("li") : new Elements();
            for (Element x : articles) {
                String strAuthor = x.ownText();
                // Keeps the own text after the first slash, so "x/Ann" gives "Ann"; with no slash
                // indexOf gives -1 and the whole text stays.
                strAuthor = strAuthor.substring(strAuthor.indexOf("/") + 1);
                // The first child element is taken as the title link; an li with no child element
                // makes child(0) throw.
                Element elemA = x.child(0);
                String title = elemA.text();
                // A case-sensitive substring test on either the title or the author.
                if (title.contains(keyword) || strAuthor.contains(keyword)) {
                    ComicInfoBase book = new ComicInfoBase();
                    book.cartoonist = strAuthor;

                    if (!TextUtils.isEmpty(book.cartoonist)) {
                        book.cartoonist = book.cartoonist.replace("\u4f5c\u00a0\u00a0\u00a0\u00a0\u8005\uff1a", "");
                    }

                    book.name = title;
                    book.partInfoPath = elemA.absUrl("href");

                    retval.add(book);
                }
            }
        }
        return retval;
    }

}
