/*
 * Stand-in for the application server's configuration manager: one node of the configuration
 * tree (sub-configurations, config entries, files and the entries of its property sheet).
 */
package com.sap.engine.frame.core.configuration;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

class ConfigurationNode implements Serializable {

	private static final long serialVersionUID = 1L;

	/** One entry of a property sheet. */
	static final class Property implements Serializable {
		private static final long serialVersionUID = 1L;
		final String name;
		final boolean secure;
		final String description;
		Object value;

		Property(String name, Object value, String description, boolean secure) {
			this.name = name;
			this.value = value;
			this.description = description;
			this.secure = secure;
		}
	}

	final String name;
	ConfigurationNode parent;
	boolean deleted;
	final Map<String, ConfigurationNode> children = new LinkedHashMap<String, ConfigurationNode>();
	final Map<String, Object> entries = new LinkedHashMap<String, Object>();
	final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	final Map<String, Property> properties = new LinkedHashMap<String, Property>();

	ConfigurationNode(String name) {
		this.name = name;
	}

	ConfigurationNode copy(ConfigurationNode newParent) {
		ConfigurationNode copy = new ConfigurationNode(name);
		copy.parent = newParent;
		copy.entries.putAll(entries);
		for (Map.Entry<String, byte[]> file : files.entrySet()) {
			copy.files.put(file.getKey(), file.getValue().clone());
		}
		for (Property p : properties.values()) {
			copy.properties.put(p.name, new Property(p.name, p.value, p.description, p.secure));
		}
		for (ConfigurationNode child : children.values()) {
			copy.children.put(child.name, child.copy(copy));
		}
		return copy;
	}

	/** The node at the given path segments below this one, or null. */
	ConfigurationNode find(String[] segments, int from) {
		ConfigurationNode node = this;
		for (int i = from; i < segments.length && node != null; i++) {
			node = node.children.get(segments[i]);
		}
		return (node == null || node.deleted) ? null : node;
	}

	void relinkChildren() {
		for (ConfigurationNode child : children.values()) {
			child.parent = this;
			child.relinkChildren();
		}
	}
}
