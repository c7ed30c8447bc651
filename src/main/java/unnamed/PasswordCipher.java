package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the passwords kept in the settings (site passwords, proxy and mail passwords) with a key
 * derived from a pass phrase: the master password, or the application name when none is set.
 * The result is Base64 text. The same text and key always give the same result, so values derived
 * from it (GlobalOptions' encryption key) stay the same between runs.
 */
public final class PasswordCipher {
	private static final byte[] SALT = { 0x43, 0x72, 0x6f, 0x73, 0x73, 0x46, 0x54, 0x50 };
	private static final int ITERATIONS = 1000;
	private static final Map CIPHERS = new HashMap();

	private final SecretKeySpec key;
	private final IvParameterSpec iv;

	private PasswordCipher(String passPhrase) throws CipherException {
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
			byte[] bytes = factory.generateSecret(new PBEKeySpec(passPhrase.toCharArray(), SALT, ITERATIONS, 128))
					.getEncoded();
			this.key = new SecretKeySpec(bytes, "AES");
			byte[] ivBytes = new byte[16];
			System.arraycopy(MessageDigest.getInstance("SHA-256").digest(bytes), 0, ivBytes, 0, 16);
			this.iv = new IvParameterSpec(ivBytes);
		} catch (GeneralSecurityException e) {
			throw new CipherException("Cannot create the cipher: " + e.getMessage(), e);
		}
	}

	/** @return the cipher for the pass phrase (the master password, or the application name). */
	public static synchronized PasswordCipher getInstance(String passPhrase) throws CipherException {
		if (passPhrase == null) {
			throw new CipherException("No key given");
		}
		PasswordCipher cipher = (PasswordCipher) CIPHERS.get(passPhrase);
		if (cipher == null) {
			cipher = new PasswordCipher(passPhrase);
			CIPHERS.put(passPhrase, cipher);
		}
		return cipher;
	}

	/** Same as {@link #getInstance(String)}. */
	public static PasswordCipher forKey(String passPhrase) throws CipherException {
		return getInstance(passPhrase);
	}

	public String encrypt(String text) throws CipherException {
		if (text == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, this.key, this.iv);
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new CipherException("Cannot encrypt: " + e.getMessage(), e);
		}
	}

	/** @throws CipherException when the text is not one this key encrypted (e.g. a wrong master password) */
	public String decrypt(String text) throws CipherException {
		if (text == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, this.key, this.iv);
			byte[] plain = cipher.doFinal(Base64.getDecoder().decode(text.trim()));
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(plain)).toString();
		} catch (GeneralSecurityException e) {
			throw new CipherException("Wrong key or damaged text: " + e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			throw new CipherException("Not an encrypted text: " + e.getMessage(), e);
		} catch (CharacterCodingException e) {
			throw new CipherException("Wrong key: " + e.getMessage(), e);
		}
	}
}
