package com.ks.lastcard;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the 32-byte key and a fixed zero IV, so the same text always gives
 * the same cipher text (PurchaseFunctions compares two encryptions).
 */
public class AES256Cipher {

	private static final byte[] IV = new byte[16];

	public static byte[] encrypt(byte[] key, byte[] data) throws Exception {
		return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
	}

	public static byte[] decrypt(byte[] key, byte[] data) throws Exception {
		return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
	}

	private static Cipher cipher(int mode, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
		return cipher;
	}
}
