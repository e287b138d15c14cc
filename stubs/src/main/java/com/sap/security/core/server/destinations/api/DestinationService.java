/*
 * Stand-in for the application server's destination service (com.sap.security.core.server.destinations.api):
 * an in-memory store of destinations by type ("HTTP", "RFC", ...) and name. The server binds it in naming under
 * "tc~sec~destinations~service" (DestinationServiceLocator finds it there); here the caller binds it into the
 * naming stand-in.
 */
package com.sap.security.core.server.destinations.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DestinationService {

	private final Map<String, Destination> destinations = new ConcurrentHashMap<String, Destination>();

	/** Stores a new destination under its type and name; a destination of that name must not exist yet. */
	public void storeDestination(String type, Destination destination) throws DestinationException {
		if (destinations.putIfAbsent(key(type, destination.getName()), snapshot(destination)) != null) {
			throw new DestinationException(DestinationException.ALREADY_EXISTS,
					"Destination '" + destination.getName() + "' of type " + type + " already exists");
		}
	}

	/** Replaces the stored destination of that type and name, which must exist. */
	public void updateDestination(String type, Destination destination) throws DestinationException {
		if (destinations.replace(key(type, destination.getName()), snapshot(destination)) == null) {
			throw new DestinationException(DestinationException.NOT_FOUND,
					"Destination '" + destination.getName() + "' of type " + type + " does not exist");
		}
	}

	/** The stored destination of this type and name, or null when there is none. */
	public Destination getDestination(String type, String name) {
		Destination destination = destinations.get(key(type, name));
		return destination == null ? null : snapshot(destination);
	}

	public boolean existsDestination(String type, String name) {
		return destinations.containsKey(key(type, name));
	}

	/** A new, empty destination of the type, to be filled and stored. */
	public Destination createDestination(String type) throws DestinationException {
		if (RFCDestination.TYPE.equals(type)) {
			return new RFCDestinationImpl();
		}
		throw new DestinationException(DestinationException.UNKNOWN_TYPE, "Destinations of type " + type + " cannot be created here");
	}

	public void removeDestination(String type, String name) throws DestinationException {
		if (destinations.remove(key(type, name)) == null) {
			throw new DestinationException(DestinationException.NOT_FOUND, "Destination '" + name + "' of type " + type + " does not exist");
		}
	}

	public List<String> getDestinationNames(String type) {
		List<String> names = new ArrayList<String>();
		for (Map.Entry<String, Destination> entry : destinations.entrySet()) {
			if (entry.getKey().startsWith(type + "/")) {
				names.add(entry.getValue().getName());
			}
		}
		return names;
	}

	private static String key(String type, String name) {
		return type + "/" + name;
	}

	/** RFC destinations are kept and handed out as copies, as the server persists them. */
	private static Destination snapshot(Destination destination) {
		return destination instanceof RFCDestinationImpl ? ((RFCDestinationImpl) destination).copy() : destination;
	}
}
