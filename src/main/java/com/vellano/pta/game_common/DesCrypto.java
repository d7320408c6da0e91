/*
 * Encrypts and decrypts strings with DES under one fixed key and wraps the ciphertext in Base64.
 * Each call builds a fresh key and cipher and keeps no state between calls. Output from encrypt
 * can be read by either decrypt method; the two differ only in which Base64 decoder they use.
 */
package com.vellano.pta.game_common;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCrypto {
	private static final String SECRET_KEY = "YOUR_DES_KEY";
	private static final String DES = "DES";

	private static final SecretKey createSecretKey() throws Exception {
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
		// DESKeySpec uses only the first eight bytes of the key.
		DESKeySpec keySpec = new DESKeySpec(SECRET_KEY.getBytes());
		return keyFactory.generateSecret(keySpec);
	}
	// 加密数据
	public static final String encrypt(String dataSource) throws Exception {
		Cipher cipher = Cipher.getInstance(DES);
		cipher.init(Cipher.ENCRYPT_MODE, createSecretKey());
		// The text bytes use the platform default charset, so decryption must run under the same
		// charset to rebuild the same string.
		return new String(Base64.getEncoder().encode(cipher.doFinal(dataSource.getBytes())));
	}
	// 解密数据
	public static final String decrypt(String dataSource) throws Exception {
		Cipher cipher = Cipher.getInstance(DES);
		cipher.init(Cipher.DECRYPT_MODE, createSecretKey());

		byte[] decoded = android.util.Base64.decode(dataSource.getBytes(), android.util.Base64.DEFAULT);
		return new String(cipher.doFinal(decoded));
	}

	public static final String decryptWithJavaBase64(String dataSource) throws Exception {
		Cipher cipher = Cipher.getInstance(DES);
		cipher.init(Cipher.DECRYPT_MODE, createSecretKey());
		byte[] decoded = Base64.getDecoder().decode(dataSource.getBytes());
		return new String(cipher.doFinal(decoded));
	}

}
