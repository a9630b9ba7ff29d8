package de.eltevio.server;

import java.io.File;

/**
 * Test start of the server in a process of its own: the places where the server leaves its demo
 * markers (java.io.tmpdir, user.home, sun.boot.library.path) point into the given sandbox folder,
 * so that a test run stands for one machine and touches nothing outside. The native libraries are
 * already found when the property is changed.
 * Arguments: sandbox folder, then the arguments of POServerLauncher.
 */
public class POServerSandboxMain {

	public static void main(String[] pstrArgs) throws Exception {
		File loBox = new File(pstrArgs[0]).getAbsoluteFile();
		// Each property gets a subfolder named after itself inside the sandbox.
		for(String lstrProp : new String[] { "java.io.tmpdir", "user.home", "sun.boot.library.path" }) {
			File loDir = new File(loBox, lstrProp);
			loDir.mkdirs();
			System.setProperty(lstrProp, loDir.getAbsolutePath());
		}
		// The sandbox folder is required: with no argument the array length is -1 and this throws.
		String[] lstrRest = new String[pstrArgs.length - 1];
		System.arraycopy(pstrArgs, 1, lstrRest, 0, lstrRest.length);
		POServerLauncher.main(lstrRest);
	}
}
