/*
 * Gives static, class-synchronized access to a single ConfigManagerImpl. Every typed get or set
 * first goes through getManager, which runs init once on first use, and then delegates unchanged.
 * Because every method locks the class, calls from different threads run one at a time, including
 * the file loading inside init.
 */
package com.zenbedor.base.config;

public final class ConfigFacade {
    /**
     * Built when the class loads, but its INI fields stay null until getManager runs init.
     */
    private static ConfigManagerImpl manager = new ConfigManagerImpl();
    private static boolean initialized = false;

    public static synchronized boolean getBoolean(String category, String key, boolean defaultValue) {
        return getManager().getBoolean(category, key, defaultValue);
    }

    /**
     * With fire true, an asynchronous change event is queued after the write. With false, the
     * write is silent, as in WelcomeScreenPolicy's first-run stamp.
     */
    public static synchronized boolean setBoolean(String category, String key, boolean value, boolean fire) {
        return getManager().setBoolean(category, key, value, fire);
    }

    public static synchronized String getString(String category, String key, String defaultValue) {
        return getManager().getString(category, key, defaultValue);
    }

    public static synchronized boolean setString(String category, String key, String value, boolean fire) {
        return getManager().setString(category, key, value, fire);
    }

    public static synchronized int getInt(String category, String key, int defaultValue) {
        return getManager().getInt(category, key, defaultValue);
    }

    public static synchronized boolean setInt(String category, String key, int value, boolean fire) {
        return getManager().setInt(category, key, value, fire);
    }

    public static synchronized long getLong(String category, String key, long defaultValue) {
        return getManager().getLong(category, key, defaultValue);
    }

    public static synchronized boolean setLong(String category, String key, long value, boolean fire) {
        return getManager().setLong(category, key, value, fire);
    }

    public static synchronized float getFloat(String category, String key, float defaultValue) {
        return getManager().getFloat(category, key, defaultValue);
    }

    public static synchronized boolean setFloat(String category, String key, float value, boolean fire) {
        return getManager().setFloat(category, key, value, fire);
    }

    /**
     * The nested synchronized call does not block, because callers already hold the class lock.
     * The flag is set only after init returns, so if init throws, the next call tries init again.
     */
    private static synchronized ConfigManagerImpl getManager() {
        if (!initialized) {
            manager.init();
            initialized = true;
        }
        return manager;
    }
}
