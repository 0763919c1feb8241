/*
 * Thin wrappers around android.util.Base64 that RSAUtils uses for keys and ciphertext.
 */
package com.selriza.android.library.rsa;

import android.util.Base64;

/**
 * Base64 编解码（android.util.Base64，minSdk 21 可用）
 */
public class Base64Utils
{
	/**
	 * 解码，忽略其中的换行和空白
	 */
	public static byte[] decode(String base64)
	{
		return Base64.decode(base64, Base64.DEFAULT);
	}

	/**
	 * 编码，不换行
	 */
	public static String encode(byte[] data)
	{
		// NO_WRAP gives one line with no trailing newline.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
