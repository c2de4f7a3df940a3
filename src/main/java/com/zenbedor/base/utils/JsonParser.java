package com.zenbedor.base.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads one level of JSON at a time: values and elements come back as text, and a nested object or
 * array as its JSON text, to be read again with parseMap or parseList. Unquoted words are read as
 * strings, so the list "[a-3-1, b-0-0]" gives "a-3-1" and "b-0-0".
 */
public final class JsonParser {

	private JsonParser() {
	}

	/** The members of a JSON object, or null when the text is not an object. */
	public static Map<String, String> parseMap(String json) {
		Object value = read(json);
		if (!(value instanceof JSONObject)) {
			return null;
		}
		JSONObject object = (JSONObject) value;
		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// A nested object or array becomes its JSON text; a JSON null becomes a null value
			// under a present key.
			map.put(key, text(object.opt(key)));
		}
		return map;
	}

	/** The elements of a JSON array, or null when the text is not an array. */
	public static ArrayList<String> parseList(String json) {
		Object value = read(json);
		if (!(value instanceof JSONArray)) {
			return null;
		}
		JSONArray array = (JSONArray) value;
		ArrayList<String> list = new ArrayList<String>(array.length());
		for (int i = 0; i < array.length(); i++) {
			list.add(text(array.opt(i)));
		}
		return list;
	}

	private static Object read(String json) {
		if (json == null) {
			return null;
		}
		try {
			// Reads the first value only; malformed or empty text gives null.
			return new JSONTokener(json).nextValue();
		} catch (JSONException e) {
			return null;
		}
	}

	/** JSON null gives null; everything else its text. */
	private static String text(Object value) {
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		// Numbers and booleans give their text, such as "3" or "true".
		return value.toString();
	}
}
