/*
 * Scans the format once, copying plain characters and reading each specifier as flags, width,
 * precision and conversion. convert turns the next unused argument into text, and pad widens it to
 * the width. Arguments are used strictly in order, and the index moves only when a conversion
 * succeeds, so a copied specifier uses up no argument.
 */
package de.eltevio.common.util;

/**
 * printf-like formatting for message texts: %s inserts an argument as text, %d/%i as a whole
 * number, %f as a decimal number, %x as hex, %c as a character and %% a percent sign. Flags '-'
 * (left) and '0' (zero padding), a width and a precision (%.2d: at least two digits, %.3s: at
 * most three characters, %.2f: two decimals) are understood. Numeric conversions also take
 * numbers given as strings. A specifier without an argument, or one that cannot be read, is
 * copied as it is.
 */
public class Printf {

	private Printf() {
	}

	public static String format(String pstrFormat, Object... poArgs) {
		if (pstrFormat == null) {
			return null;
		}
		// A null argument array counts as no arguments, so every specifier is copied unchanged.
		Object[] loArgs = poArgs != null ? poArgs : new Object[0];
		StringBuilder loOut = new StringBuilder(pstrFormat.length() + 16 * loArgs.length);
		int liArg = 0;
		int liLen = pstrFormat.length();
		int i = 0;
		while (i < liLen) {
			char lc = pstrFormat.charAt(i);
			if (lc != '%') {
				loOut.append(lc);
				i++;
				continue;
			}
			// "%%" gives one percent sign and uses up no argument.
			if (i + 1 < liLen && pstrFormat.charAt(i + 1) == '%') {
				loOut.append('%');
				i += 2;
				continue;
			}
			// %[flags][width][.precision]conversion
			int j = i + 1;
			boolean lbLeft = false;
			boolean lbZero = false;
			// Flags may repeat in any order, e.g. "%-0-5d".
			while (j < liLen && (pstrFormat.charAt(j) == '-' || pstrFormat.charAt(j) == '0')) {
				if (pstrFormat.charAt(j) == '-') {
					lbLeft = true;
				} else {
					lbZero = true;
				}
				j++;
			}
			int liWidth = 0;
			while (j < liLen && Character.isDigit(pstrFormat.charAt(j))) {
				liWidth = liWidth * 10 + (pstrFormat.charAt(j) - '0');
				j++;
			}
			int liPrecision = -1;
			if (j < liLen && pstrFormat.charAt(j) == '.') {
				j++;
				liPrecision = 0;
				while (j < liLen && Character.isDigit(pstrFormat.charAt(j))) {
					liPrecision = liPrecision * 10 + (pstrFormat.charAt(j) - '0');
					j++;
				}
			}
			// If the text ends inside a specifier, or no argument is left, the text from '%'
			// through the conversion character is copied; e.g. format("%d %d", 1) gives "1 %d".
			if (j >= liLen || liArg >= loArgs.length) {
				loOut.append(pstrFormat, i, Math.min(j + 1, liLen));
				i = j + 1;
				continue;
			}
			String lstrValue = convert(pstrFormat.charAt(j), loArgs[liArg], liPrecision);
			// The argument stays unused here, so format("%q %d", 5) gives "%q 5".
			if (lstrValue == null) {
				// unknown conversion or unreadable number: copy the specifier
				loOut.append(pstrFormat, i, j + 1);
			} else {
				liArg++;
				// The '0' flag is ignored with '-' and with 's'.
				loOut.append(pad(lstrValue, liWidth, lbLeft, lbZero && !lbLeft && pstrFormat.charAt(j) != 's'));
			}
			i = j + 1;
		}
		return loOut.toString();
	}

	private static String convert(char pcConversion, Object poArg, int piPrecision) {
		switch (pcConversion) {
		case 's':
		case 'S': {
			String lstr = String.valueOf(poArg);
			if (piPrecision >= 0 && lstr.length() > piPrecision) {
				lstr = lstr.substring(0, piPrecision);
			}
			return pcConversion == 'S' ? lstr.toUpperCase() : lstr;
		}
		case 'd':
		case 'i': {
			Long ll = toLong(poArg);
			if (ll == null) {
				return null;
			}
			String lstrDigits = Long.toString(Math.abs(ll));
			// Math.abs(Long.MIN_VALUE) stays negative, so its text starts with '-'; that sign is
			// cut here and added back below.
			if (ll == Long.MIN_VALUE) {
				lstrDigits = lstrDigits.substring(1);
			}
			StringBuilder lo = new StringBuilder();
			// Precision sets the minimum digit count before the sign: -42 with "%.4d" gives
			// "-0042".
			for (int k = lstrDigits.length(); k < piPrecision; k++) {
				lo.append('0');
			}
			lo.append(lstrDigits);
			return ll < 0 ? "-" + lo : lo.toString();
		}
		case 'x':
		case 'X': {
			Long ll = toLong(poArg);
			if (ll == null) {
				return null;
			}
			// Negative values give their two's complement, e.g. -1 gives "ffffffffffffffff".
			String lstr = Long.toHexString(ll);
			return pcConversion == 'X' ? lstr.toUpperCase() : lstr;
		}
		case 'f': {
			Double ld = toDouble(poArg);
			if (ld == null) {
				return null;
			}
			// Locale.ROOT keeps '.' as the decimal point; 3.14159 with "%.2f" gives "3.14".
			return String.format(java.util.Locale.ROOT, "%." + (piPrecision >= 0 ? piPrecision : 6) + "f", ld);
		}
		case 'c': {
			String lstr = String.valueOf(poArg);
			// An empty text gives "", which still counts as a success and uses up the argument.
			return lstr.isEmpty() ? "" : lstr.substring(0, 1);
		}
		default:
			return null;
		}
	}

	private static Long toLong(Object poArg) {
		if (poArg instanceof Number) {
			return ((Number) poArg).longValue();
		}
		if (poArg != null) {
			try {
				return Long.valueOf(poArg.toString().trim());
			} catch (NumberFormatException ex) {
				// A decimal string such as "12.7" fails the long parse and is truncated through
				// the double to 12.
				Double ld = toDouble(poArg);
				return ld != null ? ld.longValue() : null;
			}
		}
		return null;
	}

	private static Double toDouble(Object poArg) {
		if (poArg instanceof Number) {
			return ((Number) poArg).doubleValue();
		}
		if (poArg != null) {
			try {
				return Double.valueOf(poArg.toString().trim());
			} catch (NumberFormatException ex) {
				return null;
			}
		}
		return null;
	}

	private static String pad(String pstrValue, int piWidth, boolean pbLeft, boolean pbZero) {
		if (pstrValue.length() >= piWidth) {
			return pstrValue;
		}
		StringBuilder lo = new StringBuilder(piWidth);
		int liFill = piWidth - pstrValue.length();
		if (pbLeft) {
			lo.append(pstrValue);
			for (int k = 0; k < liFill; k++) {
				lo.append(' ');
			}
		} else if (pbZero) {
			// A leading minus stays before the zeros: "-42" at width 6 gives "-00042".
			int liSign = pstrValue.startsWith("-") ? 1 : 0;
			lo.append(pstrValue, 0, liSign);
			for (int k = 0; k < liFill; k++) {
				lo.append('0');
			}
			lo.append(pstrValue.substring(liSign));
		} else {
			for (int k = 0; k < liFill; k++) {
				lo.append(' ');
			}
			lo.append(pstrValue);
		}
		return lo.toString();
	}
}
