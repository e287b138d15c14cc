/*
 * Stand-in for the application server's string helpers: decodes x-www-form-urlencoded text
 * (UTF-8).
 */
package com.sap.security.core.server.csi.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class StringUtils {

	private StringUtils() {
	}

	public static String urlDecode(String s) {
		if (s == null) {
			return null;
		}
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
