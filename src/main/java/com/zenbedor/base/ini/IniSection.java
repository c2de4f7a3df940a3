/*
 * Keeps the named entries of one section in an INI-style configuration. Entry names are lowercased
 * on create, get and remove, so "Port" and "PORT" reach the same entry. The entry map is created
 * lazily by getOrCreateEntry, and until then it is null. IniEntry holds a name, value and optional
 * comment, and renders them as text lines through toString.
 */
package com.zenbedor.base.ini;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置数据容器的节点实现，用于组织容器的节点信息。
 */
@SuppressLint("DefaultLocale")
public class IniSection {
	private final IniConfig parent;// 当前节点的父级（父级为配置数据容器）
	private String name;// 节点名称
	private Map<String, IniEntry> entries = null;// 当前节点所包含子级（属性），属性表通过HashMap的方式存放，key为属性名

	/**
	 * The name is stored as given here, while setName lowercases non-empty names.
	 */
	public IniSection(IniConfig parent, String name) {
		this.parent = parent;
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		if (!TextUtils.isEmpty(name)) {
			this.name = name.toLowerCase();
		} else {
			this.name = name;
		}
	}

	public IniConfig getParent() {
		return this.parent;
	}

	/**
	 * Returns the live map, or null before the first getOrCreateEntry call.
	 */
	public Map<String, IniEntry> getEntries() {
		return this.entries;
	}

	public boolean isEmpty() {
		return this.entries != null ? this.entries.isEmpty() : true;
	}

	/**
	 * Returns null while no entries exist. Once the map has entries, a null name throws because
	 * toLowerCase is called on it.
	 */
	public IniEntry getEntry(String name) {
		return (this.entries != null && this.entries.size() > 0) ? this.entries
				.get(name.toLowerCase()) : null;
	}

	public IniEntry removeEntry(String name) {
		return (this.entries != null && this.entries.size() > 0) ? this.entries
				.remove(name.toLowerCase()) : null;
	}

	/**
	 * This is the only method that creates the map or adds entries. The same lowercase key is used
	 * for the map and the entry's name.
	 */
	public IniEntry getOrCreateEntry(String name) {
		IniEntry entry;
		if (this.entries != null) {
			entry = this.entries.get(name.toLowerCase());
		} else {
			this.entries = new HashMap<String, IniEntry>();
			entry = null;
		}

		if (entry == null) {
			entry = new IniEntry(this, name.toLowerCase());
			this.entries.put(name.toLowerCase(), entry);
		}

		return entry;
	}

	/**
	 * The constructor is private, so only IniSection creates entries, always through
	 * getOrCreateEntry.
	 */
	final static class IniEntry {
		private final IniSection section;
		private String name;
		private String value;
		private String comment;

		private IniEntry(IniSection section, String name) {
			this.section = section;
			this.name = name;
			this.value = null;
			this.comment = null;
		}

		public IniSection getSection() {
			return this.section;
		}

		public String getName() {
			return this.name;
		}

		/**
		 * Changes only this entry's name field; the key under which the section's map holds it
		 * stays as created.
		 */
		public void setName(String name) {
			if (!TextUtils.isEmpty(name)) {
				this.name = name.toLowerCase();
			} else {
				this.name = name;
			}
		}

		public String getValue() {
			return this.value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public String getComment() {
			return this.comment;
		}

		@Override
		public String toString() {
			// Each comment line becomes a line starting with "#" and ending with CRLF, then "name
			// =  value" follows with no line break. For example, comment "a\nb", name "k" and
			// value "1" give "#a\r\n#b\r\nk  =  1". A null or empty value leaves "k  =  ".
			StringBuilder sb = new StringBuilder();
			if (!TextUtils.isEmpty(this.comment)) {
				String[] cStrings = this.comment.split("\\n|\\r\\n");
				for (int i = 0; i < cStrings.length; i++) {
					sb.append("#");
					sb.append(cStrings[i]);
					sb.append("\r\n");
				}
			}

			sb.append(this.name);
			sb.append("  =  ");
			if (!TextUtils.isEmpty(this.value)) {
				sb.append(this.value);
			}

			return sb.toString();
		}
	}
}
