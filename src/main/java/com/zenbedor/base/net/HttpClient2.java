package com.zenbedor.base.net;

import com.zenbedor.base.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET on HttpURLConnection. The calls block, so they run off the main thread; a
 * failure (no connection, a status other than 2xx, cancel) gives null or false.
 */
public class HttpClient2 {

	/**
	 * Connect may take 15 s; each read may wait 20 s.
	 */
	private static final int CONNECT_TIMEOUT_MS = 15000;
	private static final int READ_TIMEOUT_MS = 20000;

	private volatile HttpURLConnection connection;
	private volatile boolean cancelled;
	/** The Content-Type of the last reply read. */
	private volatile String lastContentType;

	/** The body of url as text, or null. */
	public static String get(String url) {
		return new HttpClient2().get(url, "");
	}

	/**
	 * The body of url as text in the given charset; with "" or null the charset of the reply's
	 * Content-Type is used, else UTF-8. Null on failure.
	 */
	public String get(String url, String charset) {
		byte[] body = fetch(url);
		if (body == null) {
			return null;
		}
		String cs = charset;
		if (cs == null || cs.length() == 0) {
			cs = charsetOf(lastContentType);
		}
		try {
			// An unknown charset name throws an IOException and gives null.
			return new String(body, cs);
		} catch (IOException e) {
			return null;
		}
	}

	/** Sends a GET to url and drops the body; true when the server answered 2xx. */
	public boolean sendRequest(String url) {
		return fetch(url) != null;
	}

	/** Stops the request in progress; it then returns null. */
	public void cancel() {
		cancelled = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	private byte[] fetch(String url) {
		// Once cancelled, an instance returns null for every later call.
		if (cancelled) {
			return null;
		}
		HttpURLConnection c = null;
		InputStream in = null;
		try {
			c = (HttpURLConnection) new URL(url).openConnection();
			// Kept so cancel on another thread can disconnect it; the blocked read then throws and
			// gives null.
			connection = c;
			c.setConnectTimeout(CONNECT_TIMEOUT_MS);
			c.setReadTimeout(READ_TIMEOUT_MS);
			c.setInstanceFollowRedirects(true);
			int status = c.getResponseCode();
			if (status < 200 || status >= 300) {
				return null;
			}
			// Read by get right after fetch, to pick the charset.
			lastContentType = c.getContentType();
			in = c.getInputStream();
			byte[] body = FileUtils.readAll(in);
			// A cancel that lands after the body was read still gives null.
			return cancelled ? null : body;
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
			if (c != null) {
				c.disconnect();
			}
			// Cleared so a later cancel does not touch a finished connection.
			connection = null;
		}
	}

	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.regionMatches(true, 0, "charset=", 0, 8)) {
					// Matched without case; "text/html; Charset=\"gbk\"" gives "gbk".
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}
}
