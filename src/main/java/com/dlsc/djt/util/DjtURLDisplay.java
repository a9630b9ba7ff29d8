package com.dlsc.djt.util;

/** Shows a URL to the user. */
public interface DjtURLDisplay {
	/**
	 * URLDisplayer is the default implementation.
	 */
	void displayURL(String pstrUrl);
}
