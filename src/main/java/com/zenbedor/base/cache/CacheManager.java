/*
 * Process-wide facade over a single CacheStore: every call forwards to the store, and the
 * synchronized ones serialize on the one shared instance so writes, clears and some reads do not
 * interleave. loadSizes is the only asynchronous path. It hands a SizeQueryTask to TaskExecutor,
 * which measures each category off the caller's thread. The sizes are then posted back through the
 * supplied Handler to a SizeListener.
 */
package com.zenbedor.base.cache;

import android.os.Handler;

import com.zenbedor.base.log.Logger;
import com.zenbedor.base.utils.Assert2;
import com.zenbedor.base.utils.CacheEntry;
import com.zenbedor.base.utils.TaskExecutor;

public final class CacheManager {
    private static CacheManager smInstance = new CacheManager();
    /**
     * Package-private so SizeQueryTask can read category sizes directly from the store.
     */
    CacheStore store = new CacheStore();

    public static CacheManager getInstance() {
        return smInstance;
    }

    public synchronized void put(String cacheKey, int unitSeconds, int count, String extra, String value) {
        this.store.putString(cacheKey, unitSeconds, count, extra, value);
    }

    public synchronized void putBytes(String cacheKey, int unitSeconds, int count, String extra, byte[] buf) {
        this.store.putBytes(cacheKey, unitSeconds, count, extra, buf);
    }

    public synchronized String getString(String cacheKey, int unitSeconds, int count, String extra, String defValue) {
        return this.store.getString(cacheKey, unitSeconds, count, extra, defValue);
    }

    public synchronized String getStringValue(String cacheKey, String extra) {
        return this.store.readString(cacheKey, extra);
    }

    public synchronized byte[] getBytes(String cacheKey, String extra) {
        return this.store.readBytes(cacheKey, extra);
    }

    /**
     * Makes the same store call as getStringValue, but without taking this object's lock.
     */
    public String readText(String cacheKey, String extra) {
        return this.store.readString(cacheKey, extra);
    }

    public boolean hasEntry(String cacheKey, String extra) {
        return this.store.hasEntry(cacheKey, extra);
    }

    public CacheEntry getEntryInfo(String cacheKey, String extra) {
        return this.store.getEntryInfo(cacheKey, extra);
    }

    public boolean isExpired(String cacheKey, String extra) {
        return this.store.isExpired(cacheKey, extra);
    }

    public synchronized void removeEntry(String cacheKey, String extra) {
        this.store.removeEntry(cacheKey, extra);
    }

    public synchronized void clearAll() {
        Logger.logDebug("CacheMgr", "[cleanCategory] clean all category");
        this.store.clearAll();
    }

    public synchronized void clearCategory(String category) {
        this.store.clearCategory(category);
    }

    /** Clears one category, or every category when it is null. */
    public synchronized void clearCache(String category) {
        if (category == null) {
            clearAll();
        } else {
            clearCategory(category);
        }
    }

    /** Where the entry's raw data is (or would be) stored. */
    public String getFilePath(String cacheKey, String extra) {
        return this.store.getFilePath(cacheKey, extra);
    }

    /**
     * listener must not be null. Sizes arrive later on msgHandler, with sizes[i] for cacheKeys[i],
     * and an empty key array yields an empty sizes array.
     */
    public void loadSizes(String[] cacheKeys, SizeListener listener, Handler msgHandler) {
        Assert2.check(listener != null);
        TaskExecutor.execute(TaskExecutor.Priority.IMMEDIATELY, new SizeQueryTask(this, cacheKeys, msgHandler, listener));
    }

    /**
     * Clears the store like clearAll, but neither logs nor takes the lock.
     */
    public void clear() {
        this.store.clearAll();
    }

    /**
     * Receives the requested keys together with their measured sizes, in matching order.
     */
    public interface SizeListener {
        void onResult(String[] cacheKeys, long[] sizes);
    }
}
