/*
 * Lists the *.ini profiles in the PLANOUT application directory as ProfileInfo entries, each
 * holding the name without its extension, the absolute path and the modification time. Entries
 * come back sorted by file name. If the directory cannot be listed, the result is an empty list.
 */
package de.eltevio.planout.common.util;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Findet die Einstellungsprofile (*.ini) im Anwendungsverzeichnis PLANOUT.
 */
public class POProfileFinder {

	/** Beschreibung eines gefundenen Profils */
	public static class ProfileInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		private final String mstrName;
		private final String mstrPath;
		private final long mlLastModified;

		public ProfileInfo(String pstrName, String pstrPath, long plLastModified) {
			mstrName = pstrName;
			mstrPath = pstrPath;
			mlLastModified = plLastModified;
		}

		public String getName() {
			return mstrName;
		}

		public String getPath() {
			return mstrPath;
		}

		public long getLastModified() {
			return mlLastModified;
		}

		@Override
		public String toString() {
			// Returns the bare name, so a list or combo box shows the profile name.
			return mstrName;
		}
	}

	/** Profile nach Namen sortiert; ohne Verzeichnis eine leere Liste */
	public static List<ProfileInfo> findProfiles() {
		List<ProfileInfo> loRet = new Vector<>();
		// The extension check ignores case, so both "a.ini" and "b.INI" are found. listFiles
		// returns null when the path is not a readable directory.
		File[] loFiles = POOSSupport.getPlanoutApplicationDirectory().listFiles((d, n) -> n.toLowerCase().endsWith(".ini"));
		if (null == loFiles) {
			return loRet;
		}
		// String order is case-sensitive, so upper-case names sort before lower-case ones.
		Arrays.sort(loFiles, Comparator.comparing(File::getName));
		for (File loFile : loFiles) {
			String lstrName = loFile.getName();
			// Cuts off the last four characters, the extension. For example, "Main.INI" becomes
			// "Main".
			loRet.add(new ProfileInfo(lstrName.substring(0, lstrName.length() - 4), loFile.getAbsolutePath(), loFile.lastModified()));
		}
		return loRet;
	}
}
