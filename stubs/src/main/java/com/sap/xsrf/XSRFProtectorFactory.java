/*
 * Stand-in for the application server's protection against cross-site request forgery: hands out
 * the one protector.
 */
package com.sap.xsrf;

public final class XSRFProtectorFactory {

	private static final XSRFProtector INSTANCE = new XSRFProtector();

	private XSRFProtectorFactory() {
	}

	public static XSRFProtector getInstance() {
		return INSTANCE;
	}
}
