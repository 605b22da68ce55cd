/*
 * Encrypts text with Triple DES under a key and flag obtained from StringManager, returning the
 * ciphertext as lowercase hex with the flag optionally appended. The constructor builds the key
 * and initialises one encrypt cipher and one decrypt cipher. Any setup exception is ignored, which
 * leaves both ciphers null.
 */
package cn.ralvitor.epai.common;

import cn.ralvitor.epai.manager.CommonUtils;
import cn.ralvitor.epai.manager.StringManager;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 
 * DES3密码算法
 * 
 */
public final class TripleDesCipher {
	private String key = "";// 密钥
	private String encryptionFlag = "";// 加密标记
	private static String algorithm = "DESede";// 定义 加密算法,DESede 是3DES加密
	Cipher encryptCipher = null;
	Cipher decryptCipher = null;
	public TripleDesCipher() {
		try {
			key = StringManager.getInstance().getTheEncryptionKey();
			encryptionFlag = StringManager.getInstance().getTheEncryptionFlag();
			
			String keyMessage = "desKey:" + key;
			CommonUtils.debugLog();
			String flagMessage = "flag:" + encryptionFlag;
			CommonUtils.debugLog();
			
		    SecureRandom sr = new SecureRandom();
		    // DESedeKeySpec needs at least 24 bytes of the UTF-8 key and uses only the first 24.
		    DESedeKeySpec dks = new DESedeKeySpec(key.getBytes("utf-8"));
		    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
		    SecretKey  securekey = keyFactory.generateSecret(dks);
	        // With only "DESede" given, the provider's default mode and padding apply.
	        encryptCipher = Cipher.getInstance(algorithm);
	        encryptCipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
	        decryptCipher = Cipher.getInstance(algorithm);
	        decryptCipher.init(Cipher.DECRYPT_MODE, securekey, sr);
		} catch (Exception ignored) {
		}
	}

	private static String toHex(byte[] buf) {
		StringBuffer strBuffer = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xFF maps a negative byte to 0..255, and a single digit gets a leading
			// zero, so every byte becomes two characters; for example, -1 gives "ff" and 10 gives
			// "0a".
			String h = Integer.toHexString(buf[i] & 0xFF);
			if (h.length() == 1) {
				strBuffer.append("0" + h);
			} else {
				strBuffer.append(h);
			}
		}
		return strBuffer.toString();
	}

	public final String encrypt(String text, boolean appendFlag)
			throws UnsupportedEncodingException, BadPaddingException,
			IllegalBlockSizeException {
		byte[] plain = text.getBytes("utf-8");
		// doFinal resets the cipher afterwards, so the same instance serves repeated calls.
		byte[] encrypted = encryptCipher.doFinal(plain);
		if (appendFlag) {
			return toHex(encrypted) + encryptionFlag;
		} else
			return toHex(encrypted);
	}

}
