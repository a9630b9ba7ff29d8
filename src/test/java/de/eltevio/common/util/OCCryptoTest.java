package de.eltevio.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What one run encrypts, a later run decrypts: bytes and cipher streams as the login dialogs use them. */
class OCCryptoTest {

	/** Another run: encrypts a text with encrypt() and a login file with the cipher streams. */
	public static void main(String[] pstrArgs) throws Exception {
		// Runs in its own JVM, started by laterRunDecrypts; pstrArgs[0] is the directory both runs
		// share.
		OCCrypto loCrypto = OCCrypto.getInstance();
		Files.write(new File(pstrArgs[0], "bytes.bin").toPath(), loCrypto.encrypt("geheim-Passwort", loCrypto.getKey()));
		Cipher loCipher = loCrypto.getCipher();
		// The cipher is initialised for encryption with this run's key before it goes into the
		// stream.
		loCipher.init(Cipher.ENCRYPT_MODE, loCrypto.getKey());
		// Closing the CipherOutputStream through try-with-resources writes the final cipher block;
		// without it the file would end early.
		try (BufferedWriter loOut = new BufferedWriter(new OutputStreamWriter(
				new CipherOutputStream(new FileOutputStream(new File(pstrArgs[0], "inTemp.tem")), loCipher)))) {
			loOut.write("/home/user");
			loOut.newLine();
			loOut.write("admin");
		}
	}

	@Test
	void laterRunDecrypts(@TempDir File poDir) throws Exception {
		// the class path of this test (the launcher may load it through its own loader)
		StringBuilder loCp = new StringBuilder(System.getProperty("java.class.path"));
		// If the test classes come through a URLClassLoader, their URLs are added so that the
		// child JVM finds OCCryptoTest and OCCrypto.
		if (OCCryptoTest.class.getClassLoader() instanceof URLClassLoader) {
			for (URL loUrl : ((URLClassLoader) OCCryptoTest.class.getClassLoader()).getURLs()) {
				loCp.append(File.pathSeparator).append(new File(loUrl.toURI()).getPath());
			}
		}
		// Same JDK as this run; inheritIO shows the child's output and errors in the test log.
		Process loRun = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				loCp.toString(), OCCryptoTest.class.getName(), poDir.getPath()).inheritIO().start();
		// Exit code 0 only if main finished without an exception.
		assertEquals(0, loRun.waitFor());

		OCCrypto loCrypto = OCCrypto.getInstance();
		byte[] loEncrypted = Files.readAllBytes(new File(poDir, "bytes.bin").toPath());
		// This run decrypts with its own key, so this only passes if getKey gives the same key in
		// every run.
		assertEquals("geheim-Passwort", new String(loCrypto.decrypt(loEncrypted, loCrypto.getKey())));

		Cipher loCipher = loCrypto.getCipher();
		loCipher.init(Cipher.DECRYPT_MODE, loCrypto.getKey());
		try (BufferedReader loIn = new BufferedReader(new InputStreamReader(
				new CipherInputStream(new FileInputStream(new File(poDir, "inTemp.tem")), loCipher)))) {
			assertEquals("/home/user", loIn.readLine());
			assertEquals("admin", loIn.readLine());
			// Only two lines were written, and no line break after the last one.
			assertNull(loIn.readLine());
		}

		// same key in this run: round trip, and damaged data gives null
		byte[] loAgain = loCrypto.encrypt("x", loCrypto.getKey());
		assertArrayEquals("x".getBytes(), loCrypto.decrypt(loAgain, loCrypto.getKey()));
		// Three bytes are no valid ciphertext; decrypt returns null instead of throwing.
		assertNull(loCrypto.decrypt(new byte[] { 1, 2, 3 }, loCrypto.getKey()));
	}
}
