package app.core.codec.text;

import static org.junit.Assert.assertEquals;

import app.common.util.NameFormatter;
import app.core.exam.util.OptionLabel;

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
		assertEquals("当归 Angelica", new String(decoder.decrypt(hex.toUpperCase()), StandardCharsets.UTF_8));

		String name = NameFormatter.encodeName("张三");
		assertEquals("5byg5LiJ", name);
		assertEquals("张三", NameFormatter.format(name));
		assertEquals("pass1234", NameFormatter.decode(NameFormatter.encryptPassword("pass1234")));
	}

	@Test(expected = IllegalArgumentException.class)
	public void anOddHexRunIsRefused() {
		new TextDecoder().decode("abc");
	}

	@Test
	public void optionsAreLetteredAToE() {
		StringBuilder letters = new StringBuilder();
		for (int i = -1; i <= 5; i++)
			letters.append(OptionLabel.getLetter(i)).append(',');
		assertEquals(",A,B,C,D,E,,", letters.toString());
	}
}
