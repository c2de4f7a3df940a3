package com.zenbedor.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenbedor.base.cache.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings lookup: the server INI first, then the stored preference, then the caller's default.
 * The facade's manager loads the INI once per process, so the INI layer is read through a
 * manager of the same kind made after the INI is cached.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigFacadeTest {

	@Test
	public void iniThenPrefsThenDefault() {
		// The INI must be cached before the manager is made, because init reads it only once.
		CacheManager.getInstance().put(ConfigManagerImpl.CACHE_NAME, 3600, 24, "app_config_server",
				"[AppConfig]\r\n#from the server\r\nServerKey  =  from-ini\r\nflag  =  1\r\nlimit  =  7\r\n");
		ConfigManagerImpl config = new ConfigManagerImpl();
		config.init();

		// Section and key lookups ignore case: "ServerKey" is found as "serverkey", and "limit" as
		// "LIMIT".
		assertEquals("from-ini", config.getString("appconfig", "serverkey", "def"));
		// A value of 1 reads as true.
		assertTrue(config.getBoolean("appconfig", "flag", false));
		assertEquals(7, config.getInt("APPCONFIG", "LIMIT", 0));

		// the INI wins over what was stored
		config.setString("appconfig", "serverkey", "local", false);
		assertEquals("from-ini", config.getString("appconfig", "serverkey", "def"));

		// a key the INI lacks: default until set, then the stored value
		assertEquals("def", config.getString("appconfig", "other", "def"));
		config.setString("appconfig", "other", "stored", false);
		assertEquals("stored", config.getString("appconfig", "other", "def"));
	}

	@Test
	public void facadeKeepsWhatSetWrote() {
		// Expects nothing stored yet under readpart/count in this process, so the default comes
		// back.
		assertEquals(5, ConfigFacade.getInt("readpart", "count", 5));
		ConfigFacade.setInt("readpart", "count", 9, false);
		assertEquals(9, ConfigFacade.getInt("readpart", "count", 5));

		assertFalse(ConfigFacade.getBoolean("appconfig", "seen", false));
		ConfigFacade.setBoolean("appconfig", "seen", true, false);
		assertTrue(ConfigFacade.getBoolean("appconfig", "seen", false));

		ConfigFacade.setString("readpart", "comic_read_part", "[a-3-1, b-0-0]", false);
		assertEquals("[a-3-1, b-0-0]", ConfigFacade.getString("readpart", "comic_read_part", ""));
		ConfigFacade.setLong("appconfig", "firstRunDate", 1234567890123L, false);
		// The long is larger than an int can hold, so this checks that it round-trips without
		// truncation.
		assertEquals(1234567890123L, ConfigFacade.getLong("appconfig", "firstRunDate", 0L));
		ConfigFacade.setFloat("appconfig", "ratio", 1.5f, false);
		assertEquals(1.5f, ConfigFacade.getFloat("appconfig", "ratio", 0f), 0f);
	}
}
