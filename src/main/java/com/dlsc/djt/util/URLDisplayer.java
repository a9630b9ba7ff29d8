package com.dlsc.djt.util;

import java.awt.Desktop;
import java.net.URI;

/**
 * Default URL display of DjtUtil: opens the URL in the system browser where the desktop supports
 * it, otherwise writes it to stderr.
 */
class URLDisplayer implements DjtURLDisplay {

	@Override
	public void displayURL(String pstrUrl) {
		try {
			// Both checks are needed; browse throws when the platform cannot open a browser.
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(pstrUrl));
				// Returns so that a URL opened successfully is not also printed.
				return;
			}
		} catch (Exception ex) {
			// Invalid URI syntax and I/O errors end up here and fall through to printing the URL.
			System.err.println("URLDisplayer:displayURL():" + ex);
		}
		System.err.println("URL: " + pstrUrl);
	}
}
