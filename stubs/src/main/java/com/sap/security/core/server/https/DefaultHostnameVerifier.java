/*
 * Stand-in for the application server's host name check of TLS connections. Only the non-strict
 * check is asked for: it takes a server whatever host name its certificate carries.
 */
package com.sap.security.core.server.https;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class DefaultHostnameVerifier implements HostnameVerifier {

	private static final DefaultHostnameVerifier NON_STRICT = new DefaultHostnameVerifier();

	private DefaultHostnameVerifier() {
	}

	public static DefaultHostnameVerifier getNonStrictInstance() {
		return NON_STRICT;
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return true;
	}
}
