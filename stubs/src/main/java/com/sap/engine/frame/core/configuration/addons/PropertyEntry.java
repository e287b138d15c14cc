/*
 * Stand-in for the application server's configuration manager: one entry of a property sheet.
 */
package com.sap.engine.frame.core.configuration.addons;

import com.sap.engine.frame.core.configuration.ConfigurationException;

public interface PropertyEntry {

	String getName();

	Object getValue();

	boolean isSecure();

	void setValue(Object value) throws ConfigurationException;
}
