package com.zenbedor.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A point in time: when an entry was written, or when the object was made.
 */
public class CacheEntry {

	private final long time;

	/** Now. */
	public CacheEntry() {
		this(System.currentTimeMillis());
	}

	public CacheEntry(long time) {
		this.time = time;
	}

	/** Milliseconds since 1970. */
	public long getTime() {
		return time;
	}

	/** The time in the local zone, with a SimpleDateFormat pattern such as "MM-dd HH:mm". */
	public String format(String pattern) {
		// A new format per call since SimpleDateFormat is not thread-safe; uses the default locale
		// and zone.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}
}
