package com.sap.nw.lm.aci.engine.base.api.util;

import java.util.regex.Pattern;

/**
 * Builds regular expressions from literals and from wildcard lists ('*' any characters, '?' one
 * character, ';' between alternatives) as the settings hold them.
 */
public final class RegexHelper {

	private static final char LIST_SEPARATOR = ';';

	private RegexHelper() {
	}

	/**
	 * @return a regular expression that matches the literal text, e.g. for String.split("|")
	 */
	public static String encodeForRegex(String literal) {
		return Pattern.quote(literal);
	}

	/**
	 * Converts a wildcard expression to a regular expression: '*' matches any characters, '?' one
	 * character, ';' separates alternatives; everything else stands for itself.
	 */
	public static String wildcardToRegex(String wildcard) {
		StringBuilder sb = new StringBuilder();
		StringBuilder literal = new StringBuilder();
		for (int i = 0; i < wildcard.length(); i++) {
			char c = wildcard.charAt(i);
			if (c == '*' || c == '?' || c == LIST_SEPARATOR) {
				appendLiteral(sb, literal);
				sb.append(c == '*' ? ".*" : c == '?' ? "." : "|");
			} else {
				literal.append(c);
			}
		}
		appendLiteral(sb, literal);
		return sb.toString();
	}

	/**
	 * Converts a ';'-separated list of wildcard expressions into one regular expression that
	 * matches any of them. Entries are trimmed and empty entries are dropped.
	 */
	public static String joinWildCardToRegex(String wildcards) {
		StringBuilder sb = new StringBuilder();
		for (String entry : wildcards.split(Pattern.quote(String.valueOf(LIST_SEPARATOR)))) {
			entry = entry.trim();
			if (entry.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('|');
			}
			sb.append("(?:").append(wildcardToRegex(entry)).append(')');
		}
		return sb.toString();
	}

	private static void appendLiteral(StringBuilder sb, StringBuilder literal) {
		if (literal.length() > 0) {
			sb.append(Pattern.quote(literal.toString()));
			literal.setLength(0);
		}
	}
}
