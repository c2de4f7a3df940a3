/*
 * Static logging front end with two independent paths. logAction formats a behaviour record and
 * passes it to a LogRecorder that is prepared on first use and ignores the enabled flag. The level
 * methods write through a LogSink that exists only after setEnabled(true), so until then every
 * such call returns silently, even though enabled starts true. Level and console settings made
 * before the sink exists are kept and applied when setEnabled creates it.
 */
package com.zenbedor.base.log;

import android.text.TextUtils;

import com.zenbedor.base.utils.PathUtils;

import java.util.Map;

/**
 * 日志的统一入口，APP内的各个模块都应该引用该方法接口。
 *
 *
 */
public final class Logger {

	/** 文件名称 */
	private static final String LOG_FILE_NAME = "emoji_logcat.log";

	//实际写日志的类
	private static LogSink logSink = null;

	//是否可用
	private static volatile boolean enabled = true;
	//是否控制台打印
	private static volatile boolean consoleEnabled = true;
	//日志输出等级
	private static volatile int level = android.util.Log.DEBUG;


	private static LogRecorder recorder = new LogRecorder();
	private static boolean initialized = false;

	/**
	 * 记录用户行为信息
	 *
	 * <br>该接口不受日志是否可用的限制
	 *
	 * @param action 行为类型
	 * @param params 行为信息
	 *
	 */
	public static boolean logAction(LogConstants.LogAction action, String params) {
		// action must be non-null; its enum name, such as COMIC_OPEN, becomes the log's act.
		return getRecorder().logRealMsg(action.toString(), params);
	}

	public static boolean logAction(LogConstants.LogAction action, String[] params) {
		StringBuilder paramsBuilder = new StringBuilder();
		if (params != null && params.length > 0) {
			// Joins with '|', so {"a","b","c"} gives "a|b|c"; a null or empty array gives an empty
			// message.
			paramsBuilder.append(params[0]);
			for (int i = 1; i < params.length; ++i) {
				paramsBuilder.append('|').append(params[i]);
			}
		}
		return getRecorder().logRealMsg(action.toString(), paramsBuilder.toString());
	}

	public static boolean logAction(LogConstants.LogAction action, Map<String, String> params) {
		StringBuilder paramsBuilder = new StringBuilder();
		if (params != null) {
			boolean first = true;
			for (Map.Entry<String, String> item : params.entrySet()) {
				if (!first) {
					paramsBuilder.append('|');
				}
				// Each entry becomes key:value, joined by '|' in the map's iteration order, for
				// example "id:7|page:2".
				paramsBuilder.append(item.getKey()).append(':').append(item.getValue());
				first = false;
			}
		}
		return getRecorder().logRealMsg(action.toString(), paramsBuilder.toString());
	}

	public static void logVerbose(String tag, String msg) {
		// Empty tags or messages are dropped; the same check guards each level method.
		if (!enabled || logSink == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
			return;
		}
		// Locks on the tag object, so calls that share the same interned tag string run one at a
		// time while calls with different tags run concurrently.
		synchronized (tag) {
			logSink.verbose(tag, msg);
		}
	}

	public static void logDebug(String tag, String msg) {
		if (!enabled || logSink == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
			return;
		}
		synchronized (tag) {
			logSink.debug(tag, msg);
		}
	}

	public static void logWarn(String tag, String msg) {
		if (!enabled || logSink == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
			return;
		}
		synchronized (tag) {
			logSink.warn(tag, msg);
		}
	}

	public static void logInfo(String tag, String msg) {
		if (!enabled || logSink == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
			return;
		}
		synchronized (tag) {
			logSink.info(tag, msg);
		}
	}

	public static void logError(String tag, String msg) {
		if (!enabled || logSink == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
			return;
		}
		synchronized (tag) {
			logSink.error(tag, msg);
		}
	}

	public static void logError(String tag, Throwable throwable) {
		if (!enabled || logSink == null || TextUtils.isEmpty(tag)) {
			return;
		}
		synchronized (tag) {
			logSink.error(tag, throwable);
		}
	}

	/**
	 * 记录异常
	 *
	 */
	public synchronized static void logException(Exception ex) {
		if (!enabled || (logSink == null)) {
			return;
		}
		logSink.error("BiaoQingDouException", ex);
	}

	public static synchronized void setEnabled(boolean enabled) {
		Logger.enabled = enabled;
		// The sink is created only once; disabling later keeps it, and the log methods just check
		// the flag.
		if (enabled && logSink == null) {
			logSink = LogSink.create(PathUtils.getDir(PathUtils.LOGS) + LOG_FILE_NAME, Logger.level);
			if (consoleEnabled) {
				logSink.enableConsole();
			} else {
				logSink.disableConsole();
			}
		}
	}

	public static synchronized boolean isEnabled() {
		return enabled;
	}

	public static synchronized void setConsoleEnabled(boolean consoleEnabled) {
		Logger.consoleEnabled = consoleEnabled;
		if (logSink != null) {
			if (consoleEnabled) {
				logSink.enableConsole();
			} else {
				logSink.disableConsole();
			}
		}
	}

	public static synchronized boolean isConsoleEnabled() {
		return consoleEnabled;
	}

	public static synchronized void setLevel(int level) {
		Logger.level = level;
		if (logSink != null) {
			logSink.setLevel(level);
		}
	}

	public static synchronized int getLevel() {
		return Logger.level;
	}

	private static synchronized LogRecorder getRecorder() {
		// The class lock guards initialized, so prepare runs once even if several threads log an
		// action first.
		if (!initialized) {
			recorder.prepare();
			initialized = true;
		}
		return recorder;
	}

	private Logger() {}

}
