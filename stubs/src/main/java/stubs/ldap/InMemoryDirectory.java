/*
 * Starts the served in-memory LDAP server (UnboundID) for a directory the engine's LDAP managers
 * work on: on 127.0.0.1, with one base entry, an administrator allowed to bind with a password,
 * and the server's standard schema plus the RFC 2307 host and POSIX classes it lacks (or no schema
 * at all, so that entries of other directories, e.g. Active Directory users, can be added).
 *
 * Start: java stubs.ldap.InMemoryDirectory <port> <base DN> <admin DN> <password>   (port 0: any free port)
 */
package stubs.ldap;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.RDN;
import com.unboundid.ldap.sdk.schema.Schema;
import com.unboundid.ldif.LDIFException;

import java.net.InetAddress;

public final class InMemoryDirectory {

	/** The RFC 2307 definitions the standard schema lacks. */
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

	private InMemoryDirectory() {
	}

	/** The standard schema with the RFC 2307 classes. */
	public static Schema posixSchema() throws LDAPException, LDIFException {
		return Schema.mergeSchemas(Schema.getDefaultStandardSchema(), new Schema(new Entry(RFC2307)));
	}

	/**
	 * A started server on 127.0.0.1 (port 0: a free one) with the base entry (a domain) and the
	 * administrator; schema null: none, nothing checked.
	 */
	public static InMemoryDirectoryServer start(int port, String baseDN, String adminDN, String password, Schema schema)
			throws LDAPException, LDIFException {
		InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig(baseDN);
		cfg.addAdditionalBindCredentials(adminDN, password);
		cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), port, null));
		cfg.setSchema(schema);
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(cfg);
		RDN rdn = new Entry(baseDN).getParsedDN().getRDN();
		server.add("dn: " + baseDN, "objectClass: top", "objectClass: domain", rdn.getAttributeNames()[0] + ": " + rdn.getAttributeValues()[0]);
		server.startListening();
		return server;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 4) {
			System.err.println("usage: InMemoryDirectory <port> <base DN> <admin DN> <password>");
			System.exit(2);
		}
		InMemoryDirectoryServer server = start(Integer.parseInt(args[0]), args[1], args[2], args[3], posixSchema());
		System.out.println("in-memory directory listening on ldap://127.0.0.1:" + server.getListenPort() + "/" + args[1]);
	}
}
