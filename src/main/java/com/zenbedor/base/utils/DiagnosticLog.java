package com.zenbedor.base.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Appends diagnostic reports (for example why the database could not be opened) to
 * diagnostic.log in the log directory.
 */
public final class DiagnosticLog {

	private static final String FILE_NAME = "diagnostic.log";

	private DiagnosticLog() {
	}

	public static synchronized void write(String text) {
		String report = new CacheEntry().format("yyyy/MM/dd HH:mm:ss.SSS") + "\n" + text + "\n\n";
		OutputStream out = null;
		try {
			out = new FileOutputStream(PathUtils.getDir(7) + FILE_NAME, true);
			out.write(report.getBytes("UTF-8"));
		} catch (IOException e) {
			// the report is lost; there is nowhere else to put it
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
	}
}
