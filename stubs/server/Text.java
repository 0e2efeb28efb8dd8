// Stand-in for the app's server: the text encodings its replies use, as the app's codecs read them
// (TextDecoder reads lowercase hex of UTF-8, NameFormatter reads Base64 of UTF-8).
package server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class Text {

    private Text() {
    }

    /** For fields the app reads through TextDecoder.decode. */
    public static String hex(String text) {
        StringBuilder out = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }

    public static String unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** For fields the app reads with Base64 / NameFormatter. */
    public static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String unbase64(String text) {
        return new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
    }
}
