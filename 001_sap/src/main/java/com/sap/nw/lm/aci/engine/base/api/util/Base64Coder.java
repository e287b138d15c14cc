package com.sap.nw.lm.aci.engine.base.api.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 of strings in UTF-8: the standard alphabet for HTTP basic authentication and decoding,
 * the URL-safe alphabet (padded) for values handed on as operation parameters.
 */
public final class Base64Coder {

	private Base64Coder() {
	}

	public static String encode(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	public static String encodeURL(String s) {
		return Base64.getUrlEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Decodes standard or URL-safe Base64 (line breaks and other whitespace are ignored).
	 */
	public static String decode(String s) {
		String compact = s.replaceAll("\\s", "").replace('-', '+').replace('_', '/');
		return new String(Base64.getDecoder().decode(compact), StandardCharsets.UTF_8);
	}
}
