/*
 * Drives the LDAP user manager from ProvisionHelper against in-memory directories holding posix or
 * AD-type users and groups, with users under ou=people and groups under ou=groups. Each test seeds
 * a server from LDIF, initializes the manager with a collecting log, and disconnects in finally,
 * after which try-with-resources shuts the server down. The main flow starts with copySIDUser,
 * which builds an unsaved target user from a source user with the old SID replaced by the new one
 * and fills a caller-owned map of groups. createUserMgmtObjectCollection and createUserCollection
 * then write the user and the groups marked for creation. Results are read back through the
 * manager and straight from the server entries.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.ldap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.api.base.provisioning.IUserManager;
import com.sap.nw.lm.aci.engine.api.base.provisioning.IUserManager.PasswordIssue;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.ILDAPUserConfig;
import com.sap.nw.lm.aci.engine.base.api.util.ProvisionHelper;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.UserNotFoundException;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.Group;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.LDAPUser;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.User;
import com.unboundid.ldap.sdk.schema.Schema;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class LDAPUserManagerTest {

	/**
	 * Parent DNs of the two containers that LdapTestServer always creates.
	 */
	private static final String PEOPLE = "ou=people," + LdapTestServer.BASE;
	private static final String GROUPS = "ou=groups," + LdapTestServer.BASE;

	/**
	 * type selects the directory kind, "LDAP" or "AD" in these tests, and uidRange is the low-high
	 * uidNumber window; the gidNumber window is fixed at 2000-3000.
	 */
	private static ILDAPUserConfig config(final LdapTestServer ldap, final String type, final String uidRange) {
		final String url = ldap.url();
		return new ILDAPUserConfig() {
			public String getName() {
				return "users";
			}

			public String getUrl() {
				return url;
			}

			public String getAdminDN() {
				return LdapTestServer.ADMIN;
			}

			public String getAdminPassword() {
				return LdapTestServer.PASSWORD;
			}

			public boolean isUseTLS() {
				return false;
			}

			public String getBaseDN() {
				return LdapTestServer.BASE;
			}

			public String getLdapTypeName() {
				return type;
			}

			public String getUidNumberRange() {
				return uidRange;
			}

			public String getGidNumberRange() {
				return "2000-3000";
			}
		};
	}

	/**
	 * Three records: sapsys, which is abcadm's primary group through gidNumber 1000; abcshm, which
	 * lists abcadm by memberUid; and abcadm with uidNumber 1500 and a description holding the SID
	 * in capitals.
	 */
	private static LdapTestServer posixDirectory() throws Exception {
		return new LdapTestServer(
				"dn: cn=sapsys," + GROUPS, "objectClass: posixGroup", "cn: sapsys", "gidNumber: 1000", "",
				"dn: cn=abcshm," + GROUPS, "objectClass: posixGroup", "cn: abcshm", "gidNumber: 1001", "memberUid: abcadm", "",
				"dn: uid=abcadm," + PEOPLE, "objectClass: inetOrgPerson", "objectClass: posixAccount", "uid: abcadm",
				"cn: abcadm", "sn: ABC administrator", "uidNumber: 1500", "gidNumber: 1000", "homeDirectory: /home/abcadm",
				"loginShell: /bin/csh", "userPassword: old", "description: administrator of ABC");
	}

	@Test
	void copiesASidsUsersAndGroupsReadsAndDeletesThem() throws Exception {
		try (LdapTestServer ldap = posixDirectory()) {
			IUserManager manager = ProvisionHelper.getLDAPUserManager(config(ldap, "LDAP", "2000-3000"));
			manager.testConfig(Locale.ENGLISH);
			LdapTestServer.Log log = new LdapTestServer.Log();
			manager.initialize(log);
			try {
				LDAPUser source = (LDAPUser) manager.getUser("abcadm", null);
				assertEquals("uid=abcadm," + PEOPLE, source.getId());
				assertEquals("1500", source.getUidNumber());
				// The primary group is resolved from gidNumber 1000 to the DN of sapsys, and the
				// secondary membership comes from abcshm's memberUid.
				assertEquals("cn=sapsys," + GROUPS, source.getPrimaryGroup());
				assertEquals(Collections.singleton("cn=abcshm," + GROUPS), source.getMemberOfGroups());
				// The password is not read back into the user, even though the entry holds
				// userPassword.
				assertNull(source.getPassword());
				assertEquals(source, manager.getUserById(null, source.getId()));
				// An unknown DN gives null from getUserById, while an unknown name makes getUser
				// throw UserNotFoundException.
				assertNull(manager.getUserById(null, "uid=nobody," + PEOPLE));
				assertThrows(UserNotFoundException.class, () -> manager.getUser("nobody", null));
				List<String> groupNames = new ArrayList<String>();
				for (Group group : manager.getAllGroups()) {
					groupNames.add(group.getGroupName());
				}
				assertEquals(new TreeSet<String>(List.of("abcshm", "sapsys")), new TreeSet<String>(groupNames));

				// LinkedHashMap keeps insertion order, which the key-order assertion below relies
				// on.
				Map<String, Group> groups = new LinkedHashMap<String, Group>();
				List<User> sources = new ArrayList<User>();
				// Takes the source name, the old and new SID, the group map and the source list to
				// fill, and two flags that are both false here; the source user lands in sources.
				LDAPUser target = (LDAPUser) manager.copySIDUser("abcadm", "abc", "xyz", groups, sources, false, false);
				assertEquals(Collections.singletonList(source), sources);
				assertEquals("uid=xyzadm," + PEOPLE, target.getDn());
				assertEquals("xyzadm", target.getUserId());
				assertEquals("/home/xyzadm", target.getHomeDirectory());
				assertEquals("administrator of XYZ", target.getAdditionalStringAttributes().get("description"));
				// There is no uidNumber yet; one is given when the user is created, as the value
				// 2000 read back later shows.
				assertNull(target.getUidNumber());
				assertFalse(target.isExists());
				// sapsys carries no SID and stays as it is, while abcshm becomes xyzshm, and only
				// the renamed group is marked for creation.
				assertEquals(List.of("cn=sapsys," + GROUPS, "cn=xyzshm," + GROUPS), new ArrayList<String>(groups.keySet()));
				assertFalse(groups.get("cn=sapsys," + GROUPS).isCreate());
				assertTrue(groups.get("cn=xyzshm," + GROUPS).isCreate());

				target.setPassword("secret1");
				// null means the password raised no issue.
				assertNull(manager.checkPasswordValidity(target));
				// A null result from createUserCollection is taken as success.
				assertNull(manager.createUserCollection(manager.createUserMgmtObjectCollection(List.of(target), groups.values()), null));

				LDAPUser created = (LDAPUser) manager.getUser("xyzadm", null);
				// 2000 is the low end of the 2000-3000 range and is free, because the only used
				// uidNumber, 1500, lies outside the range.
				assertEquals("2000", created.getUidNumber());
				assertEquals("1000", created.getGidNumber());
				// Attributes that carry no SID, such as the login shell, are copied unchanged.
				assertEquals("/bin/csh", created.getLoginShell());
				assertEquals(Collections.singleton("cn=xyzshm," + GROUPS), created.getMemberOfGroups());
				// The new group gets gidNumber 2000, the low end of the fixed 2000-3000 range,
				// while the user's primary group stays sapsys at 1000.
				assertEquals("2000", ldap.server.getEntry("cn=xyzshm," + GROUPS).getAttributeValue("gidNumber"));
				// Read from the server entry, which holds the password exactly as it was set.
				assertEquals("secret1", ldap.server.getEntry(created.getId()).getAttributeValue("userPassword"));

				// copied again: the user and its groups exist now
				groups.clear();
				// The repeated copy finds xyzadm and xyzshm in the directory, so the user is
				// marked as existing and the group is not marked for creation.
				assertTrue(manager.copySIDUser("abcadm", "abc", "xyz", groups, new ArrayList<User>(), false, false).isExists());
				assertFalse(groups.get("cn=xyzshm," + GROUPS).isCreate());

				// Deleting also removes the user's memberUid from xyzshm; a second delete of the
				// same DN returns false instead of throwing.
				assertTrue(manager.deleteUser(created.getId()));
				assertThrows(UserNotFoundException.class, () -> manager.getUser("xyzadm", null));
				assertFalse(ldap.server.getEntry("cn=xyzshm," + GROUPS).hasAttribute("memberUid"));
				assertFalse(manager.deleteUser(created.getId()));
			} finally {
				manager.disconnect();
			}
		}
	}

	@Test
	void copiesASapSidUserUnderItsTargetUid() throws Exception {
		try (LdapTestServer ldap = new LdapTestServer(
				"dn: cn=sapsys," + GROUPS, "objectClass: posixGroup", "cn: sapsys", "gidNumber: 1000", "",
				"dn: cn=dbpr1ctl," + GROUPS, "objectClass: posixGroup", "cn: dbpr1ctl", "gidNumber: 1001", "memberUid: sappr1", "",
				"dn: uid=sappr1," + PEOPLE, "objectClass: inetOrgPerson", "objectClass: posixAccount", "uid: sappr1",
				"cn: sappr1", "sn: PR1 database user", "uidNumber: 1500", "gidNumber: 1000", "homeDirectory: /home/sappr1")) {
			IUserManager manager = ProvisionHelper.getLDAPUserManager(config(ldap, "LDAP", "2000-3000"));
			manager.initialize(new LdapTestServer.Log());
			try {
				Map<String, Group> groups = new LinkedHashMap<String, Group>();
				// The SID follows the sap prefix here: sappr1 becomes sapqa4, and the group
				// dbpr1ctl becomes dbqa4ctl.
				LDAPUser target = (LDAPUser) manager.copySIDUser("sappr1", "pr1", "qa4", groups, new ArrayList<User>(), false, false);
				assertEquals("uid=sapqa4," + PEOPLE, target.getDn());
				assertFalse(target.isExists());
				target.setPassword("secret1");
				assertNull(manager.createUserCollection(manager.createUserMgmtObjectCollection(List.of(target), groups.values()), null));

				LDAPUser created = (LDAPUser) manager.getUser("sapqa4", null);
				assertEquals("uid=sapqa4," + PEOPLE, created.getId());
				assertEquals("/home/sapqa4", created.getHomeDirectory());
				// sapsys has no SID in its name, so the copy keeps the same shared primary group.
				assertEquals("cn=sapsys," + GROUPS, created.getPrimaryGroup());
				assertEquals(Collections.singleton("cn=dbqa4ctl," + GROUPS), created.getMemberOfGroups());
			} finally {
				manager.disconnect();
			}
		}
	}

	@Test
	void aNewGroupGetsEverySourceUserThatIsCopied() throws Exception {
		// abcshm lists both source users by memberUid.
		try (LdapTestServer ldap = new LdapTestServer(
				"dn: cn=sapsys," + GROUPS, "objectClass: posixGroup", "cn: sapsys", "gidNumber: 1000", "",
				"dn: cn=abcshm," + GROUPS, "objectClass: posixGroup", "cn: abcshm", "gidNumber: 1001", "memberUid: abcadm",
				"memberUid: sapabc", "",
				"dn: uid=abcadm," + PEOPLE, "objectClass: inetOrgPerson", "objectClass: posixAccount", "uid: abcadm",
				"cn: abcadm", "sn: ABC administrator", "uidNumber: 1500", "gidNumber: 1000", "homeDirectory: /home/abcadm", "",
				"dn: uid=sapabc," + PEOPLE, "objectClass: inetOrgPerson", "objectClass: posixAccount", "uid: sapabc",
				"cn: sapabc", "sn: ABC database user", "uidNumber: 1501", "gidNumber: 1000", "homeDirectory: /home/sapabc")) {
			IUserManager manager = ProvisionHelper.getLDAPUserManager(config(ldap, "LDAP", "2000-3000"));
			manager.initialize(new LdapTestServer.Log());
			try {
				Map<String, Group> groups = new LinkedHashMap<String, Group>();
				// Both calls share one group map, so the second copy adds to the xyzshm group
				// built by the first.
				manager.copySIDUser("abcadm", "abc", "xyz", groups, new ArrayList<User>(), false, true);
				manager.copySIDUser("sapabc", "abc", "xyz", groups, new ArrayList<User>(), false, true);
				// With the last flag set, the new group records under memberUid every copied
				// source user, in call order.
				assertEquals(List.of("abcadm", "sapabc"),
						groups.get("cn=xyzshm," + GROUPS).getMembersReferencedBySourceGroup().get("memberUid"));
			} finally {
				manager.disconnect();
			}
		}
	}

	@Test
	void activeDirectoryUsersMapSAMAccountNameMembersAndUnicodePasswords() throws Exception {
		// A null schema turns schema checking off, so the AD-type classes user and group need no
		// definitions.
		try (LdapTestServer ldap = new LdapTestServer((Schema) null,
				"dn: cn=abcadm," + PEOPLE, "objectClass: user", "sAMAccountName: abcadm", "cn: abcadm",
				"displayName: ABC administrator", "userAccountControl: 512", "objectGUID: 1234", "", 
				"dn: cn=SAP_ABC_GlobalAdmin," + GROUPS, "objectClass: group", "cn: SAP_ABC_GlobalAdmin",
				"member: cn=abcadm," + PEOPLE)) {
			IUserManager manager = ProvisionHelper.getLDAPUserManager(config(ldap, "AD", "2000-3000"));
			manager.initialize(new LdapTestServer.Log());
			try {
				LDAPUser source = (LDAPUser) manager.getUser("abcadm", null);
				assertEquals("abcadm", source.getUserId());
				assertEquals("ABC administrator", source.getUserName());
				assertEquals("512", source.getUseraccountControl());
				// objectGUID is not kept among the additional attributes, which are looked up by
				// lower-case name.
				assertNull(source.getAdditionalAttributes().get("objectguid"));
				assertEquals(Collections.singleton("cn=SAP_ABC_GlobalAdmin," + GROUPS), source.getMemberOfGroups());

				Map<String, Group> groups = new LinkedHashMap<String, Group>();
				// With the SIDs in capitals, the DN comes out lower-case as xyzadm, while the
				// display name keeps XYZ in capitals.
				LDAPUser target = (LDAPUser) manager.copySIDUser("abcadm", "ABC", "XYZ", groups, new ArrayList<User>(), true, true);
				assertEquals("cn=xyzadm," + PEOPLE, target.getDn());
				assertEquals("XYZ administrator", target.getUserName());
				target.setPassword("abcdefgh");
				// abcdefgh is reported as too simple, while Abcdefg1, with a capital and a digit,
				// passes.
				PasswordIssue issue = manager.checkPasswordValidity(target);
				assertEquals(PasswordIssue.PWD_TOO_SIMPEL, issue.getSysProvIssueId());
				target.setPassword("Abcdefg1");
				assertNull(manager.checkPasswordValidity(target));
				manager.createUserCollection(manager.createUserMgmtObjectCollection(List.of(target), groups.values()), null);

				assertEquals("xyzadm", ldap.server.getEntry(target.getDn()).getAttributeValue("sAMAccountName"));
				assertEquals("512", ldap.server.getEntry(target.getDn()).getAttributeValue("userAccountControl"));
				// The unicodePwd bytes are the password wrapped in double quotes and encoded as
				// UTF-16LE.
				assertArrayEquals("\"Abcdefg1\"".getBytes(StandardCharsets.UTF_16LE),
						ldap.server.getEntry(target.getDn()).getAttributeValueBytes("unicodePwd"));
				// the new group lists the target user by DN, and the source user as asked
				assertEquals(new TreeSet<String>(List.of("cn=abcadm," + PEOPLE, "cn=xyzadm," + PEOPLE)), new TreeSet<String>(List.of(
						ldap.server.getEntry("cn=SAP_XYZ_GlobalAdmin," + GROUPS).getAttributeValues("member"))));
			} finally {
				manager.disconnect();
			}
		}
	}

	@Test
	void testConfigRefusesASchemaWithoutPosixClassesAndABadRange() throws Exception {
		try (LdapTestServer ldap = posixDirectory()) {
			// A range whose low end lies above its high end is refused, with the exact message
			// checked below.
			EngineBaseException range = assertThrows(EngineBaseException.class,
					() -> ProvisionHelper.getLDAPUserManager(config(ldap, "LDAP", "3000-2000")).testConfig(Locale.ENGLISH));
			assertEquals("Invalid number range '3000-2000', expected <low>-<high>", range.getMessage());
		}
		// This server runs the library's default standard schema instead of
		// InMemoryDirectory.posixSchema(), and testConfig must refuse it.
		try (LdapTestServer ldap = new LdapTestServer(Schema.getDefaultStandardSchema())) {
			assertThrows(EngineBaseException.class, () -> ProvisionHelper.getLDAPUserManager(config(ldap, "LDAP", "2000-3000")).testConfig(Locale.ENGLISH));
		}
	}

	@Test
	void noFreeUidNumberLeftInTheRange() throws Exception {
		try (LdapTestServer ldap = posixDirectory()) {
			// The range holds only 1500, which abcadm already uses, so no value is left to give.
			IUserManager manager = ProvisionHelper.getLDAPUserManager(config(ldap, "LDAP", "1500-1500"));
			manager.initialize(new LdapTestServer.Log());
			try {
				Map<String, Group> groups = new LinkedHashMap<String, Group>();
				// Copying still succeeds, because the uidNumber is only needed once the user is
				// created.
				User target = manager.copySIDUser("abcadm", "abc", "xyz", groups, new ArrayList<User>(), false, false);
				EngineBaseException full = assertThrows(EngineBaseException.class, () -> manager
						.createUserCollection(manager.createUserMgmtObjectCollection(List.of(target), groups.values()), null));
				assertEquals("No free uidNumber left in range 1500-1500", full.getMessage());
			} finally {
				manager.disconnect();
			}
		}
	}
}
