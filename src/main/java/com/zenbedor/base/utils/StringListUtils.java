package com.zenbedor.base.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers: null-safe text, number parsing with a default, splitting, and a list stored as one
 * string.
 */
public final class StringListUtils {

	/** Separates the items written by join; an item holding it is split on the way back. */
	private static final char LIST_SEPARATOR = '\n';

	private StringListUtils() {
	}

	/** null becomes "". */
	public static String safeString(String s) {
		return s == null ? "" : s;
	}

	/** The decimal integer in s (surrounding blanks ignored), or def when s is null or not a number. */
	public static int parseIntOrDefault(String s, int def) {
		if (s == null) {
			return def;
		}
		try {
			// trim first, because parseInt rejects surrounding blanks; a number beyond int range
			// also falls back to def.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Splits on every separator, keeping empty parts: "a--b" gives {"a", "", "b"}. */
	public static String[] split(String s, char separator) {
		// s must not be null. "" gives one empty part, and a trailing separator gives a trailing
		// empty part: "a-" gives {"a", ""}.
		ArrayList<String> parts = new ArrayList<String>();
		int start = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == separator) {
				parts.add(s.substring(start, i));
				start = i + 1;
			}
		}
		// The text after the last separator, or the whole string when there is none, is always
		// added.
		parts.add(s.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	/** The items as one string, read back by parse; null for a null list. */
	public static String join(List<String> items) {
		if (items == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// An empty list gives "", and so does a list of one empty item; parse reads "" back as no
		// items, so both come back empty.
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				sb.append(LIST_SEPARATOR);
			}
			sb.append(items.get(i));
		}
		return sb.toString();
	}

	/** Appends to out the items of a string written by join; null or "" adds nothing. */
	public static void parse(String value, List<String> out) {
		if (value == null || value.length() == 0) {
			return;
		}
		for (String item : split(value, LIST_SEPARATOR)) {
			out.add(item);
		}
	}
}
