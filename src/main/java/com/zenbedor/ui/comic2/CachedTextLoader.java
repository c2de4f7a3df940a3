/*
 * Fetches text for a URL with a file cache in front of the network. fetchText reads the file named
 * after the URL's hash, and downloads and writes back only when that text is empty or stale. The
 * useCache and saveCache flags gate reading and writing separately and stay set across calls, so
 * callers set them before fetching. loadAsync runs the same fetchText through a FetchTask on
 * TaskExecutor's network priority and reports the text to a callback later, while getValidCache
 * never touches the network.
 */
package com.zenbedor.ui.comic2;

import android.text.TextUtils;

import com.zenbedor.base.net.HttpClient2;
import com.zenbedor.base.utils.CacheEntry;
import com.zenbedor.base.utils.FileUtils;
import com.zenbedor.base.utils.PathUtils;
import com.zenbedor.base.utils.TaskExecutor;
import com.zenbedor.base.utils.TaskExecutor.Priority;

import java.io.File;

public class CachedTextLoader {

    /**
     * Receives whatever fetchText returned; the text is not checked for emptiness before delivery.
     */
    public interface TextCacheCallback {
        public void onTextLoaded(String text);
    }

    public static final String cachePrefix = "";
    public static final String cacheSuffix = "";

    boolean useCache = true;
    boolean saveCache = true;
    int timeoutMs = 20000;//  20秒
    /**
     * 7 days in milliseconds: 7*24*3600*1000 = 604,800,000; casting the first factor makes the
     * product a long.
     */
    long expireMs = (long) 7 * 24 * 3600 * 1000;//  1周过期

    /**
     *  读取缓存
     */
    public void setUseCache(boolean u) {
        useCache = u;
    }

    /**
     *  是否保存缓存
     */
    public void setSaveCache(boolean s) {
        saveCache = s;
    }

    public void setTimeoutMs(int timeoutMsx) {
        timeoutMs = timeoutMsx;
    }

    public String getText(String url) {
        return fetchText(url);
    }

    /**
     * Returns the cached text only if it is non-empty and fresh, otherwise null, and always null
     * while useCache is off because readCache then yields null.
     */
    public String getValidCache(String url) {
        String result = readCache(url);
        if (TextUtils.isEmpty(result) //
                || !isFresh(cacheFileName(url)))
            return null;

        return result;
    }

    /**
     * Always returns true; the callback fires later through FetchTask and NotifyTask, not during
     * this call.
     */
    public boolean loadAsync(String url, TextCacheCallback callback) {
        final FetchTask task = new FetchTask(this, url, callback);
        TaskExecutor.execute(Priority.NET, task);
        return true;
    }

    /**
     * When the cache is empty or stale, the download result replaces it even if that result is
     * empty, so stale text is never returned as a fallback; only non-empty downloads are written
     * back.
     */
    public final String fetchText(String url) {

        String result = readCache(url);
        if (TextUtils.isEmpty(result) //
                || !isFresh(cacheFileName(url))) {
            result = downloadText(url);
            if (!TextUtils.isEmpty(result)) {
                writeCache(url, result);
            }
        }

        return result;
    }

    private String readCache(String url) {
        String result = null;
        if (useCache) {
            result = readCacheFile(url);//read cache
        }
        return result;
    }

    private void writeCache(String url, String text) {
        if (saveCache //
                && !TextUtils.isEmpty(url) //
                && !TextUtils.isEmpty(text)) {
            FileUtils.write(cacheFileName(url), text.getBytes());
        }
    }

    private String downloadText(String url) {
        HttpClient2 http = new HttpClient2();
        return http.get(url, "");
    }

    private String readCacheFile(String url) {
        return FileUtils.read(cacheFileName(url));
    }

    /**
     * Fresh means the CacheEntry time minus the file's modification time lies in [0, expireMs); a
     * modification time after that moment counts as stale, and any exception yields false.
     */
    private boolean isFresh(String normalFile) {
        boolean retval = false;
        try {
            // 按文件修改时间判断缓存是否过期
            File file = new File(normalFile);
            long diff = new CacheEntry().getTime() - file.lastModified();
            if (diff >= 0 && diff < expireMs)
                retval = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retval;
    }

    /**
     * Appends the URL's String.hashCode to the text-cache directory, so a negative hash such as
     * -123 gives a name ending in "-123".
     */
    private String cacheFileName(String url) {

        // 缓存文件以网址的哈希值命名
        return PathUtils.getDir(PathUtils.TEXT_CACHE) + url.hashCode();
    }

}
