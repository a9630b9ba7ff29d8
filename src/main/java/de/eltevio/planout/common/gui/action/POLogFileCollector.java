/*
 * Standalone program that collects log files into planout.zip inside the application's log
 * directory. The static ZipOutputStream s is shared state: main must open it before any
 * createZipFile call, and each call appends one existing file as an entry. main picks the server
 * log location by operating system, and by architecture on Windows. It then finishes the archive,
 * opens the log directory in the desktop file manager and shows a dialog asking the user to send
 * the zip.
 */
package de.eltevio.planout.common.gui.action;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.common.util.POOSSupport;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

public class POLogFileCollector {

	static String loOS = System.getProperty("os.name");
	/**
	 * Backslashes become forward slashes so "/log/" and file names join into one consistent path,
	 * e.g. C:\App becomes C:/App/log/.
	 */
	static String lstrPlanout = POOSSupport.getPlanoutApplicationDirectory().getAbsolutePath().replace("\\", "/")
			+ "/log/";
	static String lstrPlanoutClientDirectory = lstrPlanout + "planout.log"; // log
	static String lstrPlanoutResmanDirectory = lstrPlanout + "resourcenmanager.log"; // log
	static String lstrPlanoutCBManDirectory = lstrPlanout + "cbmgr.log"; // log
	static String lstrPlanoutZipDirectory = lstrPlanout + "planout.zip"; // zip Datei
	static String lstrPlanoutArch = System.getProperty("os.arch");
	static CRC32 crc = new CRC32();
	static byte[] buf;
	static int len = 0;
	static ZipOutputStream s;

	public static void main(String[] args) throws Exception {
		// Opening the FileOutputStream replaces any planout.zip left from an earlier run.
		s = new ZipOutputStream(new FileOutputStream(lstrPlanoutZipDirectory));
		if (isWindows()) {
			// 64-bit Windows (os.arch x64 or amd64) uses the SysWOW64 system profile path; other
			// Windows uses System32.
			if (lstrPlanoutArch.equals("x64") || lstrPlanoutArch.equals("amd64")) {
				String lstrPlanoutServerDirectory = System.getenv("SystemRoot").replace("\\", "/")
						+ "/SysWOW64/config/systemprofile/AppData/Roaming/PLANOUT/log/planout.log";
				// The flag picks the entry name: 1 planout.log, 2 planoutServer.log, 3 resman.log,
				// 4 cbMan.log.
				createZipFile(lstrPlanoutClientDirectory, 1);
				createZipFile(lstrPlanoutServerDirectory, 2);
				createZipFile(lstrPlanoutResmanDirectory, 3);
				createZipFile(lstrPlanoutCBManDirectory, 4);
			}

			else {
				String lstrPlanoutServerDirectory = System.getenv("SystemRoot").replace("\\", "/")
						+ "/System32/config/systemprofile/AppData/Roaming/PLANOUT/log/planout.log";
				createZipFile(lstrPlanoutClientDirectory, 1);
				createZipFile(lstrPlanoutServerDirectory, 2);
				createZipFile(lstrPlanoutResmanDirectory, 3);
				createZipFile(lstrPlanoutCBManDirectory, 4);
			}

		}

		if (isUnix()) {
			String lstrPlanoutServerDirectory = "/root/PLANOUT/log/planout.log";
			createZipFile(lstrPlanoutClientDirectory, 1);
			createZipFile(lstrPlanoutServerDirectory, 2);
			createZipFile(lstrPlanoutResmanDirectory, 3);
			createZipFile(lstrPlanoutCBManDirectory, 4);
		}

		if (isMac()) {
			String lstrPlanoutServerDirectory = "/Users/" + System.getProperty("user.name")
					+ "/Libraries/Preferences/PLANOUT/planout.log";
			// Unlike the other branches, the server path gets flag 1 and the client log flag 2, so
			// inside the zip their entry names are swapped.
			createZipFile(lstrPlanoutServerDirectory, 1);
			createZipFile(lstrPlanoutClientDirectory, 2);
			createZipFile(lstrPlanoutResmanDirectory, 3);
			createZipFile(lstrPlanoutCBManDirectory, 4);

		}

		s.setLevel(6);
		// finish writes the zip's central directory; only after close is the file complete on
		// disk.
		s.finish();
		s.close();

		// Opens the log directory, where the new planout.zip lies, in the system file manager.
		Desktop.getDesktop().open(new File(lstrPlanout));
		JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(),
				"Bitte senden Sie uns die planout.zip-Datei per Email an: \n support@helpdesk.example");

	}// end main

	// fuegt eine Logdatei dem Zip-Archiv hinzu
	public static void createZipFile(String pFileDirectory, int clientServerFlag) throws IOException, URISyntaxException {
		ZipEntry entry = null;

		// Null, empty or non-existent paths are skipped silently, so a missing log does not stop
		// the archive.
		if (pFileDirectory != null && pFileDirectory.length() >= 1 && new File(pFileDirectory).exists()) {
			buf = new byte[8192];
			FileInputStream fis = new FileInputStream(new File(pFileDirectory)); // Logdatei von pFileDirectory

			if (clientServerFlag == 1) {
				entry = new ZipEntry("planout.log");
			}
			if (clientServerFlag == 2) {
				entry = new ZipEntry("planoutServer.log");
			}

			if (clientServerFlag == 3) {
				entry = new ZipEntry("resman.log");
			}

			if (clientServerFlag == 4) {
				entry = new ZipEntry("cbMan.log");
			}

			s.putNextEntry(entry); // datei in zip archiv
			// Copies in 8192-byte chunks until read returns -1 at end of file.
			while ((len = fis.read(buf)) > 0) {
				s.write(buf, 0, len);
			}

			fis.close();
			s.closeEntry(); // Zipeintrag schliessen
		}
	}

	// Funktion prüft welches OS benutzt wird.
	public static boolean isWindows() {

		// Lower-casing lets names like "Windows 10" match "win".
		String os = System.getProperty("os.name").toLowerCase();

		return (os.indexOf("win") >= 0);

	}

	public static boolean isMac() {

		String os = System.getProperty("os.name").toLowerCase();

		return (os.indexOf("mac") >= 0);

	}

	public static boolean isUnix() {

		String os = System.getProperty("os.name").toLowerCase();

		// "nux" matches "Linux"; "nix" covers names containing that substring.
		return (os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0);
	}
}// class
