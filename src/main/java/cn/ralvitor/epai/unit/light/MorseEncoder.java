/*
 * Encodes text to Morse with table lookups. Letters, after lower-casing, and digits index two
 * fixed arrays. Spaces between words add an extra space, and any other character is dropped.
 */
package cn.ralvitor.epai.unit.light;

/**
 * 把字母和数字编成摩斯码：点'.'、划'-'，字母之间一个空格，单词之间再多一个空格。
 */
public final class MorseEncoder {
	private static final String[] LETTERS = { ".-", "-...", "-.-.", "-..", ".", "..-.", "--.", "....", "..", ".---",
			"-.-", ".-..", "--", "-.", "---", ".--.", "--.-", ".-.", "...", "-", "..-", "...-", ".--", "-..-", "-.--",
			"--.." };
	private static final String[] DIGITS = { "-----", ".----", "..---", "...--", "....-", ".....", "-....", "--...",
			"---..", "----." };

	/**
	 * 无法编码的字符被跳过；没有可编码的字符时返回""。
	 */
	public static String encode(String text) {
		StringBuilder result = new StringBuilder();
		String lower = text.toLowerCase();
		for (int i = 0; i < lower.length(); i++) {
			char c = lower.charAt(i);
			String code = null;
			if (c >= 'a' && c <= 'z') {
				code = LETTERS[c - 'a'];
			} else if (c >= '0' && c <= '9') {
				code = DIGITS[c - '0'];
			} else if (c == ' ' && result.length() > 0) {
				result.append(' ');
			}
			if (code != null) {
				if (result.length() > 0) {
					result.append(' ');
				}
				result.append(code);
			}
		}
		// trim removes the trailing space left by text ending in spaces; for example, "sos "
		// encodes to "... --- ...".
		return result.toString().trim();
	}
}
