package com.zenbedor.base.utils;

import java.io.UnsupportedEncodingException;

/**
 * Bytes to text in a named charset.
 */
public class ByteDecoder {

	public String decode(byte[] data, String charset) throws UnsupportedEncodingException {
		// An unknown charset name throws; malformed bytes become replacement characters.
		return new String(data, charset);
	}
}
