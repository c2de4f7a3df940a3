package com.zenbedor.base.utils;

/**
 * Appends diagnostic reports (for example why the database could not be opened) to
 * diagnostic.log in the log directory.
 */
public final class DiagnosticLog {

	private static final String FILE_NAME = "diagnostic.log";

	private DiagnosticLog() {
	}

	public static synchronized void write(String text) {
		// synchronized keeps reports from interleaving; PathUtils.getDir creates the log
		// directory, which append does not.
		String report = new CacheEntry().format("yyyy/MM/dd HH:mm:ss.SSS") + "\n" + text + "\n\n";
		// When it cannot be written the report is lost; there is nowhere else to put it.
		FileUtils.append(PathUtils.getDir(PathUtils.LOGS) + FILE_NAME, report);
	}
}
