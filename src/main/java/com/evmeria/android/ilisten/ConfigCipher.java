/*
 * Encrypts and decrypts text with AES and carries the result as Base64 without line breaks.
 */
package com.evmeria.android.ilisten;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES over the shared config file. The key is the given key text laid over AppConfig.keyBytes.
 * Both calls give null when the text can't be processed.
 */
public class ConfigCipher {

	private static Cipher cipher(int mode, String key) throws Exception {
		// Cloned so the shared array is never changed; the key text's UTF-8 bytes overwrite its
		// start and any extra bytes are dropped, so with 16 key bytes and "abc" only the first 3
		// change and the length stays 16.
		byte[] keyBytes = AppConfig.keyBytes.clone();
		byte[] given = key.getBytes("UTF-8");
		System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, keyBytes.length));
		// PKCS5 padding fills the plaintext to whole 16-byte blocks, so the ciphertext is a
		// multiple of 16 bytes before Base64.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
		return cipher;
	}

	public static String encrypt(String text, String key) {
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	public static String decrypt(String text, String key) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
