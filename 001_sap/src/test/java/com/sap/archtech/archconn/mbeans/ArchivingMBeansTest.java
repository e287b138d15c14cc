/*
 * Registers six archiving MBeans, each implementation inside its wrapper, in a new MBean server
 * per test and calls their operations through server.invoke with JMX signature strings, checking
 * the effects in the archiving tables, the ArchiveStore and the job scheduler. host runs once to
 * bind the data source and scheduler, deploy the TSET_WRITE job and create the users arch_admin
 * and arch_viewer; register then empties five archiving tables and logs on arch_admin before every
 * test, and logoff clears the logon after it. Static helpers insert session rows, build set
 * properties, serialize byte-array parameters, convert hex ids and read uri items.
 */
package com.sap.archtech.archconn.mbeans;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.scheduler.api.Scheduler;
import com.sap.security.api.IRole;
import com.sap.security.api.IUserAccount;
import com.sap.security.api.IUserMaint;
import com.sap.security.api.NoSuchUserException;
import com.sap.security.api.UMFactory;
import com.sap.security.api.permissions.NamePermission;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;
import javax.management.openmbean.CompositeData;
import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.archstore.ArchiveStore;
import stubs.server.Environment;

/**
 * The archiving MBeans registered in an MBean server over the archiving data source, the job
 * scheduler and the archive store stand-in, invoked as an administration client does.
 */
class ArchivingMBeansTest {

	/**
	 * Password given to both users created by user and passed to every Environment.setCurrentUser
	 * logon in this class.
	 */
	private static final String PASSWORD = "Archive1pw";
	/**
	 * Signature type name for String parameters; invoke passes it so the MBean server can match
	 * the operation's parameter list.
	 */
	private static final String S = "java.lang.String";
	/**
	 * Class.getName form of CompositeData[], which is how array types appear in an MBean
	 * signature, just as "[B" stands for byte[].
	 */
	private static final String CDA = "[Ljavax.management.openmbean.CompositeData;";
	/**
	 * Signature type name for a single CompositeData parameter.
	 */
	private static final String CD = "javax.management.openmbean.CompositeData";

	/**
	 * Bound once in host and shared by all tests and by the static session helper.
	 */
	private static DataSource dataSource;
	private static Scheduler scheduler;
	/**
	 * Latches keyed by YEAR value: the TSET_WRITE job body counts down the latch stored under its
	 * run's YEAR parameter, so a test puts a latch here before starting a job and then awaits it;
	 * a YEAR with no entry finds null.
	 */
	private static final Map<String, CountDownLatch> jobRuns = new HashMap<String, CountDownLatch>();

	/**
	 * Both are rebuilt in register for each test, so every test talks to freshly created MBeans.
	 */
	private MBeanServer server;
	private ObjectName hier, props, vars, selp, sess, conn;

	@BeforeAll
	static void host() throws Exception {
		dataSource = Environment.bindArchivingDataSource();
		scheduler = Environment.bindScheduler();
		// Deploys the job only if the scheduler has no definition of that name yet; its parameter
		// names YEAR and CODE, in that order, are what the selection-parameter and job-parameter
		// tests read back.
		if (scheduler.getJobDefinitionByName("TSET_WRITE") == null) {
			scheduler.deployJobDefinition("TSET_WRITE", new String[] { "YEAR", "CODE" },
					params -> jobRuns.get(params.get("YEAR")).countDown());
		}
		// The admin holds wildcard view, archive, organize and configure permissions; the viewer
		// holds view.* and archive only for OTHER, which is what
		// usersWithoutThePermissionAreRefused relies on.
		user("arch_admin", "view.*", "archive.*", "organize.*", "configure.*");
		user("arch_viewer", "view.*", "archive.OTHER");
	}

	/**
	 * Creates a user only when the lookup throws NoSuchUserException; an existing user returns at
	 * once and keeps whatever role and permissions it already has.
	 */
	private static void user(String logonId, String... permissions) throws Exception {
		try {
			UMFactory.getUserFactory().getUserByUniqueName(logonId);
			return;
		} catch (NoSuchUserException e) {
			// created below
		}
		// User and account are committed together, with the shared password on the account.
		IUserMaint user = UMFactory.getUserFactory().newUser(logonId);
		IUserAccount account = UMFactory.getUserAccountFactory().newUserAccount(logonId, user.getUniqueID());
		account.setPassword(PASSWORD);
		UMFactory.getUserFactory().commitUser(user, account);
		// One role named R_ plus the logon id, e.g. R_arch_admin, gets a NamePermission for each
		// given pattern.
		IRole role = UMFactory.getRoleFactory().newRole("R_" + logonId);
		for (String p : permissions) {
			role.addPermission(new NamePermission(p));
		}
		// The role is committed before the user is added to it by unique id.
		role.commit();
		UMFactory.getRoleFactory().addUserToRole(user.getUniqueID(), role.getUniqueID());
	}

