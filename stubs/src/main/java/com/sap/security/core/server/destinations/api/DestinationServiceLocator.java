/*
 * Stand-in for the application server's destination service locator
 * (com.sap.security.core.server.destinations.api): finds the destination service bound in naming.
 */
package com.sap.security.core.server.destinations.api;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public final class DestinationServiceLocator {

	static final String JNDI_NAME = "tc~sec~destinations~service";

	private DestinationServiceLocator() {
	}

	public static DestinationService getInstance() throws DestinationException {
		try {
			return (DestinationService) new InitialContext().lookup(JNDI_NAME);
		} catch (NamingException e) {
			throw new DestinationException(DestinationException.SERVICE_UNAVAILABLE, "Destination service not available: " + e.getMessage());
		}
	}
}
