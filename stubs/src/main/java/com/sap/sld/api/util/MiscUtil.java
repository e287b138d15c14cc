/*
 * Stand-in for the landscape directory's client library (com.sap.sld.api.util): null-safe string
 * helpers and an MD5-based GUID of a string.
 */
package com.sap.sld.api.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class MiscUtil {

	private MiscUtil() {
	}

	/**
	 * @return the 32 hex digits (upper case) of the MD5 digest of the UTF-8 bytes of the string;
	 *         equal strings give equal GUIDs
	 */
	public static String md5GUID(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				sb.append(String.format(Locale.ENGLISH, "%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String toLowerCase(String s) {
		return s == null ? null : s.toLowerCase(Locale.ENGLISH);
	}

	public static String trim(String s) {
		return s == null ? null : s.trim();
	}
}
