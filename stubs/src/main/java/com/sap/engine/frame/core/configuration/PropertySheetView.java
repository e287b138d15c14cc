/*
 * Stand-in for the application server's configuration manager: the property sheet of one
 * configuration node, changeable only through a configuration opened for writing.
 */
package com.sap.engine.frame.core.configuration;

import com.sap.engine.frame.core.configuration.addons.PropertyEntry;
import com.sap.engine.frame.core.configuration.addons.PropertySheet;

import java.util.Properties;

/**
 * Exposes the properties of one configuration node as a property sheet, taking the configuration's
 * lock around reads and changes of the node's property map. Creating, deleting and setting values
 * first call checkWrite on the configuration, while reads do not. Entries wrap the node's own
 * Property objects, so a value set through an entry changes the node itself.
 */
class PropertySheetView implements PropertySheet {

	private final Configuration cfg;
	private final ConfigurationNode node;

	PropertySheetView(Configuration cfg, ConfigurationNode node) {
		this.cfg = cfg;
		this.node = node;
	}

	private class Entry implements PropertyEntry {
		private final ConfigurationNode.Property property;

		Entry(ConfigurationNode.Property property) {
			this.property = property;
		}

		@Override
		public String getName() {
			return property.name;
		}

		@Override
		public Object getValue() {
			synchronized (lock()) {
				return property.value;
			}
		}

		@Override
		public boolean isSecure() {
			return property.secure;
		}

		@Override
		public void setValue(Object value) throws ConfigurationException {
			synchronized (lock()) {
				cfg.checkWrite();
				property.value = value;
			}
		}
	}

	private Object lock() {
		return cfg.getLock();
	}

	@Override
	public Properties getProperties() throws ConfigurationException {
		synchronized (lock()) {
			Properties props = new Properties();
			for (ConfigurationNode.Property p : node.properties.values()) {
				if (p.value != null) {
					props.put(p.name, p.value);
				}
			}
			return props;
		}
	}

	@Override
	public PropertyEntry[] getAllPropertyEntries() throws ConfigurationException {
		synchronized (lock()) {
			PropertyEntry[] entries = new PropertyEntry[node.properties.size()];
			int i = 0;
			for (ConfigurationNode.Property p : node.properties.values()) {
				entries[i++] = new Entry(p);
			}
			return entries;
		}
	}

	@Override
	public boolean existsPropertyEntry(String name) throws ConfigurationException {
		synchronized (lock()) {
			return node.properties.containsKey(name);
		}
	}

	@Override
	public PropertyEntry getPropertyEntry(String name) throws ConfigurationException {
		synchronized (lock()) {
			ConfigurationNode.Property p = node.properties.get(name);
			if (p == null) {
				throw new NameNotFoundException("Property entry " + name + " of " + cfg.getPath() + " does not exist");
			}
			return new Entry(p);
		}
	}

	@Override
	public void deletePropertyEntry(String name) throws ConfigurationException {
		synchronized (lock()) {
			cfg.checkWrite();
			if (node.properties.remove(name) == null) {
				throw new NameNotFoundException("Property entry " + name + " of " + cfg.getPath() + " does not exist");
			}
		}
	}

	@Override
	public void deleteAllPropertyEntries() throws ConfigurationException {
		synchronized (lock()) {
			cfg.checkWrite();
			node.properties.clear();
		}
	}

	@Override
	public PropertyEntry createPropertyEntry(String name, Object value, String description)
			throws ConfigurationException {
		return create(name, value, description, false);
	}

	@Override
	public PropertyEntry createSecurePropertyEntry(String name, Object value, String description)
			throws ConfigurationException {
		return create(name, value, description, true);
	}

	private PropertyEntry create(String name, Object value, String description, boolean secure)
			throws ConfigurationException {
		synchronized (lock()) {
			cfg.checkWrite();
			if (node.properties.containsKey(name)) {
				throw new NameAlreadyExistsException("Property entry " + name + " of " + cfg.getPath() + " already exists");
			}
			ConfigurationNode.Property p = new ConfigurationNode.Property(name, value, description, secure);
			node.properties.put(name, p);
			return new Entry(p);
		}
	}
}
