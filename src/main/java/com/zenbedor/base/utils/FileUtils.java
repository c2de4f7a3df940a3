package com.zenbedor.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * File helpers on path strings. They report failure by their result and do not throw.
 */
public final class FileUtils {

	private FileUtils() {
	}

	/** False for null or "". */
	public static boolean exists(String path) {
		return path != null && path.length() > 0 && new File(path).exists();
	}

	/** Creates the directory and its parents. */
	public static boolean mkdirs(String dir) {
		File f = new File(dir);
		// True also when the directory already exists.
		return f.isDirectory() || f.mkdirs();
	}

	/** Creates the parent directories of a file path. */
	public static boolean ensureDir(String file) {
		File parent = new File(file).getParentFile();
		// A bare file name has no parent and counts as success.
		return parent == null || parent.isDirectory() || parent.mkdirs();
	}

	public static boolean copyFile(File src, File dst) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			// An existing dst is truncated; after a failure it may hold part of src.
			out = new FileOutputStream(dst);
			copy(in, out);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			// Both streams are closed on every path, including when opening dst fails.
			close(in);
			close(out);
		}
	}

	/** Copies src to dst, creating dst's directories; an existing dst is kept unless overwrite. */
	public static boolean copyFile(String src, String dst, boolean overwrite) {
		File to = new File(dst);
		// Without overwrite an existing dst is left as it is.
		if (to.exists() && !overwrite) {
			return false;
		}
		ensureDir(dst);
		return copyFile(new File(src), to);
	}

	/** Renames src to dst, or copies and deletes src when a rename is not possible. */
	public static boolean moveFile(String src, String dst) {
		ensureDir(dst);
		File from = new File(src);
		// A rename can fail, for example across file systems; then copy and delete.
		if (from.renameTo(new File(dst))) {
			return true;
		}
		// False when src cannot be deleted, even though dst has been written.
		return copyFile(from, new File(dst)) && from.delete();
	}

	/** Deletes a plain file; false when there is none. */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File f = new File(path);
		// False for a directory or a missing path.
		return f.isFile() && f.delete();
	}

	/** Deletes a directory with everything in it. */
	public static boolean deleteDir(String path) {
		if (path == null) {
			return false;
		}
		File f = new File(path);
		return f.isDirectory() && delete(f);
	}

	private static boolean delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				// A child that cannot be deleted is skipped; the directory's own delete then fails
				// and gives false.
				delete(child);
			}
		}
		return f.delete();
	}

	/** The entries of a directory, or null when it is not a readable directory. */
	public static File[] listFiles(String dir) {
		return new File(dir).listFiles();
	}

	/**
	 * The files of dir whose names match a wildcard pattern ('*' any run, '?' one character), or
	 * null when there are none.
	 */
	public static File[] listFiles(String dir, String wildcard) {
		StringBuilder regex = new StringBuilder();
		StringBuilder literal = new StringBuilder();
		// "*.jpg" becomes .*\Q.jpg\E: literal runs are quoted so dots and brackets match
		// themselves.
		for (char c : wildcard.toCharArray()) {
			if (c == '*' || c == '?') {
				if (literal.length() > 0) {
					regex.append(Pattern.quote(literal.toString()));
					literal.setLength(0);
				}
				regex.append(c == '*' ? ".*" : ".");
			} else {
				literal.append(c);
			}
		}
		if (literal.length() > 0) {
			regex.append(Pattern.quote(literal.toString()));
		}
		// matches() needs the whole name to fit, so "a*" does not take "ba.txt".
		final Pattern pattern = Pattern.compile(regex.toString());
		File[] found = new File(dir).listFiles();
		if (found == null) {
			return null;
		}
		int n = 0;
		for (File f : found) {
			if (f.isFile() && pattern.matcher(f.getName()).matches()) {
				// found doubles as the output: n never passes the read position, so unread entries
				// are not overwritten.
				found[n++] = f;
			}
		}
		if (n == 0) {
			return null;
		}
		File[] result = new File[n];
		System.arraycopy(found, 0, result, 0, n);
		return result;
	}

	/** The directory part of a path ("" when it has none). */
	public static String getDir(String path) {
		String parent = new File(path).getParent();
		// "1.jpg" has no parent and gives "".
		return parent == null ? "" : parent;
	}

	/** The file name without directory and without its last extension: "a/b/1.jpg" gives "1". */
	public static String getBaseName(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a leading-dot name whole: ".nomedia" stays ".nomedia".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** The extension without the dot, or null when the file name has none. */
	public static String getExtension(String path) {
		if (path == null) {
			return null;
		}
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// Unlike getBaseName, ".nomedia" gives "nomedia" and "a." gives "".
		return dot >= 0 ? name.substring(dot + 1) : null;
	}

	/** The file's text as UTF-8, or null when it cannot be read. */
	public static String read(String path) {
		byte[] data = readBytes(path);
		// Malformed UTF-8 becomes replacement characters, not an error.
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	/** The file's bytes, or null when it cannot be read. */
	public static byte[] readBytes(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return readAll(in);
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	/** Everything the stream has left; the caller closes it. */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toByteArray();
	}

	/** Writes everything the stream has left to out; the caller closes both. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}

	/** Writes the bytes, replacing the file and creating its directories. */
	public static boolean write(String path, byte[] data) {
		// The result is not checked; a missing directory shows up as false from the open below.
		ensureDir(path);
		OutputStream out = null;
		try {
			// Replaces existing content; a failed write can leave the file partly written.
			out = new FileOutputStream(path);
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(out);
		}
	}

	/** Adds the text, as UTF-8, to the end of the file; false when it cannot be written. */
	public static boolean append(String path, String text) {
		OutputStream out = null;
		try {
			// true appends and creates a missing file, but not missing directories.
			out = new FileOutputStream(path, true);
			out.write(text.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(out);
		}
	}

	/** Closes c if it is there, ignoring a failure. */
	public static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
