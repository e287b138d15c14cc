/*
 * Stand-in for the application server's destination API (com.sap.security.core.server.destinations.api):
 * a named destination kept in the DestinationService store.
 */
package com.sap.security.core.server.destinations.api;

public interface Destination {

	String getName();
}
