/*
 * Stand-in for the archiving connector's URI of a collection or resource in the archive store:
 * an absolute path of segments separated by "/".
 */
package com.sap.archtech.archconn.util;

public class URI {

	private final String path;

	public URI(String path) {
		if (path == null || !path.startsWith("/")) {
			throw new IllegalArgumentException("Not an absolute archive path: " + path);
		}
		this.path = path;
	}

	@Override
	public String toString() {
		return path;
	}
}
