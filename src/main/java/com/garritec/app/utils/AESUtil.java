/*
 * Encrypts text as UTF-8 bytes, then AES, then Base64, and decrypt reverses those steps in the
 * opposite order. The key is built once per instance.
 */
package com.garritec.app.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding, Base64 text) for the "u" request parameter and the server's aesValues.
 * The server uses the same key.
 */
public class AESUtil {

	private static final String KEY = "AES_KEY_PLACEHOLDER";

	/**
	 * The key bytes are cut or zero-padded to exactly 16 bytes, which gives AES-128. A longer key
	 * string loses everything past byte 16.
	 */
	private final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(KEY.getBytes(StandardCharsets.UTF_8), 16), "AES");

	public String encrypt(String plain) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
	}

	public String decrypt(String encrypted) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		// trim removes surrounding spaces or line breaks, which the basic Base64 decoder would
		// otherwise reject.
		return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.trim())), StandardCharsets.UTF_8);
	}
}
