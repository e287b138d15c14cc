package com.sap.nw.gateway.odata.client.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * URL and stream helpers of the REST client and the parser.
 */
public class Util {

	private Util() {
	}

	/**
	 * Appends name=value to the URL, after "?" when it has no query yet and after "&amp;" otherwise.
	 * The value is not encoded.
	 */
	public static String addParameter(String url, String name, String value) {
		return url + (url.indexOf('?') < 0 ? "?" : "&") + name + "=" + value;
	}

	/**
	 * Reads the stream to its end. A null stream, as an error stream may be, gives an empty array.
	 */
	public static byte[] convertStreamToByteArray(InputStream in) throws IOException {
		if (in == null) {
			return new byte[0];
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Reads the stream to its end and decodes it as UTF-8.
	 */
	public static String convertStreamToString(InputStream in) throws IOException {
		return new String(convertStreamToByteArray(in), StandardCharsets.UTF_8);
	}
}
