/*
 * Replaces every literal "<br>" tag in a string with a newline character.
 */
package com.selmero.os.df.text;

public class HtmlText {

	public static final String replaceBrWithNewline(String text) {
		return text.replaceAll("<br>", "\n");
	}
}
