package com.dlsc.djt;

import java.awt.Color;
import java.awt.Image;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Texts and settings of the table and Gantt library, read from the bundle
 * com/dlsc/djt/DjtSystem(.properties). Keys missing from the bundle come back as the key itself.
 */
public class DjtSystem {

	private static final String BUNDLE = "com.dlsc.djt.DjtSystem";

	private static ResourceBundle moBundle;

	private static Color moHighlight;

	/**
	 * A missing bundle leaves moBundle null, so every later call tries to load it again and prints
	 * the message again.
	 */
	private static synchronized ResourceBundle getBundle() {
		if (moBundle == null) {
			try {
				moBundle = ResourceBundle.getBundle(BUNDLE);
			} catch (MissingResourceException ex) {
				System.err.println("DjtSystem: resource " + BUNDLE + " not found");
			}
		}
		return moBundle;
	}

	/** Text for the key; the key itself when the bundle has none. */
	public static String getString(String pstrKey) {
		ResourceBundle loBundle = getBundle();
		// A null key comes back as null.
		if (loBundle != null && pstrKey != null) {
			try {
				return loBundle.getString(pstrKey);
			} catch (MissingResourceException ex) {
				// fall through
			}
		}
		return pstrKey;
	}

	/** Text for the key with {0}, {1}, ... replaced by the arguments. */
	public static String getMessage(String pstrKey, Object[] poArgs) {
		// MessageFormat rules apply to the texts: a single quote starts quoting and must be
		// doubled to appear.
		return MessageFormat.format(getString(pstrKey), poArgs);
	}

	public static String getMessage(String pstrKey, Object poArg) {
		return getMessage(pstrKey, new Object[] { poArg });
	}

	/** Colour for highlighted entries and the time cursor (setting HIGHLIGHT as r,g,b). */
	public static synchronized Color getHighlight() {
		if (moHighlight == null) {
			// Cached after the first call. Without a HIGHLIGHT setting the key itself comes back,
			// fails to parse, and the default 255,200,0 is used.
			moHighlight = parseColor(getString("HIGHLIGHT"), new Color(255, 200, 0));
		}
		return moHighlight;
	}

	/** Fill pattern of components; none is shipped, so components fill plainly. */
	public static Image getPattern() {
		return null;
	}

	/** Icon image for the library's frames. */
	public static Image getIconifyIcon() {
		// Null when the icon is not an ImageIcon.
		Icon loIcon = DjtIconList.getIcon(DjtIconList.DJT_16);
		if (loIcon instanceof ImageIcon) {
			return ((ImageIcon) loIcon).getImage();
		}
		return null;
	}

	public static String getVersion() {
		return getString("VERSION");
	}

	/**
	 * Licence state of the library. No licence key exists for it, so the library runs as
	 * unlicensed and shows its own notice.
	 */
	public static boolean isLicensed() {
		return false;
	}

	private static Color parseColor(String pstrValue, Color poDefault) {
		if (pstrValue != null) {
			// Needs exactly three comma-separated parts; spaces around them are trimmed, as in
			// "255, 200, 0".
			String[] lstrParts = pstrValue.split(",");
			if (lstrParts.length == 3) {
				try {
					// A non-number throws NumberFormatException, and a value outside 0..255 makes
					// Color throw; both are IllegalArgumentException and give the default.
					return new Color(Integer.parseInt(lstrParts[0].trim()), Integer.parseInt(lstrParts[1].trim()),
							Integer.parseInt(lstrParts[2].trim()));
				} catch (IllegalArgumentException ex) {
					// fall back to the default
				}
			}
		}
		return poDefault;
	}
}
