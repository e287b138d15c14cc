/*
 * Stand-in for the application server's configuration manager: one configuration as a handler
 * sees it, with its sub-configurations, config entries, files and property sheet. Opened for
 * writing it works on the handler's private copy; opened for reading on the committed tree.
 */
package com.sap.engine.frame.core.configuration;

import com.sap.engine.frame.core.configuration.addons.PropertySheet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A handle over one ConfigurationNode. Reads only check that the node and its ancestors are not
 * marked deleted. Changes also need the handle to be opened for writing, and its top node must
 * still be one of the handler's locked copies, so after commit, rollback or closeAllConfigurations
 * the same handle refuses changes. Every operation synchronizes on the factory that owns the
 * handler. Sub-configuration handles inherit the writable flag, except the one returned by
 * createSubConfiguration, which is always writable.
 */
public class Configuration {

	/** The meta data of a configuration. */
	public static class MetaData {
		private final String name;

		MetaData(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private final ConfigurationHandler handler;
	private final ConfigurationNode node;
	private final String path;
	private final boolean writable;

	Configuration(ConfigurationHandler handler, ConfigurationNode node, String path, boolean writable) {
		this.handler = handler;
		this.node = node;
		this.path = path;
		this.writable = writable;
	}

	/** The monitor guarding the store's state. */
	Object getLock() {
		return handler.getStore();
	}

	/** Fails unless this configuration may be changed now. */
	void checkWrite() throws ConfigurationException {
		if (!writable) {
			throw new NoWriteAccessException("Configuration " + path + " is opened for reading only");
		}
		checkExists();
		ConfigurationNode top = node;
		while (top.parent != null) {
			top = top.parent;
		}
		if (!handler.locked.containsValue(top)) {
			throw new ConfigurationException("Configuration " + path + " is no longer open in its handler");
		}
	}

	private void checkExists() throws ConfigurationException {
		for (ConfigurationNode n = node; n != null; n = n.parent) {
			if (n.deleted) {
				throw new NameNotFoundException("Configuration " + path + " was deleted");
			}
		}
	}

	public String getPath() {
		return path;
	}

	public MetaData getMetaData() {
		return new MetaData(node.name);
	}

	public PropertySheet getPropertySheetInterface() throws ConfigurationException {
		synchronized (getLock()) {
			checkExists();
			return new PropertySheetView(this, node);
		}
	}

	public boolean existsSubConfiguration(String name) throws ConfigurationException {
		synchronized (getLock()) {
			checkExists();
			return node.children.containsKey(name);
		}
	}

	public Configuration getSubConfiguration(String name) throws ConfigurationException {
		synchronized (getLock()) {
			checkExists();
			ConfigurationNode child = node.children.get(name);
			if (child == null) {
				throw new NameNotFoundException("Sub-configuration " + name + " of " + path + " does not exist");
			}
			return new Configuration(handler, child, path + "/" + name, writable);
		}
	}

	public Configuration createSubConfiguration(String name) throws ConfigurationException {
		synchronized (getLock()) {
			checkWrite();
			if (name == null || name.isEmpty() || name.contains("/")) {
				throw new ConfigurationException("Invalid sub-configuration name: " + name);
			}
			if (node.children.containsKey(name)) {
				throw new NameAlreadyExistsException("Sub-configuration " + name + " of " + path + " already exists");
			}
			ConfigurationNode child = new ConfigurationNode(name);
			child.parent = node;
			node.children.put(name, child);
			return new Configuration(handler, child, path + "/" + name, true);
		}
	}

	/** Creates a sub-configuration; every type holds a property sheet here. */
	public Configuration createSubConfiguration(String name, int type) throws ConfigurationException {
		return createSubConfiguration(name);
	}

	public Map<String, Configuration> getAllSubConfigurations() throws ConfigurationException {
		synchronized (getLock()) {
			checkExists();
			Map<String, Configuration> result = new LinkedHashMap<String, Configuration>();
			for (ConfigurationNode child : node.children.values()) {
				result.put(child.name, new Configuration(handler, child, path + "/" + child.name, writable));
			}
			return result;
		}
	}

	public String[] getAllSubConfigurationNames() throws ConfigurationException {
		synchronized (getLock()) {
			checkExists();
			return node.children.keySet().toArray(new String[0]);
		}
	}

	public void deleteConfiguration() throws ConfigurationException {
		synchronized (getLock()) {
			checkWrite();
			if (node.parent != null) {
				node.parent.children.remove(node.name);
				node.parent = null;
			}
			node.deleted = true;
		}
	}

	public Object getConfigEntry(String name) throws ConfigurationException {
		synchronized (getLock()) {
			checkExists();
			if (!node.entries.containsKey(name)) {
				throw new NameNotFoundException("Config entry " + name + " of " + path + " does not exist");
			}
			return node.entries.get(name);
		}
	}

	/** Sets the entry; a missing entry is created only if create is set. */
	public void modifyConfigEntry(String name, Object value, boolean create) throws ConfigurationException {
		synchronized (getLock()) {
			checkWrite();
			if (!create && !node.entries.containsKey(name)) {
				throw new NameNotFoundException("Config entry " + name + " of " + path + " does not exist");
			}
			node.entries.put(name, value);
		}
	}

	public void deleteConfigEntry(String name) throws ConfigurationException {
		synchronized (getLock()) {
			checkWrite();
			if (!node.entries.containsKey(name)) {
				throw new NameNotFoundException("Config entry " + name + " of " + path + " does not exist");
			}
			node.entries.remove(name);
		}
	}

	public void addFileAsStream(String name, InputStream content) throws ConfigurationException {
		synchronized (getLock()) {
			checkWrite();
			if (node.files.containsKey(name)) {
				throw new NameAlreadyExistsException("File " + name + " of " + path + " already exists");
			}
			node.files.put(name, read(content));
		}
	}

	public void updateFileAsStream(String name, InputStream content) throws ConfigurationException {
		synchronized (getLock()) {
			checkWrite();
			if (!node.files.containsKey(name)) {
				throw new NameNotFoundException("File " + name + " of " + path + " does not exist");
			}
			node.files.put(name, read(content));
		}
	}

	/** A stream over a copy of the stored file. */
	public InputStream getFileFromCopy(String name) throws ConfigurationException {
		synchronized (getLock()) {
			checkExists();
			byte[] content = node.files.get(name);
			if (content == null) {
				throw new NameNotFoundException("File " + name + " of " + path + " does not exist");
			}
			return new ByteArrayInputStream(content.clone());
		}
	}

	public void deleteFile(String name) throws ConfigurationException {
		synchronized (getLock()) {
			checkWrite();
			if (node.files.remove(name) == null) {
				throw new NameNotFoundException("File " + name + " of " + path + " does not exist");
			}
		}
	}

	private static byte[] read(InputStream in) throws ConfigurationException {
		try {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new ConfigurationException("Cannot read file content", e);
		}
	}
}
