package com.zenbedor.base.ini;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * INI settings: "[section]" lines, "#comment" lines (kept with the entry that follows) and
 * "key = value" lines, read and written as UTF-8 with CRLF line ends. Section and key names are
 * lower-case.
 */
public class IniConfig {

	private final Map<String, IniSection> sections = new LinkedHashMap<String, IniSection>();

	/** The value, or def when the section or key is missing. */
	public String getString(String section, String key, String def) {
		// Lower-cased because load stores section names lower-case.
		IniSection s = sections.get(section.toLowerCase());
		IniSection.IniEntry entry = s != null ? s.getEntry(key) : null;
		return entry != null && entry.getValue() != null ? entry.getValue() : def;
	}

	public int groupCount() {
		return sections.size();
	}

	/** Adds the sections and entries read from the stream; false on a read error. */
	public boolean load(InputStream in) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			IniSection section = null;
			StringBuilder comment = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Trimmed, so indented lines are read and blank lines are skipped.
				line = line.trim();
				if (line.length() == 0) {
					continue;
				}
				if (line.startsWith("#")) {
					// Consecutive comment lines join with '\n', without their '#'.
					if (comment.length() > 0) {
						comment.append('\n');
					}
					comment.append(line.substring(1));
				} else if (line.startsWith("[") && line.endsWith("]")) {
					String name = line.substring(1, line.length() - 1).trim().toLowerCase();
					// A repeated header reopens the same section, so its entries merge. A comment
					// above a header is dropped.
					section = sections.get(name);
					if (section == null) {
						section = new IniSection(this, name);
						sections.put(name, section);
					}
					comment.setLength(0);
				} else {
					int eq = line.indexOf('=');
					// Entries before the first section, lines with no '=' and lines starting with
					// '=' are dropped, with any pending comment.
					if (section != null && eq > 0) {
						IniSection.IniEntry entry = section.getOrCreateEntry(line.substring(0, eq).trim());
						// The value is everything after the first '=', so "a = b=c" gives "b=c".
						entry.setValue(line.substring(eq + 1).trim());
						if (comment.length() > 0) {
							entry.setComment(comment.toString());
						}
					}
					comment.setLength(0);
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean save(OutputStream out) {
		try {
			StringBuilder sb = new StringBuilder();
			for (IniSection section : sections.values()) {
				sb.append('[').append(section.getName()).append("]\r\n");
				// A section with no entries writes only its header.
				if (section.getEntries() != null) {
					for (IniSection.IniEntry entry : section.getEntries().values()) {
						sb.append(entry.toString()).append("\r\n");
					}
				}
			}
			out.write(sb.toString().getBytes("UTF-8"));
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean saveToFile(String path) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null) {
			// A mkdirs failure shows up as the open failing, which returns false.
			dir.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return save(out);
		} catch (IOException e) {
			return false;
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
