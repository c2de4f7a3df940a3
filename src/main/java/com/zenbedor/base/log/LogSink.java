package com.zenbedor.base.log;

import android.util.Log;

import com.zenbedor.base.utils.FileUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes log lines at or above a level (android.util.Log levels) to a file, and to the console
 * (logcat) while that is enabled. A file line is "time level/tag: message".
 */
final class LogSink {

	private final File file;
	private volatile int level;
	private volatile boolean console = true;

	private LogSink(File file, int level) {
		this.file = file;
		this.level = level;
	}

	static LogSink create(String path, int level) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		return new LogSink(file, level);
	}

	void verbose(String tag, String msg) {
		write(Log.VERBOSE, tag, msg);
	}

	void debug(String tag, String msg) {
		write(Log.DEBUG, tag, msg);
	}

	void info(String tag, String msg) {
		write(Log.INFO, tag, msg);
	}

	void warn(String tag, String msg) {
		write(Log.WARN, tag, msg);
	}

	void error(String tag, String msg) {
		write(Log.ERROR, tag, msg);
	}

	void error(String tag, Throwable throwable) {
		StringWriter trace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(trace));
		write(Log.ERROR, tag, trace.toString());
	}

	void enableConsole() {
		console = true;
	}

	void disableConsole() {
		console = false;
	}

	void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Synchronized, so lines from several threads are appended whole and in order.
	 */
	private synchronized void write(int priority, String tag, String msg) {
		// Priorities below the level go neither to the console nor to the file.
		if (priority < level) {
			return;
		}
		if (console) {
			Log.println(priority, tag, msg);
		}
		String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US).format(new Date());
		// Indexes 2 to 7 map Log.VERBOSE to Log.ASSERT; Log.WARN (5) gives 'W'. A priority outside
		// 0 to 7 throws.
		String line = time + " " + "??VDIWEA".charAt(priority) + "/" + tag + ": " + msg + "\n";
		// A line that cannot be written still went to the console when that is on.
		FileUtils.append(file.getPath(), line);
	}
}
