/*
 * Stand-in for the application server's RFC destination (com.sap.security.core.server.destinations.api):
 * the JCo properties (jco.client.*) of a connection to an ABAP system, kept in the DestinationService store.
 */
package com.sap.security.core.server.destinations.api;

import java.io.Serializable;
import java.util.Properties;

public interface RFCDestination extends Destination, Serializable {

	/** The destination type under which the store keeps RFC destinations. */
	String TYPE = "RFC";

	Properties getDestinationProperties();

	void setDestinationProperties(Properties properties);

	/** A copy of the JCo properties; IllegalStateException while none are set. */
	Properties getJCoProperties() throws IllegalStateException;

	int getMaxPoolSize();

	long getMaxWaitTime();

	void setName(String name);

	String getRepositoryAuthenticationDestination();

	void init(Object context, Properties properties);

	boolean isPublishedToLCR();

	void publishToLCR(boolean publish);

	/** authenticationMode (e.g. CONFIGURED_USER), connectionMode (e.g. DIRECT_CONNECTION) and the JCo properties. */
	void setJcoProperties(String authenticationMode, String connectionMode, Properties jcoProperties);

	/** As above, with the destination used for repository (metadata) calls. */
	void setJcoProperties(String authenticationMode, String connectionMode, String repositoryDestination, Properties jcoProperties);
}
