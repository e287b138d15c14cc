package com.sap.nw.lm.aci.engine.base.api.util.connectivity.ldap;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvACOSPrepMessage;
import com.sap.nw.lm.aci.engine.base.api.util.customop.IOperationLogger;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.schema.Schema;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * In-memory directory on 127.0.0.1 (free port) with the base entry dc=example,dc=com, the
 * administrator cn=admin / secret, the containers ou=people and ou=groups, and the server's standard schema with the RFC 2307 classes.
 */
final class LdapTestServer implements AutoCloseable {

	static final String BASE = "dc=example,dc=com";
	static final String ADMIN = "cn=admin";
	static final String PASSWORD = "secret";

	/** The RFC 2307 host and POSIX definitions the standard schema lacks. */
	private static final String[] RFC2307 = { "dn: cn=schema", "objectClass: top", "objectClass: ldapSubentry",
			"objectClass: subschema", "cn: schema",
			"attributeTypes: ( 1.3.6.1.1.1.1.0 NAME 'uidNumber' EQUALITY integerMatch SYNTAX 1.3.6.1.4.1.1466.115.121.1.27 SINGLE-VALUE )",
			"attributeTypes: ( 1.3.6.1.1.1.1.1 NAME 'gidNumber' EQUALITY integerMatch SYNTAX 1.3.6.1.4.1.1466.115.121.1.27 SINGLE-VALUE )",
			"attributeTypes: ( 1.3.6.1.1.1.1.2 NAME 'gecos' EQUALITY caseIgnoreIA5Match SYNTAX 1.3.6.1.4.1.1466.115.121.1.26 SINGLE-VALUE )",
			"attributeTypes: ( 1.3.6.1.1.1.1.3 NAME 'homeDirectory' EQUALITY caseExactIA5Match SYNTAX 1.3.6.1.4.1.1466.115.121.1.26 SINGLE-VALUE )",
			"attributeTypes: ( 1.3.6.1.1.1.1.4 NAME 'loginShell' EQUALITY caseExactIA5Match SYNTAX 1.3.6.1.4.1.1466.115.121.1.26 SINGLE-VALUE )",
			"attributeTypes: ( 1.3.6.1.1.1.1.12 NAME 'memberUid' EQUALITY caseExactIA5Match SYNTAX 1.3.6.1.4.1.1466.115.121.1.26 )",
			"attributeTypes: ( 1.3.6.1.1.1.1.19 NAME 'ipHostNumber' EQUALITY caseIgnoreIA5Match SYNTAX 1.3.6.1.4.1.1466.115.121.1.26{128} )",
			"objectClasses: ( 1.3.6.1.1.1.2.0 NAME 'posixAccount' SUP top AUXILIARY MUST ( cn $ uid $ uidNumber $ gidNumber $ homeDirectory ) MAY ( userPassword $ loginShell $ gecos $ description ) )",
			"objectClasses: ( 1.3.6.1.1.1.2.2 NAME 'posixGroup' SUP top STRUCTURAL MUST ( cn $ gidNumber ) MAY ( userPassword $ memberUid $ description ) )",
			"objectClasses: ( 1.3.6.1.1.1.2.6 NAME 'ipHost' SUP top AUXILIARY MUST ( cn $ ipHostNumber ) MAY ( l $ description $ manager ) )" };

	final InMemoryDirectoryServer server;

	LdapTestServer(String... ldif) throws Exception {
		this(Schema.mergeSchemas(Schema.getDefaultStandardSchema(), new Schema(new Entry(RFC2307))), ldif);
	}

	/** A directory with that schema (null: none, nothing checked). */
	LdapTestServer(Schema schema, String... ldif) throws Exception {
		InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig(BASE);
		cfg.setSchema(schema);
		cfg.addAdditionalBindCredentials(ADMIN, PASSWORD);
		cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		server = new InMemoryDirectoryServer(cfg);
		server.add("dn: " + BASE, "objectClass: top", "objectClass: domain", "dc: example");
		server.add("dn: ou=people," + BASE, "objectClass: organizationalUnit", "ou: people");
		server.add("dn: ou=groups," + BASE, "objectClass: organizationalUnit", "ou: groups");
		List<String> lines = new ArrayList<String>();
		for (String line : ldif) {
			if (line.isEmpty()) {
				server.add(lines.toArray(new String[0]));
				lines.clear();
			} else {
				lines.add(line);
			}
		}
		if (!lines.isEmpty()) {
			server.add(lines.toArray(new String[0]));
		}
		server.startListening();
	}

	String url() {
		return "ldap://127.0.0.1:" + server.getListenPort();
	}

	public void close() {
		server.shutDown(true);
	}

	/** Collects the log entries an LDAP manager writes. */
	static final class Log implements IOperationLogger {
		final List<String> entries = new ArrayList<String>();

		public void writeLogEntry(String severity, String message, long timeStamp) {
			entries.add(severity + " " + message);
		}

		public void writeLogEntry(String severity, String message) {
			entries.add(severity + " " + message);
		}

		public void writeLogEntry(String severity, String message, long timeStamp, String location) {
			entries.add(severity + " " + message);
		}

		public void writeLogEntry(String severity, String message, String location) {
			entries.add(severity + " " + message);
		}

		public void addMessage(ASProvACOSPrepMessage newMessage) {
		}
	}
}
