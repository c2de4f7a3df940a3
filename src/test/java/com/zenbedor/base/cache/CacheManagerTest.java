/*
 * Exercises the CacheManager singleton. Entries are stored under a cache name and an entry name
 * with a lifetime in seconds, and are read back as strings, text or bytes. They read as absent
 * once expired, and they can be cleared per cache or all at once. The tests share the singleton,
 * so each one uses its own cache or entry names.
 */
package com.zenbedor.base.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenbedor.base.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

	private final CacheManager cache = CacheManager.getInstance();

	@Test
	public void returnsWhatWasPutByEntryName() {
		cache.put("SEARCH_CACHE", 30 * 24 * 3600, 2, "searchHistory", "one\ntwo");
		cache.put("SEARCH_CACHE", 3600, 1, "other", "three");
		cache.putBytes("SEARCH_CACHE", 3600, 1, "bytes", new byte[] {1, 2, 3});

		assertEquals("one\ntwo", cache.getStringValue("SEARCH_CACHE", "searchHistory"));
		assertEquals("three", cache.readText("SEARCH_CACHE", "other"));
		assertArrayEquals(new byte[] {1, 2, 3}, cache.getBytes("SEARCH_CACHE", "bytes"));
		assertTrue(cache.hasEntry("SEARCH_CACHE", "other"));
		assertNotNull(cache.getEntryInfo("SEARCH_CACHE", "other"));
		// the entry is the raw data, readable at its file path
		assertEquals("one\ntwo", FileUtils.read(cache.getFilePath("SEARCH_CACHE", "searchHistory")));

		assertNull(cache.getStringValue("SEARCH_CACHE", "missing"));
		// Lookups are keyed by both names, so the same entry name under another cache gives null.
		assertNull(cache.getStringValue("OTHER_CACHE", "searchHistory"));
	}

	@Test
	public void nothingOnceExpired() throws InterruptedException {
		// With 0 as the fourth argument the entry reads as expired right away, while the later put
		// with 1 stays readable until its one-second lifetime passes.
		cache.put("CONFIG_CACHE", 1, 0, "gone", "x");
		assertNull(cache.getStringValue("CONFIG_CACHE", "gone"));
		assertFalse(cache.hasEntry("CONFIG_CACHE", "gone"));
		assertTrue(cache.isExpired("CONFIG_CACHE", "gone"));

		cache.put("CONFIG_CACHE", 1, 1, "short", "y");
		assertEquals("y", cache.getStringValue("CONFIG_CACHE", "short"));
		// 1.1 seconds is just past the 1 second lifetime.
		Thread.sleep(1100);
		assertNull(cache.getStringValue("CONFIG_CACHE", "short"));
	}

	@Test
	public void clearCacheRemovesEntries() {
		cache.put("A_CACHE", 3600, 1, "k", "v");
		cache.put("B_CACHE", 3600, 1, "k", "w");
		cache.clearCache("A_CACHE");
		assertNull(cache.getStringValue("A_CACHE", "k"));
		assertEquals("w", cache.getStringValue("B_CACHE", "k"));
		// A null cache name clears every cache, B_CACHE included.
		cache.clearCache(null);
		assertNull(cache.getStringValue("B_CACHE", "k"));
	}
}
