/*
 * Stand-in for the archiving connector's session: a user's connection to the archiving service
 * for one archiving set; it creates the commands and is closed after use.
 */
package com.sap.archtech.archconn;

public class ArchSession {

	private final String user;
	private final String archSetName;
	private boolean closed;

	ArchSession(String user, String archSetName) {
		this.user = user;
		this.archSetName = archSetName;
	}

	public ArchCommand createCommand(String command) {
		if (closed) {
			throw new IllegalStateException("Session of " + user + " for " + archSetName + " is closed");
		}
		return new ArchCommand(this, command);
	}

	String getUser() {
		return user;
	}

	boolean isClosed() {
		return closed;
	}

	public void close() {
		closed = true;
	}
}
