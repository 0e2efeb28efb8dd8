/*
 * Turns text into Base64 of its UTF-8 bytes and back, using Android's Base64.
 */
package app.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Names, phone numbers and passwords travel to and from the server in Base64 of their UTF-8
 * bytes. encode turns text into that form, decode turns it back.
 */
public class NameFormatter {

	public static String encode(String text) {
		// NO_WRAP keeps the result on one line, with no trailing newline.
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decode(String text) {
		return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
