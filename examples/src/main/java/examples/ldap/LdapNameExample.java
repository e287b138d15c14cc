package examples.ldap;

import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.ILDAPDNSConfig;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvACOSPrepMessage;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.ldap.LDAPDNSManager;
import com.sap.nw.lm.aci.engine.base.api.util.customop.IOperationLogger;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.types.provisioning.lookup.DNSUpdateRequest;
import com.sap.nw.lm.aci.engine.base.types.provisioning.lookup.HostnameLookup;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.util.Collections;
import java.util.Locale;

import stubs.ldap.InMemoryDirectory;

/**
 * Host names in LDAP: starts the in-memory directory (port from the first argument, default a
 * free one) with a host entry, then, as the provisioning code does, checks the configuration of
 * the engine's LDAP name manager, adds a virtual host name and address, finds it by address and
 * by name, and deletes it; a wrong password ends the configuration check.
 */
public final class LdapNameExample {

	private static final String BASE = "dc=example,dc=com";

	public static void main(String[] args) throws Exception {
		InMemoryDirectoryServer ldap = InMemoryDirectory.start(args.length > 0 ? Integer.parseInt(args[0]) : 0, BASE,
				"cn=admin", "secret", InMemoryDirectory.posixSchema());
		try {
			// The organizational unit is added before the host entry because an LDAP entry's
			// parent has to exist first.
			ldap.add("dn: ou=hosts," + BASE, "objectClass: organizationalUnit", "ou: hosts");
			ldap.add("dn: cn=src.example.com,ou=hosts," + BASE, "objectClass: device", "objectClass: ipHost",
					"cn: src.example.com", "ipHostNumber: 10.0.0.1");
			String url = "ldap://127.0.0.1:" + ldap.getListenPort();
			System.out.println("directory: " + url + "/" + BASE);

			try {
				// Only testConfig runs on this manager; its failure is the expected outcome.
				new Manager(config(url, "wrong")).testConfig(Locale.ENGLISH);
			} catch (EngineBaseException e) {
				System.out.println("configuration check with a wrong password: " + e.getMessage());
			}
			Manager manager = new Manager(config(url, "secret"));
			manager.testConfig(Locale.ENGLISH);
			System.out.println("configuration check: passed");
			// The logger prints all four writeLogEntry variants the same way, dropping timestamp
			// and location, and ignores addMessage.
			manager.initialize(new IOperationLogger() {
				public void writeLogEntry(String severity, String message, long timeStamp) {
					System.out.println("  log " + severity + ": " + message);
				}

				public void writeLogEntry(String severity, String message) {
					System.out.println("  log " + severity + ": " + message);
				}

				public void writeLogEntry(String severity, String message, long timeStamp, String location) {
					System.out.println("  log " + severity + ": " + message);
				}

				public void writeLogEntry(String severity, String message, String location) {
					System.out.println("  log " + severity + ": " + message);
				}

				public void addMessage(ASProvACOSPrepMessage message) {
				}
			});
			try {
				HostnameLookup lookup = new HostnameLookup("vhost1.example.com", "10.0.0.7");
				lookup.setSrcIPAddress("10.0.0.1");
				DNSUpdateRequest request = new DNSUpdateRequest();
				request.setHostnameLookups(Collections.singletonList(lookup));
				manager.updateDNS(request);
				System.out.println("entry of 10.0.0.7: " + manager.find("ipHostNumber", "10.0.0.7"));
				System.out.println("entry of vhost1.example.com: " + manager.find("cn", "vhost1.example.com"));
				// The same request, now with setAdd(false), is sent again to undo the first
				// update; the last find shows what remains for 10.0.0.7.
				request.setAdd(false);
				manager.updateDNS(request);
				System.out.println("entry of 10.0.0.7 after the delete: " + manager.find("ipHostNumber", "10.0.0.7"));
			} finally {
				// The inner finally disconnects before the outer one shuts the directory down.
				manager.disconnect();
			}
		} finally {
			ldap.shutDown(true);
		}
	}

	/** The name manager, with its search by attribute open to the example. */
	private static final class Manager extends LDAPDNSManager {
		Manager(ILDAPDNSConfig config) {
			super(config);
		}

		/**
		 * Passes the attribute and value straight to getFilterIP and returns its string, for
		 * example for ipHostNumber 10.0.0.7.
		 */
		String find(String attribute, String value) throws EngineBaseException {
			return getFilterIP(attribute, value);
		}
	}

	/**
	 * Only the URL and password vary between the two managers; TLS is off, which matches the plain
	 * ldap URL built in main.
	 */
	private static ILDAPDNSConfig config(final String url, final String password) {
		return new ILDAPDNSConfig() {
			public String getName() {
				return "example directory";
			}

			public String getUrl() {
				return url;
			}

			public String getAdminDN() {
				return "cn=admin";
			}

			public String getAdminPassword() {
				return password;
			}

			public boolean isUseTLS() {
				return false;
			}

			public String getBaseDN() {
				return BASE;
			}

			public String getLdapTypeName() {
				return "LDAP";
			}

			// The comma-separated classes are the ones the seeded host entry uses, device and
			// ipHost, plus top.
			public String getObjectClasses() {
				return "top,device,ipHost";
			}
		};
	}
}
