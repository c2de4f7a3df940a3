package com.zenbedor.comiclist;

/**
 * The kinds of comic list. The order is fixed: the list ids stored in the database are derived
 * from the ordinals (ListManagerImpl).
 */
public enum ListType {
	LIST_RESTORE("restore"),
	LIST_RECENT("recent"),
	LIST_DOWNLOAD("download");

	/**
	 * A lower-case label, separate from the constant name that getTypeName returns.
	 */
	private final String listName;

	ListType(String listName) {
		this.listName = listName;
	}

	public String getListName() {
		return listName;
	}

	public String getTypeName() {
		return name();
	}
}
