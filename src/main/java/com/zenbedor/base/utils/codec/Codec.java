package com.zenbedor.base.utils.codec;

import android.util.Base64;

/**
 * Decodes the server-config payload, which arrives as Base64 text.
 */
public final class Codec {

	private Codec() {
	}

	/** Throws IllegalArgumentException when the text is not Base64. */
	public static byte[] decodeBytes(String text) {
		// DEFAULT uses the standard alphabet with '+' and '/', not the URL-safe one.
		return Base64.decode(text, Base64.DEFAULT);
	}
}
