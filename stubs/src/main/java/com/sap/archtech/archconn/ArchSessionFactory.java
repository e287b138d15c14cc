/*
 * Stand-in for the archiving connector's session factory: opens sessions on the XML data
 * archiving service (here the in-memory stubs.archstore.ArchiveStore) for a user and archiving set.
 */
package com.sap.archtech.archconn;

public final class ArchSessionFactory {

	private static final ArchSessionFactory INSTANCE = new ArchSessionFactory();

	private ArchSessionFactory() {
	}

	public static ArchSessionFactory getSessionFactory() {
		return INSTANCE;
	}

	public ArchSession getSession(String user, String archSetName) {
		if (user == null || archSetName == null) {
			throw new IllegalArgumentException("A session needs a user and an archiving set");
		}
		return new ArchSession(user, archSetName);
	}
}
