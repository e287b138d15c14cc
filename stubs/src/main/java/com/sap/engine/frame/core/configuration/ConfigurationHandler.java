/*
 * Stand-in for the application server's configuration manager: a handler opens configurations
 * (access 0 reads, 1 writes and locks the configuration with everything below it until commit,
 * rollback or closeAllConfigurations) and commits or rolls back what it changed.
 */
package com.sap.engine.frame.core.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigurationHandler {

	private final ConfigurationHandlerFactory store;

	/** Locked paths and the private copy of each (guarded by the store). */
	final Map<String, ConfigurationNode> locked = new LinkedHashMap<String, ConfigurationNode>();

	/** Configurations opened and not yet closed (guarded by the store). */
	final List<Configuration> open = new ArrayList<Configuration>();

	ConfigurationHandler(ConfigurationHandlerFactory store) {
		this.store = store;
	}

	ConfigurationHandlerFactory getStore() {
		return store;
	}

	/**
	 * Opens an existing configuration. Fails with ConfigurationIntersectionException if a
	 * configuration open in this handler lies above or below it.
	 */
	public Configuration openConfiguration(String name, int access) throws ConfigurationException {
		return store.open(this, name, access, false);
	}

	/** As openConfiguration(name, access), allowing configurations open above or below it. */
	public Configuration openConfiguration(String name, int access, boolean allowIntersection)
			throws ConfigurationException {
		return store.open(this, name, access, allowIntersection);
	}

	public Configuration createRootConfiguration(String name) throws ConfigurationException {
		return store.createRoot(this, name);
	}

	public void commit() throws ConfigurationException {
		store.commit(this);
	}

	public void rollback() throws ConfigurationException {
		store.release(this);
	}

	public void closeConfiguration(Configuration cfg) throws ConfigurationException {
		store.close(this, cfg);
	}

	/** Closes every configuration; changes not committed are dropped and the locks released. */
	public void closeAllConfigurations() throws ConfigurationException {
		store.release(this);
	}
}
