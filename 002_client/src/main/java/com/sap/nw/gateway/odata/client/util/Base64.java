package com.sap.nw.gateway.odata.client.util;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of text, as the basic authentication header needs it.
 */
public class Base64 {

	private Base64() {
	}

	/**
	 * Encodes the UTF-8 bytes of the text in the standard alphabet, with padding.
	 */
	public static String encode(String text) {
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
