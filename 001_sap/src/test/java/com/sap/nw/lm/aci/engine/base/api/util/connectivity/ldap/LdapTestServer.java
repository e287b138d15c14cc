/*
 * Wraps an in-memory directory from the UnboundID library for the LDAP tests. The constructors
 * start it, add the two fixed containers and then the caller's LDIF records; url reports the plain
 * address, and close shuts the server down so it can be used in try-with-resources. The nested Log
 * implements the operation logger and keeps each entry as severity, a space and the message, which
 * tests then search with exact strings.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.ldap;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvACOSPrepMessage;
import com.sap.nw.lm.aci.engine.base.api.util.customop.IOperationLogger;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.schema.Schema;

import java.util.ArrayList;
import java.util.List;

import stubs.ldap.InMemoryDirectory;

/**
 * The in-memory directory on 127.0.0.1 (free port) with the base entry dc=example,dc=com, the
 * administrator cn=admin / secret, the containers ou=people and ou=groups, and the server's
 * standard schema with the RFC 2307 classes.
 */
public final class LdapTestServer implements AutoCloseable {

	static final String BASE = "dc=example,dc=com";
	static final String ADMIN = "cn=admin";
	static final String PASSWORD = "secret";

	/**
	 * Package-visible so tests can read entries directly and check what a manager wrote.
	 */
	final InMemoryDirectoryServer server;

	LdapTestServer(String... ldif) throws Exception {
		// The posix schema is the default; pass another schema, or null, to change that.
		this(InMemoryDirectory.posixSchema(), ldif);
	}

	/** A directory with that schema (null: none, nothing checked). */
	LdapTestServer(Schema schema, String... ldif) throws Exception {
		server = InMemoryDirectory.start(0, BASE, ADMIN, PASSWORD, schema);
		// The containers go in before the caller's records, which may be placed beneath them.
		server.add("dn: ou=people," + BASE, "objectClass: organizationalUnit", "ou: people");
		server.add("dn: ou=groups," + BASE, "objectClass: organizationalUnit", "ou: groups");
		// Empty strings separate records, and each run of non-empty lines is added as one entry,
		// e.g. ["dn: a", "x: 1", "", "dn: b"] adds two entries.
		List<String> lines = new ArrayList<String>();
		for (String line : ldif) {
			if (line.isEmpty()) {
				server.add(lines.toArray(new String[0]));
				lines.clear();
			} else {
				lines.add(line);
			}
		}
		// Flushes the final record, so the list needs no trailing empty string.
		if (!lines.isEmpty()) {
			server.add(lines.toArray(new String[0]));
		}
	}

	String url() {
		return "ldap://127.0.0.1:" + server.getListenPort();
	}

	public void close() {
		// true also closes client connections that are still open.
		server.shutDown(true);
	}

	/** Collects the log entries an LDAP manager writes. */
	public static final class Log implements IOperationLogger {
		/**
		 * Public and mutable so tests can search the entries and print them in failure messages.
		 */
		public final List<String> entries = new ArrayList<String>();

		public void writeLogEntry(String severity, String message, long timeStamp) {
			entries.add(severity + " " + message);
		}

		public void writeLogEntry(String severity, String message) {
			entries.add(severity + " " + message);
		}

		/**
		 * Every overload drops time stamps and locations, so entries compare by severity and
		 * message alone.
		 */
		public void writeLogEntry(String severity, String message, long timeStamp, String location) {
			entries.add(severity + " " + message);
		}

		public void writeLogEntry(String severity, String message, String location) {
			entries.add(severity + " " + message);
		}

		/**
		 * Messages are ignored and never reach entries.
		 */
		public void addMessage(ASProvACOSPrepMessage newMessage) {
		}
	}
}
