package com.zenbedor.base.bean;

import android.text.TextUtils;

import com.zenbedor.base.utils.StringListUtils;

import java.io.Serializable;

public class ComicPart implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;
	public int index;
	public String id = "";
	public COMIC_PART_TYPE type;
	public String name = "";
	public boolean bNew;
	public String sectionurl;
	public int pageSum;

	public enum COMIC_PART_TYPE {
		CMPART_VOLUME, CMPART_ISSUE;

		public static COMIC_PART_TYPE valueOf(int index) {
			if (index < 0 || index >= COMIC_PART_TYPE.values().length)
				return CMPART_VOLUME;
			else
				return COMIC_PART_TYPE.values()[index];
		}
	};

	@Override
	public ComicPart clone() {
		ComicPart parttask = null;
		try {

			parttask = (ComicPart) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parttask;
	}

	/**
	 * Hashes by name only, so name must not be null.
	 */
	public int hashCodeEx() {
		return name.hashCode();
	}

	/**
	 * Takes the text between the last "/" and the last "." after it, or the rest of the URL when
	 * no "." follows the slash; for example, ".../55.html" and ".../55" give 55. If there is no
	 * slash, the whole URL is parsed. Returns -1 if the URL is empty or unparsable.
	 */
	public int getChapterID() {
		int nChapterID = -1;
		String url = sectionurl;
		if (!TextUtils.isEmpty(url)) {
			int nLast = url.lastIndexOf("/");
			if (nLast != -1) {
				int nDo = url.lastIndexOf(".");
				if (nDo > nLast) {
					url = url.substring(nLast + 1, nDo);
				} else {
					url = url.substring(nLast + 1);
				}
			}
			nChapterID = StringListUtils.parseIntOrDefault(url, nChapterID);
		}
		return nChapterID;
	}
}
