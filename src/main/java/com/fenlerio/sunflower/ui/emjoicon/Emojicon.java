package com.fenlerio.sunflower.ui.emjoicon;

/**
 * One emoji, kept as the text it stands for.
 */
public class Emojicon {
	private String emoji;

	private Emojicon(String emoji) {
		this.emoji = emoji;
	}

	/**
	 * Any code point, also those above 0xFFFF, which take two chars.
	 */
	public static Emojicon fromCodePoint(int codePoint) {
		return new Emojicon(new String(Character.toChars(codePoint)));
	}

	/**
	 * A code point that fits in one char.
	 */
	public static Emojicon fromChar(char ch) {
		return new Emojicon(Character.toString(ch));
	}
}
