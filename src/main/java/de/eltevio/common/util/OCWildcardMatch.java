package de.eltevio.common.util;

/**
 * Matches texts against patterns with the wildcards '*' (any run of characters, also none) and
 * '?' (exactly one character). Case sensitive unless switched off.
 */
public class OCWildcardMatch {

	private boolean mbCaseSensitive = true;

	public void setCaseSensitive(boolean pbCaseSensitive) {
		mbCaseSensitive = pbCaseSensitive;
	}

	/** Whether the whole text matches the pattern; null never matches. */
	public boolean match(String pstrText, String pstrPattern) {
		if (pstrText == null || pstrPattern == null) {
			return false;
		}
		// With case sensitivity off, text and pattern are lower-cased in the default locale.
		String lstrText = mbCaseSensitive ? pstrText : pstrText.toLowerCase();
		String lstrPattern = mbCaseSensitive ? pstrPattern : pstrPattern.toLowerCase();
		int t = 0;
		int p = 0;
		int liStar = -1;
		int liStarText = 0;
		while (t < lstrText.length()) {
			if (p < lstrPattern.length()
					&& (lstrPattern.charAt(p) == '?' || lstrPattern.charAt(p) == lstrText.charAt(t))) {
				t++;
				p++;
			} else if (p < lstrPattern.length() && lstrPattern.charAt(p) == '*') {
				// Remembers the star and the text position; the star first takes no characters.
				liStar = p++;
				liStarText = t;
			} else if (liStar >= 0) {
				// let the last star take one more character
				p = liStar + 1;
				t = ++liStarText;
			} else {
				return false;
			}
		}
		// Trailing stars match the empty rest, e.g. "ab" matches "ab**".
		while (p < lstrPattern.length() && lstrPattern.charAt(p) == '*') {
			p++;
		}
		return p == lstrPattern.length();
	}
}
