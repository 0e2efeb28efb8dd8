package app.core.exam.util;

/**
 * The letter of an answer option: 0 to 4 give "A" to "E", any other index "" (as
 * PublicUtil.getABCDE).
 */
public class OptionLabel {
	private static final String LETTERS = "ABCDE";

	public static String getLetter(int index) {
		return index >= 0 && index < LETTERS.length() ? LETTERS.substring(index, index + 1) : "";
	}

	public static String labelAt(int index) {
		return getLetter(index);
	}

	public static String labelOf(int index) {
		return getLetter(index);
	}

	public static String of(int index) {
		return getLetter(index);
	}

	public static String letterAt(int index) {
		return getLetter(index);
	}

	public static String labelFor(int index) {
		return getLetter(index);
	}

	public static String getLabel(int index) {
		return getLetter(index);
	}
}
