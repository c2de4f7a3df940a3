/*
 * Answers typed config reads from two layers: an INI config delivered by the server, which wins
 * whenever it holds the key, and PrefsStore under a key built from category and key. Writes only
 * ever go to PrefsStore and can queue an async SetConfigEvent. A finish callback from the current
 * pendingRequest is parsed on TaskExecutor by ConfigUpdateTask, which replaces serverConfig,
 * caches its text and posts the outcome as a SetFlagEvent. init must run before any getter, since
 * the INI fields are null until then.
 */
package com.zenbedor.base.config;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zenbedor.core.message.EventBus;
import com.zenbedor.core.message.EventChannel;
import com.zenbedor.base.cache.CacheManager;
import com.zenbedor.base.http.HttpCallback;
import com.zenbedor.base.net.HttpClient2;
import com.zenbedor.base.net.ResponseBody;
import com.zenbedor.base.utils.PathUtils;
import com.zenbedor.base.utils.StringListUtils;
import com.zenbedor.base.utils.TaskExecutor;
import com.zenbedor.base.utils.codec.Codec;
import com.zenbedor.base.ini.IniConfig;
import com.zenbedor.base.config.ini.PrefsStore;
import com.zenbedor.base.log.Logger;
import com.zenbedor.book.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

@SuppressLint("DefaultLocale")
public final class ConfigManagerImpl implements HttpCallback {

    private static final String TAG = "ConfigMgrImpl";
    public static final String APP_CONFIG_FLOATVIEW_KEY = "app_config_floatview";
    public static final String APP_CONFIG_NOTIFICATION_FLOATVIEW_KEY = "app_config_notification_floatview";
    public static final String CACHE_NAME = "CONFIG_CACHE";
    private static final String SERVER_CONFIG_KEY = "app_config_server";

    /**
     * Every getter reads this first. parseUpdateResult swaps in a whole new object after a
     * successful load.
     */
    private IniConfig serverConfig;
    private IniConfig defaultConfig;
    /**
     * Only callbacks from this exact client are acted on. It is package-private so
     * ConfigUpdateTask can clear it, and while it is set, isServerConfigCached answers false.
     */
    HttpClient2 pendingRequest;

    /**
     * A missing file or failed load only logs and leaves that config as loaded (empty for a
     * missing file), so reads fall through to PrefsStore.
     */
    public void init() {
        serverConfig = new IniConfig();
        defaultConfig = new IniConfig();
        if (!loadConfigFile(serverConfig, serverConfigPath())) {
            Logger.logInfo(TAG, "[init] load server config failed");
        }
        Logger.logDebug(TAG, String.format("[init] server config group num = %d", serverConfig.groupCount()));
        if (!loadConfigFile(defaultConfig, defaultConfigPath())) {
            Logger.logInfo(TAG, "[init] load default config failed");
        }
        Logger.logDebug(TAG, String.format("[init] default config group num = %d", defaultConfig.groupCount()));
    }

