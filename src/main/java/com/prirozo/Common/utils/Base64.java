/*
 * Thin wrappers over android.util.Base64: encoding emits one unbroken line, and decoding throws
 * IllegalArgumentException on malformed input.
 */
package com.prirozo.Common.utils;

/**
 * Base64 编解码（标准字母表，不换行）
 */
public class Base64 {
	public static String encodeBase64String(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decodeBase64(String data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