	@BeforeEach
	void register() throws Exception {
		// Removes all rows of the five tables the tests write, so the counts and lists below hold
		// only this test's data.
		try (Connection c = dataSource.getConnection(); Statement s = c.createStatement()) {
			for (String table : new String[] { "bc_xmla_hierarchy", "bc_xmla_asessions", "bc_xmla_asessionlog", "bc_xmla_asets", "bc_xmla_variants" }) {
				s.executeUpdate("DELETE FROM " + table);
			}
		}
		Environment.setCurrentUser("arch_admin", PASSWORD);
		// A new server each time, since registerMBean refuses an ObjectName already registered in
		// the same server and every test uses the same six names.
		server = MBeanServerFactory.newMBeanServer();
		hier = register("Hierarchy", new SAP_ITSAMArchHierarchyAccessorWrapper(new SAP_ITSAMArchHierarchyAccessor_Impl()));
		props = register("SetProp", new SAP_ITSAMArchSetPropAccessorWrapper(new SAP_ITSAMArchSetPropAccessor_Impl()));
		vars = register("Variant", new SAP_ITSAMArchVariantAccessorWrapper(new SAP_ITSAMArchVariantAccessor_Impl()));
		selp = register("SelParm", new SAP_ITSAMArchSelParmAccessorWrapper(new SAP_ITSAMArchSelParmAccessor_Impl()));
		sess = register("Session", new SAP_ITSAMArchSessionAccessorWrapper(new SAP_ITSAMArchSessionAccessor_Impl()));
		conn = register("Conn", new SAP_ITSAMArchConnAccessorWrapper(new SAP_ITSAMArchConnAccessor_Impl()));
	}

	@AfterEach
	void logoff() throws Exception {
		// Clears the logon so no later test runs as the previous user.
		Environment.setCurrentUser(null, null);
	}

	private ObjectName register(String type, Object mbean) throws Exception {
		// Names take the form test.archiving:type=Hierarchy and so on, one per MBean.
		ObjectName name = new ObjectName("test.archiving:type=" + type);
		server.registerMBean(mbean, name);
		return name;
	}

	/**
	 * sig lists the parameter types in order and is empty for operations without arguments; a
	 * runtime exception thrown by the operation reaches the caller wrapped in
	 * RuntimeMBeanException, so the tests inspect getCause.
	 */
	private Object invoke(ObjectName name, String op, Object[] args, String... sig) throws Exception {
		return server.invoke(name, op, args, sig);
	}

	/**
	 * Inserts one session row owned by arch_admin with write count 5 and a fixed start time; the
	 * session name is the last path segment, e.g. "/h/a/2023/s1" has its last '/' at index 9 and
	 * gives "s1".
	 */
	private static void session(String uri, String set, String status) throws Exception {
		try (Connection c = dataSource.getConnection(); PreparedStatement s = c.prepareStatement("INSERT INTO bc_xmla_asessions"
				+ " (coluri, archset, sessionname, sessionstatus, sessionuser, wcount, wsessionstart) VALUES (?, ?, ?, ?, 'arch_admin', 5, ?)")) {
			s.setString(1, uri);
			s.setString(2, set);
			s.setString(3, uri.substring(uri.lastIndexOf('/') + 1));
			s.setString(4, status);
			s.setTimestamp(5, new Timestamp(1700000000000L));
			s.executeUpdate();
		}
	}

	/**
	 * Builds a set property from set, name and value, ready for conversion to CompositeData by the
	 * property wrapper.
	 */
	private static SAP_ITSAMArchSetProp prop(String set, String name, String value) {
		SAP_ITSAMArchSetProp p = new SAP_ITSAMArchSetProp();
		p.setarchSetName(set);
		p.setpropertyName(name);
		p.setpropertyValue(value);
		return p;
	}

