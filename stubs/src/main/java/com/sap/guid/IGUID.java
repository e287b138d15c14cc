/*
 * Stand-in for the application server's GUID library (com.sap.guid): a 16-byte GUID.
 */
package com.sap.guid;

public interface IGUID {

	/**
	 * @return a copy of the 16 bytes
	 */
	byte[] toBytes();

	/**
	 * @return the 32 hex digits (upper case)
	 */
	String toHexString();
}
