/*
 * Stand-in for the application server's RFC destination (com.sap.security.core.server.destinations.api):
 * the store's own RFC destination, created by DestinationService.createDestination("RFC").
 */
package com.sap.security.core.server.destinations.api;

import java.util.Properties;

/**
 * Keeps an RFC destination's name, properties and connection settings in plain fields. copy, the
 * property getters and setters, and init all work on clones of the Properties objects, so a caller
 * changing a Properties it passed in or got back leaves the stored destination unchanged.
 */
class RFCDestinationImpl implements RFCDestination {

	private static final long serialVersionUID = 1L;

	private String name;
	private Properties destinationProperties = new Properties();
	private Properties jcoProperties;
	private String authenticationMode;
	private String connectionMode;
	private String repositoryDestination;
	private boolean publishedToLCR;

	RFCDestinationImpl copy() {
		RFCDestinationImpl copy = new RFCDestinationImpl();
		copy.name = name;
		copy.destinationProperties = (Properties) destinationProperties.clone();
		copy.jcoProperties = jcoProperties == null ? null : (Properties) jcoProperties.clone();
		copy.authenticationMode = authenticationMode;
		copy.connectionMode = connectionMode;
		copy.repositoryDestination = repositoryDestination;
		copy.publishedToLCR = publishedToLCR;
		return copy;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Properties getDestinationProperties() {
		return (Properties) destinationProperties.clone();
	}

	public void setDestinationProperties(Properties properties) {
		destinationProperties = (Properties) properties.clone();
	}

	public Properties getJCoProperties() throws IllegalStateException {
		if (jcoProperties == null) {
			throw new IllegalStateException("RFC destination '" + name + "' has no JCo properties");
		}
		return (Properties) jcoProperties.clone();
	}

	public int getMaxPoolSize() {
		return Integer.parseInt(jcoProperties == null ? "10" : jcoProperties.getProperty("jco.destination.peak_limit", "10"));
	}

	public long getMaxWaitTime() {
		return Long.parseLong(jcoProperties == null ? "30000" : jcoProperties.getProperty("jco.destination.max_get_client_time", "30000"));
	}

	public String getRepositoryAuthenticationDestination() {
		return repositoryDestination;
	}

	public void init(Object context, Properties properties) {
		destinationProperties = properties == null ? new Properties() : (Properties) properties.clone();
		name = destinationProperties.getProperty("name", name);
	}

	public boolean isPublishedToLCR() {
		return publishedToLCR;
	}

	public void publishToLCR(boolean publish) {
		publishedToLCR = publish;
	}

	public void setJcoProperties(String authenticationMode, String connectionMode, Properties jcoProperties) {
		setJcoProperties(authenticationMode, connectionMode, null, jcoProperties);
	}

	public void setJcoProperties(String authenticationMode, String connectionMode, String repositoryDestination, Properties jcoProperties) {
		this.authenticationMode = authenticationMode;
		this.connectionMode = connectionMode;
		this.repositoryDestination = repositoryDestination;
		this.jcoProperties = (Properties) jcoProperties.clone();
	}
}
