/*
 * Stand-in for the application server's configuration manager: the property sheet of a
 * configuration, named entries that are plain or secure.
 */
package com.sap.engine.frame.core.configuration.addons;

import com.sap.engine.frame.core.configuration.ConfigurationException;

import java.util.Properties;

public interface PropertySheet {

	/** All entries (plain and secure) with their values. */
	Properties getProperties() throws ConfigurationException;

	PropertyEntry[] getAllPropertyEntries() throws ConfigurationException;

	boolean existsPropertyEntry(String name) throws ConfigurationException;

	PropertyEntry getPropertyEntry(String name) throws ConfigurationException;

	void deletePropertyEntry(String name) throws ConfigurationException;

	void deleteAllPropertyEntries() throws ConfigurationException;

	PropertyEntry createPropertyEntry(String name, Object value, String description) throws ConfigurationException;

	PropertyEntry createSecurePropertyEntry(String name, Object value, String description)
			throws ConfigurationException;
}
