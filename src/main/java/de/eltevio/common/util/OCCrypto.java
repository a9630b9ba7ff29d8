package de.eltevio.common.util;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Category;

/**
 * Encryption of data the programs store (passwords, saved logins, licence data). The AES key is
 * derived from a fixed phrase of the program, so every program and every run uses the same key
 * and can read what another wrote. The cipher runs without an IV (ECB), because callers
 * initialise it with the key alone, also for reading.
 */
public class OCCrypto {

	private static final Category LOG = OCLogCategory.getInstance(OCCrypto.class);

	/**
	 * The key is the same in every run; changing mode or padding makes data stored before
	 * unreadable.
	 */
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private static final char[] PHRASE = "de.eltevio.common.util.OCCrypto/planout".toCharArray();

	private static final byte[] SALT = { 0x4f, 0x43, 0x43, 0x72, 0x79, 0x70, 0x74, 0x6f, 0x2d, 0x70, 0x6c, 0x61,
			0x6e, 0x6f, 0x75, 0x74 };

	private static OCCrypto moInstance;

	private final SecretKey moKey;

	private OCCrypto() throws GeneralSecurityException {
		SecretKeyFactory loFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
		// 10000 iterations and a 128-bit key; the phrase, salt and these numbers must stay, or
		// stored data can no longer be decrypted.
		KeySpec loSpec = new PBEKeySpec(PHRASE, SALT, 10000, 128);
		// Rewrapped so the key reports the algorithm AES.
		moKey = new SecretKeySpec(loFactory.generateSecret(loSpec).getEncoded(), "AES");
	}

	/**
	 * Synchronized so the key is derived only once.
	 */
	public static synchronized OCCrypto getInstance() {
		if (moInstance == null) {
			try {
				moInstance = new OCCrypto();
			} catch (GeneralSecurityException ex) {
				throw new IllegalStateException("OCCrypto: key cannot be derived", ex);
			}
		}
		return moInstance;
	}

	/** The key of the programs. */
	public SecretKey getKey() {
		return moKey;
	}

	/** A new, not yet initialised cipher for the key (init it with mode and getKey()). */
	public Cipher getCipher() {
		try {
			return Cipher.getInstance(TRANSFORMATION);
		} catch (GeneralSecurityException ex) {
			throw new IllegalStateException("OCCrypto: cipher " + TRANSFORMATION + " missing", ex);
		}
	}

	/** The text (in the platform charset, as callers read it back) encrypted; null on failure. */
	public byte[] encrypt(String pstrText, SecretKey poKey) {
		if (pstrText == null) {
			return null;
		}
		try {
			Cipher loCipher = getCipher();
			loCipher.init(Cipher.ENCRYPT_MODE, poKey);
			// Encoded in the platform charset; the decrypted bytes must be decoded with the same
			// one.
			return loCipher.doFinal(pstrText.getBytes(Charset.defaultCharset()));
		} catch (GeneralSecurityException ex) {
			LOG.error("OCCrypto: encryption failed", ex);
			return null;
		}
	}

	/** The plain bytes of encrypted data; null if they cannot be decrypted with the key. */
	public byte[] decrypt(byte[] poData, SecretKey poKey) {
		if (poData == null) {
			return null;
		}
		try {
			Cipher loCipher = getCipher();
			loCipher.init(Cipher.DECRYPT_MODE, poKey);
			// A wrong key or damaged data usually fails the padding check; the error is logged and
			// null returned.
			return loCipher.doFinal(poData);
		} catch (GeneralSecurityException ex) {
			LOG.error("OCCrypto: decryption failed", ex);
			return null;
		}
	}
}
