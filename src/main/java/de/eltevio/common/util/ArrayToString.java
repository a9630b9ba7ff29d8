package de.eltevio.common.util;

import java.util.List;

/**
 * Joins values into one text, e.g. for SQL lists: get({1,2,3}, "(", ")", ",", "") gives "(1,2,3)",
 * get({"a","b"}, "", "", ",", "\"") gives "\"a\",\"b\"".
 */
public class ArrayToString {

	private ArrayToString() {
	}

	/**
	 * @param poValues
	 *            values (toString of each; null gives "null")
	 * @param pstrPrefix
	 *            text before the list
	 * @param pstrSuffix
	 *            text after the list
	 * @param pstrSeparator
	 *            text between two values
	 * @param pstrQuote
	 *            text before and after each value
	 */
	public static String get(Object[] poValues, String pstrPrefix, String pstrSuffix, String pstrSeparator,
			String pstrQuote) {
		StringBuilder loOut = new StringBuilder();
		loOut.append(nn(pstrPrefix));
		// A null array gives just prefix and suffix, e.g. "()" for prefix "(" and suffix ")".
		if (poValues != null) {
			for (int i = 0; i < poValues.length; i++) {
				if (i > 0) {
					loOut.append(nn(pstrSeparator));
				}
				loOut.append(nn(pstrQuote)).append(poValues[i]).append(nn(pstrQuote));
			}
		}
		loOut.append(nn(pstrSuffix));
		return loOut.toString();
	}

	public static String get(List<?> poValues, String pstrPrefix, String pstrSuffix, String pstrSeparator,
			String pstrQuote) {
		// A null list is passed on as a null array, so it gives the same result.
		return get(poValues != null ? poValues.toArray() : null, pstrPrefix, pstrSuffix, pstrSeparator, pstrQuote);
	}

	/**
	 * A null text counts as empty, so any of the four texts may be left out.
	 */
	private static String nn(String pstr) {
		return pstr != null ? pstr : "";
	}
}