    /**
     * Cancels first so no late callback parses into this manager, then writes both INIs back to
     * their paths. The fields are nulled afterwards, so every getter throws NullPointerException
     * until init runs again.
     */
    public void release() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        serverConfig.saveToFile(serverConfigPath());
        defaultConfig.saveToFile(defaultConfigPath());
        serverConfig = null;
        defaultConfig = null;
    }

    /**
     * Any server value is lowercased, and only "true" or "1" count as true. "TRUE" gives true,
     * while "yes" gives false even when defaultValue is true, because PrefsStore is not consulted
     * once a server value exists.
     */
    public boolean getBoolean(String category, String key, boolean defaultValue) {
        String value = serverConfig.getString(category, key, null);
        if (value != null) { // 自定义配置下发优先级最高
            value = value.toLowerCase();
            return "true".equals(value) || "1".equals(value);
        } else {
            return PrefsStore.getBoolean(App.getInstance().getApplicationContext(), buildCacheKey(category, key), defaultValue);
        }
    }

    /**
     * Writes PrefsStore only, so if the server INI holds the same category and key, the next read
     * still returns the server value. Always returns true. With fire set, the change event is
     * queued asynchronously, so listeners need not have run when this returns.
     */
    public boolean setBoolean(String category, String key, boolean value, boolean fire) {
        PrefsStore.setBoolean(App.getInstance().getApplicationContext(), buildCacheKey(category, key), value);
        if (fire) {
            notifyConfigChanged(category, key);
        }
        return true;
    }

    public String getString(String category, String key, String defaultValue) {
        String value = serverConfig.getString(category, key, null);
        if (value != null) { // 自定义配置下发优先级最高
            return value;
        } else {
            return PrefsStore.getString(App.getInstance().getApplicationContext(), buildCacheKey(category, key), defaultValue);
        }
    }

    public boolean setString(String category, String key, String value, boolean fire) {
        PrefsStore.setString(App.getInstance().getApplicationContext(), buildCacheKey(category, key), value);
        if (fire) {
            notifyConfigChanged(category, key);
        }
        return true;
    }

    /**
     * A server value that is present is parsed with defaultValue passed as the fallback, and
     * PrefsStore is not consulted in that case.
     */
    public int getInt(String category, String key, int defaultValue) {
        String value = serverConfig.getString(category, key, null);
        if (value != null) { // 自定义配置下发优先级最高
            return StringListUtils.parseIntOrDefault(value, defaultValue);
        } else {
            return PrefsStore.getInt(App.getInstance().getApplicationContext(), buildCacheKey(category, key), defaultValue);
        }
    }

    public boolean setInt(String category, String key, int value, boolean fire) {
        PrefsStore.setInt(App.getInstance().getApplicationContext(), buildCacheKey(category, key), value);
        if (fire) {
            notifyConfigChanged(category, key);
        }
        return true;
    }

    /**
     * The parsed value is stored back into defaultValue so one return covers both outcomes. A
     * server value of "42" returns 42. A value of "12a" makes parseLong throw and returns the
     * caller's default, never the PrefsStore value.
     */
    public long getLong(String category, String key, long defaultValue) {
        String value = serverConfig.getString(category, key, null);
        if (value != null) { // 自定义配置下发优先级最高
            try {
                defaultValue = Long.parseLong(value);
            } catch (Exception e) {
                // ignore;
            }
            return defaultValue;
        } else {
            return PrefsStore.getLong(App.getInstance().getApplicationContext(), buildCacheKey(category, key), defaultValue);
        }
    }

    public boolean setLong(String category, String key, long value, boolean fire) {
        PrefsStore.setLong(App.getInstance().getApplicationContext(), buildCacheKey(category, key), value);
        if (fire)
            notifyConfigChanged(category, key);
        return true;
    }

    /**
     * Follows the same fallback rule as getLong. Float.parseFloat also accepts forms such as
     * "1e3", which gives 1000.0.
     */
    public float getFloat(String category, String key, float defaultValue) {
        String value = serverConfig.getString(category, key, null);
        if (value != null) { // 自定义配置下发优先级最高
            try {
                defaultValue = Float.parseFloat(value);
            } catch (Exception e) {
                // ignore;
            }
            return defaultValue;
        } else {
            return PrefsStore.getFloat(App.getInstance().getApplicationContext(), buildCacheKey(category, key), defaultValue);
        }
    }

    public boolean setFloat(String category, String key, float value, boolean fire) {
        PrefsStore.setFloat(App.getInstance().getApplicationContext(), buildCacheKey(category, key), value);
        if (fire)
            notifyConfigChanged(category, key);
        return true;
    }

    @Override
    public void onDownloadProgress(HttpClient2 client, int totalLength, int currentLength, byte[] data, int infoid) {

    }

    /**
     * Responses from any client other than pendingRequest are dropped. Parsing is handed to
     * TaskExecutor at NORMAL priority, and pendingRequest stays set until that task finishes, so
     * isServerConfigCached keeps answering false meanwhile.
     */
    @Override
    public void onHttpFinish(HttpClient2 client, ResponseBody result) {
        if (client == pendingRequest) {
            TaskExecutor.execute(TaskExecutor.Priority.NORMAL, new ConfigUpdateTask(this, result));
        }
    }

    @Override
    public void onHttpProgress(HttpClient2 client, int currentLength, ResponseBody result) {

    }

    /**
     * Posts false and clears pendingRequest, after which any further callback from this client is
     * ignored.
     */
    @Override
    public void onHttpFailed(HttpClient2 client, ResponseBody result) {
        if (client == pendingRequest) {
            Logger.logError(TAG, String.format("[IHttpNotifyFailed] update failed:  %s", result.name));
            postUpdateResult(false);
            pendingRequest = null;
        }
    }

    /**
     * An empty category returns key unchanged, so null stays null. A non-empty category with an
     * empty key returns "". Otherwise both parts are lowercased with the default locale and joined
     * by a fixed separator: ("App", "Delay") becomes "app", separator, "delay", so keys that
     * differ only in case share one entry.
     */
    @SuppressLint("DefaultLocale")
    protected String buildCacheKey(String category, String key) {
        if (!TextUtils.isEmpty(category)) {
            if (TextUtils.isEmpty(key)) {
                return "";
            } else {
                StringBuilder buf = new StringBuilder();
                buf.append(category.toLowerCase()).append("@biaoqingdou@").append(key.toLowerCase());
                return buf.toString();
            }
        }
        return key;
    }

    /**
     * Returns true only when the path is non-empty, the file exists and config.load reports
     * success. Exceptions are logged, and any opened stream is closed.
     */
    protected boolean loadConfigFile(IniConfig config, String cfile) {
        boolean res = false;
        if (!TextUtils.isEmpty(cfile)) {
            File file = new File(cfile);
            if (file.exists()) {
                FileInputStream fin = null;
                try {
                    fin = new FileInputStream(file);
                    res = config.load(fin);
                } catch (Exception e) {
                    Logger.logException(e);
                } finally {
                    if (fin != null) {
                        try {
                            fin.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        return res;
    }

    /**
     * Returns true only if the text decodes, loads as INI and saves back to memory. Codec output
     * is read as GBK and re-encoded as UTF-8 before IniConfig.load sees it. Any exception is
     * logged and yields false.
     */
    boolean parseUpdateResult(String result) {
        if (TextUtils.isEmpty(result)) {
            Logger.logError(TAG, "[analysisUpdateResult] emtpy param");
            return false;
        }

        boolean ret = false;

        ByteArrayInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            byte[] buff = Codec.decodeBytes(result);
            String tmp = new String(buff, "gbk");
            if (TextUtils.isEmpty(tmp)) {
                Logger.logError(TAG, "[analysisUpdateResult] emtpy string after decode");
            } else {
                in = new ByteArrayInputStream(tmp.getBytes("utf-8"));
                IniConfig config = new IniConfig();
                if (!config.load(in)) {
                    Logger.logError(TAG, "[analysisUpdateResult] load config failed");
                } else {
                    // Swapped in before saving, so the new values take effect even when the save
                    // below fails and false is returned.
                    serverConfig = config;
                    Logger.logDebug(TAG, String.format("[analysisUpdateResult] load config success, group num = %d", config.groupCount()));
                    out = new ByteArrayOutputStream();
                    ret = config.save(out);
                    if (ret) {
                        // Stored under the same cache name and key that serverConfigPath and
                        // isServerConfigCached look up.
                        CacheManager.getInstance().put(CACHE_NAME, 3600, 24, SERVER_CONFIG_KEY, out.toString());
                    }
                    Logger.logDebug(TAG, "[analysisUpdateResult] save config ret = " + ret);
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return ret;
    }

    protected boolean isServerConfigCached() {
        if (pendingRequest != null) { // 请求进行中时视为未缓存
            return false;
        }
        return CacheManager.getInstance().hasEntry(CACHE_NAME, SERVER_CONFIG_KEY);
    }

    protected String serverConfigPath() {
        return CacheManager.getInstance().getFilePath(CACHE_NAME, SERVER_CONFIG_KEY);
    }

    protected String defaultConfigPath() {
        StringBuilder buf = new StringBuilder();
        // Default config lives as "default.config" in the PathUtils.CONFIG directory.
        buf.append(PathUtils.getDir(PathUtils.CONFIG)).append(File.separator).append("default").append(".config");
        return buf.toString();
    }

    /**
     * Delivery on OBSERVER_CONF is asynchronous, so observers can run after the setter has already
     * returned.
     */
    private void notifyConfigChanged(String category, String key) {
        EventBus.getInstance().asyncNotify(EventChannel.OBSERVER_CONF, new SetConfigEvent(this, category, key));
    }

    void postUpdateResult(boolean flag) {
        EventBus.getInstance().asyncNotify(EventChannel.OBSERVER_CONF, new SetFlagEvent(this, flag));
    }
}
