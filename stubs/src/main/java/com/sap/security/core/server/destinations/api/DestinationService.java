/*
 * Stand-in for the application server's destination service (com.sap.security.core.server.destinations.api):
 * an in-memory store of destinations by type ("HTTP", ...) and name. The server binds it in naming under
 * "tc~sec~destinations~service"; here the caller binds it into the naming stand-in.
 */
package com.sap.security.core.server.destinations.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DestinationService {

	private final Map<String, Destination> destinations = new ConcurrentHashMap<String, Destination>();

	/** Stores the destination under its type and name, replacing one of the same name. */
	public void storeDestination(String type, Destination destination) {
		destinations.put(type + "/" + destination.getName(), destination);
	}

	/** The stored destination of this type and name, or null when there is none. */
	public Destination getDestination(String type, String name) {
		return destinations.get(type + "/" + name);
	}
}
