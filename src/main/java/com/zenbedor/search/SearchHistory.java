/*
 * Keeps the recent search strings, newest first, in a process-wide singleton loaded lazily from
 * CacheManager. Each addHistory moves a repeated item to the front, trims to 12 entries and writes
 * the whole list back as one joined string. clearHistory writes an empty list.
 */
package com.zenbedor.search;

import android.text.TextUtils;

import com.zenbedor.base.cache.CacheManager;
import com.zenbedor.base.log.Logger;
import com.zenbedor.base.utils.StringListUtils;

import java.util.LinkedList;
import java.util.List;

public final class SearchHistory {
	public static final String CACHE_NAME = "SEARCH_CACHE";

	private final static String TAG = "SearchHistory";

	private static SearchHistory INSTANCE = new SearchHistory();

	private List<String> history = null;

	public static SearchHistory getInstance() {
		return INSTANCE;
	}

	public void addHistory(String item) {
		Logger.logDebug(TAG, "addHistory:" + item);
		if (!ensureLoaded())
			history = new LinkedList<String>(history);
		if (TextUtils.isEmpty(item)) {
			return;
		}
		// Removing an earlier equal entry before inserting at index 0 keeps each string once.
		for (int i = 0; i < history.size(); i++)
			if (history.get(i).equals(item)) {
				history.remove(i);
				break;
			}
		// Example: with 12 entries and a new string, the insert makes 13 and the loop below drops
		// the entry at index 12, the oldest.
		history.add(0, item);
		// keep at most 12 entries
		for (int i = history.size(); i > 12; i--)
			history.remove(i - 1);
		saveHistory();
	}

	public List<String> getHistory() {
		if (!ensureLoaded())
			return new LinkedList<String>(history);
		Logger.logDebug(TAG, "getHistory:" + history);
		return new LinkedList<String>(history);
	}

	public void clearHistory() {
		if (!ensureLoaded())
			return;
		history.clear();
		saveHistory();
	}

	private boolean ensureLoaded() {
		if (history == null) {
			loadHistory();
			if (history == null)
				return false;
		}
		return true;
	}

	private void saveHistory() {
		String value = StringListUtils.join(history);
		if (value == null)
			value = "";
		CacheManager.getInstance().put(CACHE_NAME, 30 * 24 * 3600, 2, "searchHistory", value);
	}

	private void loadHistory() {
		// history is set before parsing, so ensureLoaded returns true once this has run.
		history = new LinkedList<String>();
		String value = CacheManager.getInstance().getStringValue(CACHE_NAME, "searchHistory");
		StringListUtils.parse(value, history);
	}
}
