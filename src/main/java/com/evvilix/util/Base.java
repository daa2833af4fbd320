/*
 * Encodes len bytes from off as Base64, with NO_WRAP leaving out newlines.
 */
package com.evvilix.util;

// Base64编码
public class Base {
	public static String encode(byte[] data, int off, int len) {
		return android.util.Base64.encodeToString(data, off, len, android.util.Base64.NO_WRAP);
	}
}
