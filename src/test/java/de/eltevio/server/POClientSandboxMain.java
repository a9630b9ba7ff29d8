package de.eltevio.server;

import de.eltevio.common.util.OCCrypto;
import de.eltevio.planout.common.Visualisierung.JPOInterface;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/**
 * Test start of a Swing client in a process of its own (the programs are singletons and end with
 * System.exit): user.home and java.io.tmpdir point into the given folder; the login is the saved
 * login of the login dialog (inTemp.tem, as its "save password" box writes it), which it sends at
 * once with HIDE_PO_LOGIN. Once a window of the given class shows and the start has settled, it
 * prints "PO-MAIN-WINDOW title", "PO-DIALOG title" for each dialog showing (error messages) and
 * "PO-OTHER-WINDOW class" for each other window, saves a screenshot when -Dpo.test.shot=file is given, and ends the program as its quit
 * action does (exitApp: logout, which frees the seat).
 * Arguments: home folder, main window class, user, password, program class, program arguments.
 */
public class POClientSandboxMain {

	public static void main(String[] pstrArgs) throws Exception {
		File loHome = new File(pstrArgs[0]).getAbsoluteFile();
		// user.home becomes the home folder itself (empty child name), java.io.tmpdir becomes its
		// tmp subfolder. Both are created if missing.
		for(String lstrProp : new String[] { "user.home", "java.io.tmpdir" }) {
			File loDir = new File(loHome, lstrProp.equals("user.home") ? "" : "tmp");
			loDir.mkdirs();
			System.setProperty(lstrProp, loDir.getAbsolutePath());
		}
		System.setProperty("HIDE_PO_LOGIN", "true");
		// Written after user.home is set, so the file lands in the test's home folder.
		saveLogin(pstrArgs[2], pstrArgs[3]);
		final String lstrFrame = pstrArgs[1];
		// A daemon thread, so it never keeps the process alive after exitApp.
		Thread loWatch = new Thread(() -> watch(lstrFrame), "po-test-watch");
		loWatch.setDaemon(true);
		loWatch.start();
		String[] lstrRest = new String[pstrArgs.length - 5];
		System.arraycopy(pstrArgs, 5, lstrRest, 0, lstrRest.length);
		Class.forName(pstrArgs[4]).getMethod("main", String[].class).invoke(null, (Object) lstrRest);
	}

	/** The file of POServerLogOn.setPasswordInformations: user folder, user, password. */
	static void saveLogin(String pstrUser, String pstrPwd) throws Exception {
		Cipher loCipher = OCCrypto.getInstance().getCipher();
		// The cipher is initialised afresh for encryption on every call.
		loCipher.init(Cipher.ENCRYPT_MODE, OCCrypto.getInstance().getKey());
		// try-with-resources closes the cipher stream, which writes the final cipher block.
		// Without it the file would lack its last block. Three lines: user folder, user, password,
		// with no newline after the password.
		try(BufferedWriter loOut = new BufferedWriter(new OutputStreamWriter(new CipherOutputStream(
				new FileOutputStream(new File(JPOInterface.getUserDir(), "inTemp.tem")), loCipher)))) {
			loOut.write(JPOInterface.getUserDir());
			loOut.newLine();
			loOut.write(pstrUser);
			loOut.newLine();
			loOut.write(pstrPwd);
		}
	}

	private static void watch(String pstrFrame) {
		try {
			Class<?> loClass = Class.forName(pstrFrame);
			Frame loMain = null;
			// Polls until the frame shows, with no limit here. The caller's process timeout ends a
			// program that never gets there. If several frames match, the last one found wins.
			while(null == loMain) {
				Thread.sleep(500);
				for(Frame loFrame : Frame.getFrames()) {
					if(loFrame.isShowing() && loClass.isInstance(loFrame)) {
						loMain = loFrame;
					}
				}
			}
			// the programs load their first view after the window shows
			Thread.sleep(5000);
			SwingUtilities.invokeAndWait(() -> { });
			System.out.println("PO-MAIN-WINDOW " + loMain.getTitle());
			// Every other showing window is reported: dialogs by title, the rest by class name.
			for(Window loWin : Window.getWindows()) {
				if(loWin != loMain && loWin.isShowing()) {
					System.out.println(loWin instanceof Dialog ? "PO-DIALOG " + ((Dialog) loWin).getTitle() : "PO-OTHER-WINDOW " + loWin.getClass().getName());
				}
			}
			String lstrShot = System.getProperty("po.test.shot");
			if(null != lstrShot) {
				// Captures the full default screen as PNG only when -Dpo.test.shot is set.
				ImageIO.write(new Robot().createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize())), "png", new File(lstrShot));
			}
			System.out.flush();
			SwingUtilities.invokeLater(() -> JPOInterface.getInstance().exitApp());
		} catch(Exception ex) {
			ex.printStackTrace();
			// Any failure ends the process with exit code 3, so the caller's exit-code check
			// fails.
			System.exit(3);
		}
	}
}
