/*
 * Runs the engine's LDAP user manager against an in-memory directory seeded with people and groups
 * containers, the groups sapsys (gid 1000) and abcshm (gid 1001, member abcadm), and the posix
 * account abcadm (uid 1500). After testConfig and initialize with a console logger, main lists the
 * groups and calls copySIDUser with an empty LinkedHashMap, whose groups are then printed as to
 * create or existing. The copied User has its password checked twice and is created together with
 * those groups, read back by name and by id, and deleted. A last read ends in
 * UserNotFoundException. Disconnect and shutdown run in finally blocks.
 */
package examples.ldap;

import com.sap.nw.lm.aci.engine.api.base.provisioning.IUserManager;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.ILDAPUserConfig;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvACOSPrepMessage;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.ldap.LDAPUserManager;
import com.sap.nw.lm.aci.engine.base.api.util.customop.IOperationLogger;
import com.sap.nw.lm.aci.engine.base.api.util.exception.UserNotFoundException;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.Group;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.User;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import stubs.ldap.InMemoryDirectory;

/**
 * Users in LDAP: starts the in-memory directory (port from the first argument, default a free one)
 * with the administrator abcadm of SID ABC and its groups, then, as the provisioning code does,
 * checks the configuration of the engine's LDAP user manager, lists the groups, copies abcadm to
 * SID XYZ (user and groups), checks and sets its password, creates it, reads it by name and id,
 * and deletes it.
 */
public final class LdapUserExample {

	private static final String BASE = "dc=example,dc=com";

	public static void main(String[] args) throws Exception {
		InMemoryDirectoryServer ldap = InMemoryDirectory.start(args.length > 0 ? Integer.parseInt(args[0]) : 0, BASE,
				"cn=admin", "secret", InMemoryDirectory.posixSchema());
		try {
			ldap.add("dn: ou=people," + BASE, "objectClass: organizationalUnit", "ou: people");
			ldap.add("dn: ou=groups," + BASE, "objectClass: organizationalUnit", "ou: groups");
			// abcadm belongs to sapsys through its primary gidNumber 1000 and to abcshm through
			// memberUid, so both kinds of membership are present.
			ldap.add("dn: cn=sapsys,ou=groups," + BASE, "objectClass: posixGroup", "cn: sapsys", "gidNumber: 1000");
			ldap.add("dn: cn=abcshm,ou=groups," + BASE, "objectClass: posixGroup", "cn: abcshm", "gidNumber: 1001", "memberUid: abcadm");
			ldap.add("dn: uid=abcadm,ou=people," + BASE, "objectClass: inetOrgPerson", "objectClass: posixAccount", "uid: abcadm",
					"cn: abcadm", "sn: ABC administrator", "uidNumber: 1500", "gidNumber: 1000", "homeDirectory: /home/abcadm",
					"loginShell: /bin/csh");
			String url = "ldap://127.0.0.1:" + ldap.getListenPort();
			System.out.println("directory: " + url + "/" + BASE);

			// Held as IUserManager, so only interface methods are used below.
			IUserManager manager = new LDAPUserManager(config(url));
			manager.testConfig(Locale.ENGLISH);
			System.out.println("configuration check: passed");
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
				for (Group group : manager.getAllGroups()) {
					System.out.println("group " + group.getGroupId() + " gid " + group.getGidNumber());
				}
				// A LinkedHashMap keeps the order in which groups are put in, so the printout and
				// the later creation follow that order.
				Map<String, Group> groups = new LinkedHashMap<String, Group>();
				// abcadm is copied from SID abc to xyz; the user read back later is xyzadm, so the
				// copy's name follows the new SID.
				User target = manager.copySIDUser("abcadm", "abc", "xyz", groups, new ArrayList<User>(), false, false);
				System.out.println("copied: " + target);
				for (Group group : groups.values()) {
					System.out.println("  group " + group.getGroupId() + (group.isCreate() ? " to create" : " exists"));
				}
				target.setPassword("xyz");
				// The result of the first check is dereferenced for its issue id, so this short
				// password is expected to report an issue; the second result is printed whole.
				System.out.println("password 'xyz': " + manager.checkPasswordValidity(target).getSysProvIssueId());
				target.setPassword("xyz-secret");
				System.out.println("password 'xyz-secret': " + manager.checkPasswordValidity(target));
				// The single user and the groups gathered by the copy are created together in one
				// collection.
				manager.createUserCollection(manager.createUserMgmtObjectCollection(Collections.singletonList(target), groups.values()), null);
				User created = manager.getUser("xyzadm", null);
				System.out.println("read by name: " + created + ", groups " + created.getMemberOfGroups());
				// The id comes from the user read by name, so both reads return the same entry.
				System.out.println("read by id " + created.getId() + ": " + manager.getUserById(null, created.getId()));
				System.out.println("deleted: " + manager.deleteUser(created.getId()));
				// After the delete, a read by name is expected to throw UserNotFoundException.
				try {
					manager.getUser("xyzadm", null);
				} catch (UserNotFoundException e) {
					System.out.println("read after the delete: " + e.getMessage());
				}
			} finally {
				manager.disconnect();
			}
		} finally {
			ldap.shutDown(true);
		}
	}

	/**
	 * The uid and gid ranges are both 2000-3000, so any number taken from them differs from the
	 * seeded 1000, 1001 and 1500.
	 */
	private static ILDAPUserConfig config(final String url) {
		return new ILDAPUserConfig() {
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
				return "secret";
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

			public String getUidNumberRange() {
				return "2000-3000";
			}

			public String getGidNumberRange() {
				return "2000-3000";
			}
		};
	}
}
