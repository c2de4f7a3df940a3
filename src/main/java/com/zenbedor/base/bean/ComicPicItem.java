package com.zenbedor.base.bean;

/**
 * One page picture of a chapter: where to fetch it (url, or downurl/downurl1 with referurl as
 * Referer), its expected byte size, its page index, and which part of the picture a page shows
 * (ptype 0 whole, 1 and 2 the halves of a wide picture).
 */
public class ComicPicItem implements Cloneable {
	public String id;
	public String url;
	public String referurl;
	public String downurl;
	public String downurl1;
	public int size;
	public int page;
	public int ptype;

	/** A shallow copy. */
	@Override
	public Object clone() {
		try {
			// The copy shares the String fields, which cannot change, so setting a field on one
			// copy leaves the other alone.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen: the class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
