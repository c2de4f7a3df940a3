/*
 * Holds three string constants used as cache key names; interface fields are implicitly static and
 * final.
 */
package com.zenbedor.base.cache;

public interface CacheKeys {
    public static final String comicLibCache = "COMICLIB_CACHE";
    public static final String configCache = "CONFIG_CACHE";
    public static final String smallPicCache = "SMALLPIC_CACHE";
}
