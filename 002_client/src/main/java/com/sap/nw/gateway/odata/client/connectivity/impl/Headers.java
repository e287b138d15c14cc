package com.sap.nw.gateway.odata.client.connectivity.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP headers: each name maps to its values. Names are compared without regard to case, as HTTP
 * wants, and keep the spelling they were first stored with. A null name is allowed (the status line
 * of a response is stored under it).
 */
public class Headers extends LinkedHashMap<String, List<String>> {

	private static final long serialVersionUID = 1L;

	public Headers() {
		super();
	}

	/**
	 * Sets the header to this single value, replacing any values it had.
	 */
	public void put(String name, String value) {
		List<String> values = new ArrayList<String>();
		values.add(value);
		put(name, values);
	}

	/**
	 * Adds a value to the header, after any values it has (e.g. one Set-Cookie line of several).
	 */
	public void add(String name, String value) {
		List<String> values = get(name);
		if (values == null) {
			put(name, value);
		} else {
			values.add(value);
		}
	}

	/**
	 * The first value of the header, or null when it is absent.
	 */
	public String getFirst(String name) {
		List<String> values = get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	@Override
	public List<String> put(String name, List<String> values) {
		return super.put(storedName(name), values);
	}

	@Override
	public void putAll(Map<? extends String, ? extends List<String>> headers) {
		for (Map.Entry<? extends String, ? extends List<String>> header : headers.entrySet()) {
			put(header.getKey(), header.getValue());
		}
	}

	@Override
	public List<String> get(Object name) {
		return super.get(storedName(name));
	}

	@Override
	public boolean containsKey(Object name) {
		return super.containsKey(storedName(name));
	}

	@Override
	public List<String> remove(Object name) {
		return super.remove(storedName(name));
	}

	/**
	 * The stored spelling of a name that equals the given one ignoring case, else the name itself.
	 */
	@SuppressWarnings("unchecked")
	private <K> K storedName(K name) {
		if (name instanceof String) {
			for (String stored : keySet()) {
				if (stored != null && stored.equalsIgnoreCase((String) name)) {
					return (K) stored;
				}
			}
		}
		return name;
	}
}
