/*
 * Loads chapter text one page at a time: it takes the URL from its PagedUrlSource, hands it to its
 * own CachedTextLoader asynchronously, and uses the loading flag to allow one request at a time.
 * onTextLoaded clears the flag, forwards the text to the outside callback, then advances the page
 * source with whether any text arrived. refresh resets the page source and reconfigures caching
 * before starting again.
 */
package com.zenbedor.ui.comic2;

import android.text.TextUtils;

import com.zenbedor.base.utils.Assert2;
import com.zenbedor.ui.comic2.CachedTextLoader.TextCacheCallback;
import com.zenbedor.ui.list.source.PagedUrlSource;

/**
 * 异步加载章节文本，并记录加载状态
 */

public class ChapterLoader implements TextCacheCallback {
    protected PagedUrlSource page;// 提供分页
    private boolean loading = false;// 记录是否正在加载状态
    private TextCacheCallback callback;
    private CachedTextLoader cache;

    public ChapterLoader(PagedUrlSource page, TextCacheCallback callback) {
        this.page = page;
        this.callback = callback;
        cache = new CachedTextLoader();// 主要使用文本缓存功能
    }

    /**
     * 开始异步加载
     */
    public boolean startLoad() {
        Assert2.check();
        boolean result = false;
        if (!loading) {// 如果正在加载那么不能重复加载
            String url = page.getUrl();
            result = true;
            loading = true;
            cache.loadAsync(url, this);
        }
        return result;
    }

    public boolean isFirstPage() {
        return page.isFirstPage();
    }

    public void setPageLimit(int p) {
        page.setPageLimit(p);
    }

    public boolean hasMore() {
        return page.hasMore();
    }

    // 从网址加载
    public boolean refresh(boolean auto) {//刷新章节
        Assert2.check();
        boolean result = false;
        if (!loading) {
            page.reset();
            // Reads the cache only for an automatic refresh on a source that allows auto-refresh,
            // while saving follows the source alone; both settings persist for later startLoad
            // calls.
            cache.setUseCache(auto && page.isAutoRefresh());
            cache.setSaveCache(page.isAutoRefresh());
            result = startLoad();
        }
        return result;
    }

    @Override
    public void onTextLoaded(String text) {//拿到章节文字内容
        Assert2.check();
        // Cleared before forwarding, so startLoad is accepted from inside the callback; the page
        // only advances afterwards, so during the callback the source still points at the page
        // just loaded.
        loading = false;
        if (callback != null) {
            callback.onTextLoaded(text);
        }
        page.nextPage(!TextUtils.isEmpty(text));
    }

    public void setCallback(TextCacheCallback callback) {
        this.callback = callback;
    }

    public boolean isLoading() {
        return loading;
    }

}
