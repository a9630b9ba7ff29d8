/*
 * Checks the pattern rules of one OCWildcardMatch instance, then a filter subclass whose accept
 * wraps its text in '*' on both sides so the text may stand anywhere in the object's string form.
 */
package de.eltevio.common.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.eltevio.common.util.filter.OCAbstractFilter;
import de.eltevio.common.util.filter.OCFilterChain;

import org.junit.jupiter.api.Test;

/** Wildcard rules: '*' any run, '?' one character, case as set; filters match case-blind. */
class OCWildcardMatchTest {

	/** Text filter built like POFilterTaskValues: contains the text, any case. */
	static class ContainsFilter extends OCAbstractFilter {
		/**
		 * Search text; isFilterInUse treats the empty string as no filter.
		 */
		String mstrText;

		@Override
		public boolean accept(Object poObject) {
			// String.valueOf turns a null object into the text "null", so null is matched like any
			// other string.
			return moWildCardMatch.match(String.valueOf(poObject), "*" + mstrText + "*");
		}

		@Override
		public void resetFilter() {
			mstrText = "";
		}

		@Override
		public boolean isFilterInUse() {
			return !mstrText.isEmpty();
		}

		@Override
		public String getLabel() {
			return "contains";
		}

		@Override
		public void init(OCFilterChain poFilterChain) {
		}
	}

	@Test
	void matchesWildcards() {
		OCWildcardMatch loMatch = new OCWildcardMatch();
		assertTrue(loMatch.match("Projekt A", "Projekt*"));
		assertTrue(loMatch.match("Projekt A", "*A"));
		assertTrue(loMatch.match("Projekt A", "Pro?ekt ?"));
		assertTrue(loMatch.match("", "*"));
		// The '*' must give up its first guess: with "ab" at index 0 the rest "cabd" does not end
		// as "ab?", so '*' takes "abc" and "ab?" matches "abd".
		assertTrue(loMatch.match("abcabd", "*ab?"));
		assertFalse(loMatch.match("Projekt A", "Projekt"));
		assertFalse(loMatch.match("Projekt", "Projekt?"));
		// Null text fails even against "*", unlike the empty text above.
		assertFalse(loMatch.match(null, "*"));
		// case sensitive by default
		assertFalse(loMatch.match("Projekt A", "projekt*"));
		loMatch.setCaseSensitive(false);
		assertTrue(loMatch.match("Projekt A", "projekt*"));

		ContainsFilter loFilter = new ContainsFilter();
		loFilter.mstrText = "MONT";
		// "MONT" matches "Montage" only if the filter's inherited matcher ignores case.
		assertTrue(loFilter.accept("Montage Halle 3"));
		assertFalse(loFilter.accept("Demage"));
	}
}
