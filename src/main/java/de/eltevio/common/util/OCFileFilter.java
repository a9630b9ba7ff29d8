/*
 * Builds a list of normalised extensions from the constructor and addExtension; accept and
 * getDescription both read that list, so an extension added later changes the filter and its label
 * at once.
 */
package de.eltevio.common.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter by file extensions (without dot, any case); folders always pass. The
 * description is shown with the extensions, e.g. "Images (*.jpg, *.png)".
 */
public class OCFileFilter extends FileFilter {

	private final List<String> moExtensions = new ArrayList<>();

	private String mstrDescription;

	public OCFileFilter() {
	}

	public OCFileFilter(String[] pstrExtensions, String pstrDescription) {
		if (pstrExtensions != null) {
			for (String lstrExt : pstrExtensions) {
				addExtension(lstrExt);
			}
		}
		setDescription(pstrDescription);
	}

	public void addExtension(String pstrExtension) {
		if (pstrExtension != null) {
			// Only one leading dot is dropped, and the rest is lower-cased in the root locale, so
			// ".JPG" and "jpg" both become "jpg"; an empty result or a repeat is skipped, which
			// keeps the list free of duplicates.
			String lstrExt = pstrExtension.startsWith(".") ? pstrExtension.substring(1) : pstrExtension;
			lstrExt = lstrExt.toLowerCase(Locale.ROOT);
			if (!lstrExt.isEmpty() && !moExtensions.contains(lstrExt)) {
				moExtensions.add(lstrExt);
			}
		}
	}

	public void setDescription(String pstrDescription) {
		mstrDescription = pstrDescription;
	}

	@Override
	public boolean accept(File poFile) {
		if (poFile == null) {
			return false;
		}
		if (poFile.isDirectory()) {
			return true;
		}
		String lstrName = poFile.getName();
		// A dot at index 0 counts as no extension, so ".png" is rejected; "a.tar.GZ" is judged by
		// "gz" alone.
		int liDot = lstrName.lastIndexOf('.');
		return liDot > 0 && moExtensions.contains(lstrName.substring(liDot + 1).toLowerCase(Locale.ROOT));
	}

	@Override
	public String getDescription() {
		StringBuilder lo = new StringBuilder();
		if (mstrDescription != null) {
			lo.append(mstrDescription);
		}
		if (!moExtensions.isEmpty()) {
			lo.append(lo.length() > 0 ? " (" : "(");
			for (int i = 0; i < moExtensions.size(); i++) {
				lo.append(i > 0 ? ", " : "").append("*.").append(moExtensions.get(i));
			}
			lo.append(')');
		}
		return lo.toString();
	}
}
