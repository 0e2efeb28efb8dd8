/*
 * Hex codec for delivered text. decode reads hex into bytes, encode gives the UTF-8 bytes of a
 * string, and the static toHex writes bytes back as lowercase hex.
 */
package app.core.codec.text;

import java.nio.charset.StandardCharsets;

/**
 * Codec of the text fields that the server and the shipped databases deliver: they hold the
 * UTF-8 bytes of the text written as lowercase hex. No key is involved.
 */
public class TextDecoder {
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	/** The bytes written in hex; IllegalArgumentException when hex is not an even run of hex digits. */
	public byte[] decode(String hex) {
		// Two hex digits make one byte, so a string of odd length can never be read.
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length");
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Character.digit also accepts uppercase digits, so decode reads "E4" as well as
			// toHex's "e4".
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				throw new IllegalArgumentException("not hex: " + hex);
			}
			// Example: "e4" gives high 14 and low 4, so the value is 0xE4, stored as the byte -28.
			bytes[i] = (byte) (high << 4 | low);
		}
		return bytes;
	}

	/** The UTF-8 bytes of text; toHex turns them into the delivered form. */
	public byte[] encode(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	public static String toHex(byte[] bytes) {
		char[] hex = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The shift keeps the sign of -28 and gives -2, so the mask is needed to get 14, which
			// is the digit 'e'.
			hex[2 * i] = DIGITS[(bytes[i] >> 4) & 0xf];
			hex[2 * i + 1] = DIGITS[bytes[i] & 0xf];
		}
		return new String(hex);
	}
}
