/*
 * Checks four things: TextDecoder text round-trips through encode, toHex and decode in either
 * letter case; decode rejects odd-length hex; NameFormatter.decode reverses encode for a fixed
 * value; and PublicUtil.getABCDE labels option indexes as expected.
 */
package app.core.codec.text;

import static org.junit.Assert.assertEquals;

import app.common.util.NameFormatter;
import com.prirozo.Common.utils.PublicUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CodecsTest {

	@Test
	public void textAndNamesSurviveTheRoundTrip() {
		TextDecoder decoder = new TextDecoder();
		String hex = TextDecoder.toHex(decoder.encode("当归 Angelica"));
		assertEquals("当归 Angelica", new String(decoder.decode(hex), StandardCharsets.UTF_8));
		// The same hex in upper case must decode to the same text.
		assertEquals("当归 Angelica", new String(decoder.decode(hex.toUpperCase()), StandardCharsets.UTF_8));

		String name = NameFormatter.encode("张三");
		assertEquals("5byg5LiJ", name);
		assertEquals("张三", NameFormatter.decode(name));
	}

	@Test(expected = IllegalArgumentException.class)
	public void anOddHexRunIsRefused() {
		// Three hex digits cannot form whole bytes, so decode must throw.
		new TextDecoder().decode("abc");
	}

	@Test
	public void optionsAreLetteredAToE() {
		StringBuilder letters = new StringBuilder();
		for (int i = -1; i <= 5; i++)
			letters.append(PublicUtil.getABCDE(i)).append(',');
		// Indexes 0 to 4 map to A to E, and -1 and 5, just outside that range, give empty strings.
		assertEquals(",A,B,C,D,E,,", letters.toString());
	}
}
