/*
 * Checks JsonParser, ComicPart.getChapterID and RetryTimer under Robolectric. parseMap gives every
 * value back as text, so the caller parses nested objects and arrays again. Input of the wrong
 * shape, or null, gives null and does not throw.
 */
package com.zenbedor.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenbedor.base.bean.ComicPart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void jsonNestedValuesComeBackAsText() {
		String json = "{\"success\":\"OK\",\"n\":3,\"none\":null,"
				+ "\"result\":[{\"id\":\"p1\",\"size\":\"12\"},{\"id\":\"p2\"}],"
				+ "\"o\":{\"a\":{\"b\":\"c\"}}}";
		Map<String, String> map = JsonParser.parseMap(json);
		assertEquals("OK", map.get("success"));
		// Numbers come back as their text, so 3 reads as "3".
		assertEquals("3", map.get("n"));
		// A JSON null reads back as null from the map.
		assertNull(map.get("none"));

		// The array's text is split into one string per element, and each element is then parsed
		// with parseMap.
		ArrayList<String> result = JsonParser.parseList(map.get("result"));
		assertEquals(2, result.size());
		assertEquals("p1", JsonParser.parseMap(result.get(0)).get("id"));
		assertEquals("p2", JsonParser.parseMap(result.get(1)).get("id"));

		// Two levels deep: o's text is parsed to reach a, and a's text is parsed to reach b.
		Map<String, String> inner = JsonParser.parseMap(JsonParser.parseMap(map.get("o")).get("a"));
		assertEquals("c", inner.get("b"));

		// parseMap needs an object and parseList needs an array, so plain text, an array for
		// parseMap and an object for parseList all give null.
		assertNull(JsonParser.parseMap("not json"));
		assertNull(JsonParser.parseMap("[1]"));
		assertNull(JsonParser.parseList("{}"));
		assertNull(JsonParser.parseList(null));
	}

	@Test
	public void jsonReadsTheUnquotedProgressList() {
		// ArrayList.toString writes the items unquoted and separated by comma and space, as in
		// [a-3-1, b-0-0], and parseList must read that form back.
		ArrayList<String> saved = new ArrayList<String>(Arrays.asList("a-3-1", "b-0-0", "1001-12-2"));
		assertEquals(saved, JsonParser.parseList(saved.toString()));
		assertEquals(Arrays.asList("a-3-1", "b-0-0"), JsonParser.parseList("[a-3-1, b-0-0]"));
	}

	@Test
	public void chapterIdIsTheLastSegmentOfTheSectionUrl() {
		ComicPart part = new ComicPart();
		part.sectionurl = "http://www.biquge.la/book/1001/55.html";
		// The number after the last slash is the id, with or without the .html suffix: 55.html
		// gives 55 and a bare 56 gives 56.
		assertEquals(55, part.getChapterID());
		part.sectionurl = "http://www.biquge.la/book/1001/56";
		assertEquals(56, part.getChapterID());
	}

	@Test
	public void retryTimerCallsBackOnceAfterItsStarts() {
		final int[] calls = new int[1];
		// With 2, the test expects no call on the first start, one call on the second and no
		// further call on the third.
		RetryTimer timer = new RetryTimer(2, new RetryTimer.Callback() {
			@Override
			public void onRetry() {
				calls[0]++;
			}
		});
		timer.start();
		assertEquals(0, calls[0]);
		timer.start();
		assertEquals(1, calls[0]);
		timer.start();
		assertEquals(1, calls[0]);
	}
}
