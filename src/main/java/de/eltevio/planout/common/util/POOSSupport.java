/*
 * Detects the operating system from os.name and returns the PLANOUT application directory for it,
 * creating the directory when it is missing.
 */
package de.eltevio.planout.common.util;

import java.io.File;

/**
 * Betriebssystem-Abfragen und das Anwendungsverzeichnis PLANOUT (Logs, Skripte, Cache): unter Windows
 * %APPDATA%\PLANOUT, unter macOS ~/Library/Preferences/PLANOUT, sonst ~/PLANOUT.
 */
public class POOSSupport {

	/**
	 * Read once when the class loads. If the property is absent, the empty string makes all three
	 * checks false.
	 */
	private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

	public static boolean isWindows() {
		return OS_NAME.startsWith("windows");
	}

	public static boolean isOSX() {
		return OS_NAME.startsWith("mac");
	}

	public static boolean isLinux() {
		// Substring matching, so names such as "unix" also count here.
		return OS_NAME.contains("linux") || OS_NAME.contains("nux") || OS_NAME.contains("nix");
	}

	public static File getPlanoutApplicationDirectory() {
		File loDir;
		String lstrAppData = System.getenv("APPDATA");
		// On Windows without APPDATA, isOSX is false, so the result falls through to ~/PLANOUT.
		if (isWindows() && null != lstrAppData) {
			loDir = new File(lstrAppData, "PLANOUT");
		} else if (isOSX()) {
			loDir = new File(System.getProperty("user.home"), "Library/Preferences/PLANOUT");
		} else {
			loDir = new File(System.getProperty("user.home"), "PLANOUT");
		}
		// The File is returned even if mkdirs fails, so a later listFiles on it can return null.
		if (!loDir.exists()) {
			loDir.mkdirs();
		}
		return loDir;
	}
}