	/**
	 * Java serialization for operations whose parameters are byte arrays; toByteArray is called
	 * after the try block because closing the ObjectOutputStream flushes its buffered bytes into
	 * the array.
	 */
	private static byte[] serialize(Object o) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(o);
		}
		return bytes.toByteArray();
	}

	/**
	 * Turns a hex string into bytes, two digits per byte: "0aff" gives {10, -1}, since 0xff cast
	 * to byte is -1, and an odd last digit is dropped by the integer division. It converts the
	 * string ids from getCollectionID into the byte[] that getChildNodes and getChildSessions
	 * take.
	 */
	private static byte[] guid(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/**
	 * Casts the operation result to CompositeData[] and collects each element's uri item, keeping
	 * the returned order.
	 */
	private static List<String> uris(Object nodes) {
		List<String> uris = new ArrayList<String>();
		for (CompositeData cd : (CompositeData[]) nodes) {
			uris.add((String) cd.get("uri"));
		}
		return uris;
	}

	@Test
	void hierarchyIsIndexedAndCollectionsAreInsertedAndDeleted() throws Exception {
		// Two sessions of TSET: the closed s1 two levels below /h/a and s2, with status CWP,
		// directly below it.
		session("/h/a/2023/s1", "TSET", "CLS");
		session("/h/a/s2", "TSET", "CWP");
		// Builds the collection index from the session uris, so /h/a and /h/a/2023 gain ids
		// although only sessions were inserted.
		invoke(hier, "indexHierarchy", new Object[0]);
		// Asked with "/H/A" in upper case, the lookup still finds the id of /h/a.
		String aId = (String) invoke(hier, "getCollectionID", new Object[] { "/H/A" }, S);
		// The child nodes of /h/a are the collection 2023 and the session s2, in this order.
		assertEquals(List.of("/h/a/2023", "/h/a/s2"), uris(invoke(hier, "getChildNodes", new Object[] { guid(aId) }, "[B")));
		String yearId = (String) invoke(hier, "getCollectionID", new Object[] { "/h/a/2023" }, S);
		assertEquals(List.of("/h/a/2023/s1"), uris(invoke(hier, "getChildSessions", new Object[] { guid(yearId) }, "[B")));

		// The parents are created in the ArchiveStore first, with trailing slashes, so the store
		// has a parent for the new collection.
		ArchiveStore.get().mkcol("arch_admin", "/h/");
		ArchiveStore.get().mkcol("arch_admin", "/h/a/");
		// "/h/a/New" is indexed as "/h/a/new", the form the next lookup uses, and the returned id
		// is the one the index holds.
		String id = (String) invoke(hier, "insertCollection", new Object[] { "arch_admin", "/h/a/New", "TSET" }, S, S, S);
		assertEquals(id, invoke(hier, "getCollectionID", new Object[] { "/h/a/new" }, S));
		// Status 200 from info means the collection exists in the store; after deleteCollection
		// the same query gives 404.
		assertEquals(200, ArchiveStore.get().info("/h/a/new").status);
		// a collection whose parent the store lacks is refused and not indexed
		RuntimeMBeanException e = assertThrows(RuntimeMBeanException.class,
				() -> invoke(hier, "insertCollection", new Object[] { "arch_admin", "/h/x/y", "TSET" }, S, S, S));
		assertTrue(e.getCause().getMessage().contains("MKCOL command failed"));
		assertNull(invoke(hier, "getCollectionID", new Object[] { "/h/x/y" }, S));

		// deleteCollection returns 0 here and removes the collection from the store as well.
		assertEquals(0, invoke(hier, "deleteCollection", new Object[] { "arch_admin", "TSET", "/h/a/new" }, S, S, S));
		assertEquals(404, ArchiveStore.get().info("/h/a/new").status);
		// only closed sessions are deleted
		assertEquals(1, invoke(hier, "deleteSessionData", new Object[] { "TSET", "/h/a/2023" }, S, S));
		assertEquals(0, invoke(hier, "deleteSessionData", new Object[] { "TSET", "/h/a/s2" }, S, S));
	}

	@Test
	void deletingSessionDataLeavesASiblingWithTheSamePrefix() throws Exception {
		// /d/ab begins with the same characters as /d/a, so a plain string prefix match on "/d/a"
		// would also take s2.
		session("/d/a/s1", "TSET", "CLS");
		session("/d/ab/s2", "TSET", "CLS");
		invoke(hier, "indexHierarchy", new Object[0]);
		// Exactly one session, s1, is deleted, and the /d/a collection leaves the index while
		// /d/ab stays.
		assertEquals(1, invoke(hier, "deleteSessionData", new Object[] { "TSET", "/d/a" }, S, S));
		assertNotNull(invoke(hier, "getCollectionID", new Object[] { "/d/ab" }, S));
		assertNull(invoke(hier, "getCollectionID", new Object[] { "/d/a" }, S));
	}

	@Test
	void archivingSetPropertiesAreSavedReadAndDeleted() throws Exception {
		// The AHOME value carries a <SYSID> segment and a trailing slash; both are missing from
		// the home path read back below.
		SAP_ITSAMArchSetProp home = prop("PSET", "AHOME", "/<SYSID>/p/home/");
		SAP_ITSAMArchSetProp wstart = prop("PSET", "WSTART", "X");
		invoke(props, "saveArchSetProperties", new Object[] { SAP_ITSAMArchSetPropAccessorWrapper.getCDataArrForSAP_ITSAMArchSetProp(
				new SAP_ITSAMArchSetProp[] { home, wstart }) }, CDA);
		// Two properties of one set give a single set name.
		assertArrayEquals(new String[] { "PSET" }, (String[]) invoke(props, "loadArchivingSets", new Object[0]));
		assertEquals(2, ((CompositeData[]) invoke(props, "getArchSetProperties", new Object[] { "PSET" }, S)).length);
		// "/<SYSID>/p/home/" comes back as "/p/home".
		assertEquals("/p/home", invoke(props, "getHomePathCollectionURI", new Object[] { "PSET" }, S));
		// saving the home path created the home collection in the archive store
		assertEquals(200, ArchiveStore.get().info("/p/home").status);
		// true while the WSTART property exists, false once it is deleted.
		assertEquals(true, invoke(props, "hasWStartProperty", new Object[] { "PSET" }, S));
		invoke(props, "deleteArchSetProperty", new Object[] { SAP_ITSAMArchSetPropAccessorWrapper.getCDataForSAP_ITSAMArchSetProp(wstart) }, CD);
		assertEquals(false, invoke(props, "hasWStartProperty", new Object[] { "PSET" }, S));
		// the rule set needs both of its properties
		assertThrows(RuntimeMBeanException.class, () -> invoke(props, "saveArchSetProperties", new Object[] {
				SAP_ITSAMArchSetPropAccessorWrapper.getCDataArrForSAP_ITSAMArchSetProp(new SAP_ITSAMArchSetProp[] { prop("PSET", "RULESETNAME", "R") }) }, CDA));
		// Deleting the AHOME property is refused with the same exception type.
		assertThrows(RuntimeMBeanException.class, () -> invoke(props, "deleteArchSetProperty",
				new Object[] { SAP_ITSAMArchSetPropAccessorWrapper.getCDataForSAP_ITSAMArchSetProp(home) }, CD));
	}

	@Test
	void variantsAreSavedReadAndDeleted() throws Exception {
		SAP_ITSAMArchVariant variant = new SAP_ITSAMArchVariant();
		variant.setarchSetName("VSET");
		variant.setvariantName("V1");
		variant.setvariantShortText("first");
		// Saved twice under set VSET and name V1 with different text and binary; the second save
		// replaces the first, leaving one variant with "second" and the binary {3}.
		invoke(vars, "saveArchVariant", new Object[] { SAP_ITSAMArchVariantAccessorWrapper.getCDataForSAP_ITSAMArchVariant(variant), new byte[] { 1, 2 } }, CD, "[B");
		variant.setvariantShortText("second");
		invoke(vars, "saveArchVariant", new Object[] { SAP_ITSAMArchVariantAccessorWrapper.getCDataForSAP_ITSAMArchVariant(variant), new byte[] { 3 } }, CD, "[B");
		CompositeData[] variants = (CompositeData[]) invoke(vars, "getArchVariants", new Object[] { "VSET" }, S);
		assertEquals(1, variants.length);
		assertEquals("second", variants[0].get("variantShortText"));
		assertArrayEquals(new byte[] { 3 }, (byte[]) invoke(vars, "getArchVariantBinary", new Object[] { "VSET", "V1" }, S, S));
		// After deletion the list is empty and reading the binary fails.
		invoke(vars, "deleteArchVariant", new Object[] { "VSET", "V1" }, S, S);
		assertEquals(0, ((CompositeData[]) invoke(vars, "getArchVariants", new Object[] { "VSET" }, S)).length);
		assertThrows(RuntimeMBeanException.class, () -> invoke(vars, "getArchVariantBinary", new Object[] { "VSET", "V1" }, S, S));
	}

	@Test
	void selectionParametersComeFromTheSetsWriteJob() throws Exception {
		// The German locale goes serialized; the parameters come back in the order of the job
		// definition, YEAR then CODE.
		CompositeData[] params = (CompositeData[]) invoke(selp, "getArchSetSelParams", new Object[] { "TSET", serialize(Locale.GERMAN) }, S, "[B");
		assertEquals("YEAR", params[0].get("paramName"));
		assertEquals("CODE", params[1].get("paramName"));
		// TSET has the TSET_WRITE definition deployed in host; NOSET has none.
		assertEquals(true, invoke(selp, "isJobDefinitionAvailable", new Object[] { "TSET" }, S));
		assertEquals(false, invoke(selp, "isJobDefinitionAvailable", new Object[] { "NOSET" }, S));
		// the locale stream may hold nothing but a Locale
		RuntimeMBeanException e = assertThrows(RuntimeMBeanException.class,
				() -> invoke(selp, "getArchSetSelParams", new Object[] { "TSET", serialize(new Date()) }, S, "[B"));
		// The operation wraps the InvalidClassException raised while reading the stream, so it is
		// the cause of the cause of the MBean exception.
		assertInstanceOf(InvalidClassException.class, e.getCause().getCause());
	}

	@Test
	void sessionsAreListedMarkedAndJobsStarted() throws Exception {
		// Statuses CWP, BRW and BRD in TSET, plus a CWP session of OTHER that no TSET query may
		// return.
		session("/s/w1", "TSET", "CWP");
		session("/s/w2", "TSET", "BRW");
		session("/s/w3", "TSET", "BRD");
		session("/s/w4", "OTHER", "CWP");
		// Two log entries of /s/w2, the one with the later time inserted first.
		try (Connection c = dataSource.getConnection(); PreparedStatement s = c.prepareStatement(
				"INSERT INTO bc_xmla_asessionlog (coluri, logtime, severity, message) VALUES ('/s/w2', ?, ?, ?)")) {
			s.setTimestamp(1, new Timestamp(2000));
			s.setString(2, "ERROR");
			s.setString(3, "second");
			s.executeUpdate();
			s.setTimestamp(1, new Timestamp(1000));
			s.setString(2, "INFO");
			s.setString(3, "first");
			s.executeUpdate();
		}
		// Each status lands in one list: CWP for deletion, BRW broken, BRD incomplete; the
		// monitored list holds all three TSET sessions and not /s/w4.
		assertEquals(List.of("/s/w1"), uris(invoke(sess, "getSessionsForDeletion", new Object[] { "TSET" }, S)));
		assertEquals(List.of("/s/w2"), uris(invoke(sess, "getBrokenWriteSessions", new Object[] { "TSET" }, S)));
		assertEquals(List.of("/s/w3"), uris(invoke(sess, "getIncompleteSessions", new Object[] { "TSET" }, S)));
		assertEquals(List.of("/s/w1", "/s/w2", "/s/w3"), uris(invoke(sess, "getMonitoredSessions", new Object[] { "TSET" }, S)));
		// /s/w2 is broken rather than due for deletion, so no session comes back.
		assertNull(invoke(sess, "getSessionForDeletion", new Object[] { "/s/w2" }, S));
		String log = (String) invoke(sess, "getSessionLog", new Object[] { "/s/w2" }, S);
		// The log lists entries by log time, so the INFO entry at 1000 ms precedes the ERROR entry
		// at 2000 ms although it was inserted second.
		assertTrue(log.indexOf("INFO first") < log.indexOf("ERROR second") && log.indexOf("INFO first") >= 0, log);

		// After marking, the deletion view of /s/w1 shows isCancelRequested true.
		invoke(sess, "markForCancellation", new Object[] { "TSET", "/s/w1" }, S, S);
		assertEquals(true, ((CompositeData) invoke(sess, "getSessionForDeletion", new Object[] { "/s/w1" }, S)).get("isCancelRequested"));
		// a session of another set is not found
		assertThrows(RuntimeMBeanException.class, () -> invoke(sess, "markForCancellation", new Object[] { "TSET", "/s/w4" }, S, S));

		// CODE is a parameter of the TSET write job and MONTH is not.
		assertEquals(true, invoke(sess, "isJobParamAvailable", new Object[] { "TSET", "CODE" }, S, S));
		assertEquals(false, invoke(sess, "isJobParamAvailable", new Object[] { "TSET", "MONTH" }, S, S));
		// The job run with YEAR 2021 counts this latch down through jobRuns.
		CountDownLatch ran = new CountDownLatch(1);
		jobRuns.put("2021", ran);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("YEAR", "2021");
		// Parameters go as a serialized HashMap and the locale serialized as well; the run is
		// awaited on the latch for up to ten seconds.
		invoke(sess, "startJobImmediately", new Object[] { serialize(params), "TSET", true, serialize(Locale.ENGLISH) }, "[B", S, "boolean", "[B");
		assertTrue(ran.await(10, TimeUnit.SECONDS));
		// With MONTH, a name the job does not define, scheduling through startCronJob is refused.
		params.put("MONTH", "1");
		assertThrows(RuntimeMBeanException.class, () -> invoke(sess, "startCronJob",
				new Object[] { serialize(params), "TSET", serialize("*:*:*:*:*:*"), true, serialize(Locale.ENGLISH) }, "[B", S, "[B", "boolean", "[B"));
	}

	@Test
	void archiveStoreConnectionHomePathsAndResources() throws Exception {
		// ping answers true, and the connection check reports a status line beginning with 200 OK.
		assertEquals(true, invoke(conn, "ping", new Object[0]));
		assertTrue(((String) invoke(conn, "checkXMLDASConnection", new Object[] { "arch_admin" }, S)).startsWith("200 OK"));
		try (Connection c = dataSource.getConnection(); Statement s = c.createStatement()) {
			// A home path property written straight into the table, bypassing
			// saveArchSetProperties, which creates the home collection itself.
			s.executeUpdate("INSERT INTO bc_xmla_asets (asetname, asetprop, init, propvalue) VALUES ('CSET', 'AHOME', 'N', '/<SYSID>/c/home/')");
		}
		invoke(conn, "createAllHomePaths", new Object[] { "arch_admin" }, S);
		assertEquals(200, ArchiveStore.get().info("/c/home").status);
		// The full path is the home path plus the lower-cased collection name: "R" in CSET gives
		// "/c/home/r".
		assertEquals("/c/home/r", invoke(conn, "getFullCollectionPath", new Object[] { "R", "CSET" }, S, S));
		ArchiveStore.get().mkcol("arch_admin", "/c/home/r/");
		ArchiveStore.get().put("arch_admin", "/c/home/r/doc.xml", new byte[7]);
		// With "all", listing /c/home gives the subcollection with a trailing slash; with "RES",
		// listing /c/home/r gives the document, whose length item is the Long 7.
		CompositeData[] res = (CompositeData[]) invoke(conn, "getResourceList", new Object[] { "arch_admin", "/c/home", "CSET", "all" }, S, S, S, S);
		assertEquals(List.of("/c/home/r/"), uris(res));
		res = (CompositeData[]) invoke(conn, "getResourceList", new Object[] { "arch_admin", "/c/home/r", "CSET", "RES" }, S, S, S, S);
		assertEquals(7L, res[0].get("length"));
		// The path is taken relative to the set's home: "/r" is false before and true after STORE1
		// is assigned to /c/home, so the home's assignment counts for the collection below it,
		// while "/none" stays false.
		assertEquals(false, invoke(conn, "isArchiveStoreAssigned", new Object[] { "arch_admin", "/r", "CSET" }, S, S, S));
		ArchiveStore.get().assignArchiveStore("/c/home", "STORE1");
		assertEquals(true, invoke(conn, "isArchiveStoreAssigned", new Object[] { "arch_admin", "/r", "CSET" }, S, S, S));
		assertEquals(false, invoke(conn, "isArchiveStoreAssigned", new Object[] { "arch_admin", "/none", "CSET" }, S, S, S));
	}

	@Test
	void compositeDataMapsBothWays() throws Exception {
		SAP_ITSAMArchSession s = new SAP_ITSAMArchSession();
		s.seturi("/a/b");
		s.setwrittenResources(42);
		s.setwritePhaseStart(new Date(5000));
		s.setisCancelRequested(true);
		s.sethasHierarchyChildren(true);
		// writtenResources, set as the int 42, is held in the CompositeData as the Long 42.
		CompositeData cd = SAP_ITSAMArchSessionAccessorWrapper.getCDataForSAP_ITSAMArchSession(s);
		assertEquals(42L, cd.get("writtenResources"));
		// Read back through the hierarchy wrapper, which maps the same session type; unset flags
		// come back false and the unset comment null.
		SAP_ITSAMArchSession back = SAP_ITSAMArchHierarchyAccessorWrapper.getSAP_ITSAMArchSessionForCData(cd);
		assertEquals("/a/b", back.geturi());
		assertEquals(new Date(5000), back.getwritePhaseStart());
		assertTrue(back.getisCancelRequested() && back.gethasHierarchyChildren() && !back.getisMonitored());
		assertNull(back.getcomment());

		// Converted there and back, the resource keeps length 3, the packed flag and its creation
		// time.
		SAP_ITSAMArchResource r = new SAP_ITSAMArchResource("RES", null, "/x", new Date(9), "u", 3, null, true, false);
		SAP_ITSAMArchResource r2 = SAP_ITSAMArchConnAccessorWrapper.getSAP_ITSAMArchResourceForCData(
				SAP_ITSAMArchConnAccessorWrapper.getCDataForSAP_ITSAMArchResource(r));
		assertEquals(3, r2.getlength());
		assertTrue(r2.getisPacked());
		assertEquals(new Date(9), r2.getcreationTime());

		SAP_ITSAMArchSelParm p = new SAP_ITSAMArchSelParm();
		p.setparamName("YEAR");
		// The round trip of a selection parameter keeps its name and nullable flag.
		p.setIsParamNullable(true);
		SAP_ITSAMArchSelParm p2 = SAP_ITSAMArchSelParmAccessorWrapper.getSAP_ITSAMArchSelParmForCData(
				SAP_ITSAMArchSelParmAccessorWrapper.getCDataForSAP_ITSAMArchSelParm(p));
		assertEquals("YEAR", p2.getparamName());
		assertTrue(p2.getIsParamNullable());
		// A null array gives null, and a null element gives a null element.
		assertNull(SAP_ITSAMArchSessionAccessorWrapper.getCDataArrForSAP_ITSAMArchSession(null));
		assertNull(SAP_ITSAMArchSessionAccessorWrapper.getCDataArrForSAP_ITSAMArchSession(new SAP_ITSAMArchSession[1])[0]);
	}

	@Test
	void usersWithoutThePermissionAreRefused() throws Exception {
		// As arch_viewer, listing the sets needs only view.*.
		Environment.setCurrentUser("arch_viewer", PASSWORD);
		assertNotNull(invoke(props, "loadArchivingSets", new Object[0]));
		// "archive" only on OTHER
		assertNotNull(invoke(vars, "getArchVariants", new Object[] { "OTHER" }, S));
		// The viewer has no archive permission on TSET, so the call fails with a SecurityException
		// from the operation.
		RuntimeMBeanException e = assertThrows(RuntimeMBeanException.class, () -> invoke(vars, "getArchVariants", new Object[] { "TSET" }, S));
		assertInstanceOf(SecurityException.class, e.getCause());
		// Deleting session data and creating home paths are refused to the viewer, even for OTHER.
		assertThrows(RuntimeMBeanException.class, () -> invoke(hier, "deleteSessionData", new Object[] { "OTHER", "/x" }, S, S));
		assertThrows(RuntimeMBeanException.class, () -> invoke(conn, "createAllHomePaths", new Object[] { "arch_viewer" }, S));
		// nobody logged on: not even viewing
		Environment.setCurrentUser(null, null);
		e = assertThrows(RuntimeMBeanException.class, () -> invoke(sess, "getMonitoredSessions", new Object[] { "TSET" }, S));
		assertInstanceOf(SecurityException.class, e.getCause());
		// The refusal still carries a non-empty message when nobody is logged on.
		assertFalse(e.getCause().getMessage().isEmpty());
	}
}
