/*
 * Turns a string into its MD5 digest, written as lowercase hex text.
 */
package com.norlatix.civet.aligames.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * 字符串UTF-8字节的MD5，32位十六进制
	 */
	public static String md5(String src) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes(StandardCharsets.UTF_8));
			// %032x pads with leading zeros, so a digest that starts with zero bytes still gives
			// 32 characters; signum 1 keeps the number non-negative.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
