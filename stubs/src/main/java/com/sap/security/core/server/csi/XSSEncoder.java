/*
 * Stand-in for the application server's cross-site-scripting encoder: makes a string safe to put
 * into a URL (x-www-form-urlencoded, UTF-8), an HTML or XML text or attribute, or a JavaScript
 * string literal. A null input gives null.
 */
package com.sap.security.core.server.csi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class XSSEncoder {

	private XSSEncoder() {
	}

	public static String encodeURL(String s) throws UnsupportedEncodingException {
		return s == null ? null : URLEncoder.encode(s, "UTF-8");
	}

	public static String encodeHTML(String s) throws UnsupportedEncodingException {
		return markup(s, "&#39;");
	}

	public static String encodeXML(String s) throws UnsupportedEncodingException {
		return markup(s, "&apos;");
	}

	private static String markup(String s, String apos) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append(apos); break;
			default:
				if (c < 0x20 && c != '\t' && c != '\n' && c != '\r') {
					sb.append("&#").append((int) c).append(';');
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	public static String encodeJavaScript(String s) throws UnsupportedEncodingException {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (char c : s.toCharArray()) {
			if (Character.isLetterOrDigit(c) && c < 0x80 || c == ' ' || c == '.' || c == ',' || c == '_' || c == '-') {
				sb.append(c);
			} else if (c < 0x100) {
				sb.append(String.format("\\x%02X", (int) c));
			} else {
				sb.append(String.format("\\u%04X", (int) c));
			}
		}
		return sb.toString();
	}
}
