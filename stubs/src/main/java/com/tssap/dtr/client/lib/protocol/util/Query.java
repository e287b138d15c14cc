/*
 * Stand-in for the HTTP protocol client of the design-time repository client library: the query part of a
 * request URL.
 */
package com.tssap.dtr.client.lib.protocol.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Query {

	private final StringBuilder query = new StringBuilder();

	public void appendQueryParameter(String name, String value) {
		if (query.length() > 0) {
			query.append('&');
		}
		query.append(URLEncoder.encode(name, StandardCharsets.UTF_8));
		if (value != null) {
			query.append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
		}
	}

	@Override
	public String toString() {
		return query.toString();
	}
}
