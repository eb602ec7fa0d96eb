/*
 * A single static helper that hashes a string with the platform's MD5 digest. The checked
 * exception for a missing algorithm is rethrown as an unchecked one.
 */
package org.prinelix.relativity.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
	/**
	 * The MD5 digest of the UTF-8 bytes as 32 lowercase hex digits, e.g. for cache file names.
	 */
	public static String encrypt(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(32);
			for (byte b : digest) {
				// Masking with 0xFF makes a byte of -1 print as ff rather than ffffffff, and %02x
				// pads 10 to 0a.
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
