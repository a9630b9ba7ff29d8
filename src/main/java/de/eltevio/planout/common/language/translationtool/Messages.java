package de.eltevio.planout.common.language.translationtool;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texte des Uebersetzungswerkzeugs (Bundle messages.properties in diesem Paket).
 */
public class Messages {
	private static final String BUNDLE_NAME = "de.eltevio.planout.common.language.translationtool.messages"; //$NON-NLS-1$

	/**
	 * The bundle loads once when the class initialises, so a missing bundle fails there and not in
	 * getString.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/** @return der Text zum Schluessel, "!Schluessel!" wenn es ihn nicht gibt */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key shows up as, for example, "!title!" instead of throwing.
			return '!' + key + '!';
		}
	}
}
