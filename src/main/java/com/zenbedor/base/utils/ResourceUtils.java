package com.zenbedor.base.utils;

/**
 * Strings the app asks for by number. 6 is the path of the file that marks a running app; the
 * service deletes it when it stops.
 */
public final class ResourceUtils {

	private ResourceUtils() {
	}

	public static String getString(int id) {
		switch (id) {
		case 6:
			// Lies in the config directory, which getDir creates; other ids throw.
			return PathUtils.getDir(PathUtils.CONFIG) + "running.flag";
		default:
			throw new IllegalArgumentException("no string " + id);
		}
	}
}
