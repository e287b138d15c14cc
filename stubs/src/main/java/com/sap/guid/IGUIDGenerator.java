/*
 * Stand-in for the application server's GUID library (com.sap.guid): creates GUIDs.
 */
package com.sap.guid;

public interface IGUIDGenerator {

	/**
	 * @return a new random GUID
	 */
	IGUID createGUID();

	/**
	 * @return the GUID of the given 16 bytes
	 */
	IGUID createGUID(byte[] bytes) throws GUIDFormatException;

	/**
	 * @return the GUID of the given 32 hex digits
	 */
	IGUID parseHexGUID(String hex) throws GUIDFormatException;
}
