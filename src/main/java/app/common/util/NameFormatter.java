package app.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Names, phone numbers and passwords travel to and from the server in Base64 of their UTF-8
 * bytes. The encode names turn text into that form, the decode and format names turn it back.
 */
public class NameFormatter {

	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String encodeText(String text) {
		return encode(text);
	}

	public static String encodeName(String text) {
		return encode(text);
	}

	public static String encryptPassword(String text) {
		return encode(text);
	}

	public static String decode(String text) {
		return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
	}

	public static String format(String text) {
		return decode(text);
	}

	public static String formatName(String text) {
		return decode(text);
	}

	public static String formatDisplay(String text) {
		return decode(text);
	}
}
