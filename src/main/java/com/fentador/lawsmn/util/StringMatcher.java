package com.fentador.lawsmn.util;

/**
 * Finds where a fast-scroll section starts: a row matches its section when the row's key begins
 * with the section's text.
 */
public class StringMatcher {

	public static boolean match(String value, String keyword) {
		return value.startsWith(keyword);
	}
}
