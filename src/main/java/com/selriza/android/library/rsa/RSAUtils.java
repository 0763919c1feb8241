/*
 * Encrypts text with a Base64 PKCS#8 private key and decrypts bytes with a Base64 X.509 public
 * key. The data is split into blocks, each block goes through one Cipher.doFinal call, and the
 * results are joined. The block sizes on the two sides pair up: with PKCS#1 v1.5 padding taking 11
 * bytes of a 128-byte block, each 117-byte plaintext block becomes a 128-byte ciphertext block,
 * which the decrypting side reads back in 128-byte steps.
 */
package com.selriza.android.library.rsa;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 分段加解密（RSA/ECB/PKCS1Padding，1024 位密钥）：
 * 私钥加密时每段明文 117 字节，公钥解密时每段密文 128 字节。
 */
public class RSAUtils
{
	private static final String TAG = "RSAUtils";
	private static final String KEY_ALGORITHM = "RSA";
	private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";

	/** 加密时每段明文的最大字节数 */
	private static final int MAX_ENCRYPT_BLOCK = 117;
	/** 解密时每段密文的字节数 */
	private static final int MAX_DECRYPT_BLOCK = 128;

	/**
	 * 用私钥加密文本（UTF-8），返回不换行的 Base64；出错时返回空串。
	 *
	 * @param plain      明文
	 * @param privateKey PKCS#8 私钥的 Base64
	 */
	public static String doEncryptToStr(String plain, String privateKey)
	{
		try
		{
			// A null plaintext is treated as empty, so the block loop runs zero times and the
			// result is an empty string.
			byte[] data = (plain == null ? "" : plain).getBytes("UTF-8");
			return Base64Utils.encode(encryptByPrivateKey(data, privateKey));
		} catch (Exception e)
		{
			// Any failure, such as a bad key, is logged and returned as an empty string instead of
			// being thrown.
			Log.e(TAG, "RSA 加密失败", e);
			return "";
		}
	}

	/**
	 * 用私钥分段加密
	 *
	 * @param privateKey PKCS#8 私钥的 Base64
	 */
	private static byte[] encryptByPrivateKey(byte[] data, String privateKey) throws Exception
	{
		byte[] keyBytes = Base64Utils.decode(privateKey);
		PrivateKey key = KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// For example, 300 bytes split into blocks of 117, 117 and 66 bytes and produce 384 bytes
		// of ciphertext.
		return doFinalInBlocks(cipher, data, MAX_ENCRYPT_BLOCK);
	}

	/**
	 * 用公钥分段解密
	 *
	 * @param publicKey X.509 公钥的 Base64
	 */
	public static byte[] decryptByPublicKey(byte[] data, String publicKey) throws Exception
	{
		byte[] keyBytes = Base64Utils.decode(publicKey);
		PublicKey key = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, key);
		// Each 128-byte block is decrypted separately, so 384 bytes give back three plaintext
		// parts joined in order.
		return doFinalInBlocks(cipher, data, MAX_DECRYPT_BLOCK);
	}

	private static byte[] doFinalInBlocks(Cipher cipher, byte[] data, int blockSize) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < data.length; offset += blockSize)
		{
			// The last block is shorter when the length is not a multiple of blockSize.
			int length = Math.min(blockSize, data.length - offset);
			out.write(cipher.doFinal(data, offset, length));
		}
		return out.toByteArray();
	}
}
