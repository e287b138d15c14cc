/*
 * Runs as one sequence in main. The static server field is set before any register or invoke call,
 * and every operation then goes through MBeanServer.invoke by name and parameter type names, with
 * the results printed to the console. The current user is archadmin for all calls until the last
 * section switches to viewer, so only that section runs with restricted permissions. The
 * ObjectNames are fixed, so running main a second time in the same JVM would fail at the first
 * register with an already-registered error.
 */
package examples.archiving;

import com.sap.archtech.archconn.mbeans.SAP_ITSAMArchConnAccessorWrapper;
import com.sap.archtech.archconn.mbeans.SAP_ITSAMArchConnAccessor_Impl;
import com.sap.archtech.archconn.mbeans.SAP_ITSAMArchHierarchyAccessorWrapper;
import com.sap.archtech.archconn.mbeans.SAP_ITSAMArchHierarchyAccessor_Impl;
import com.sap.archtech.archconn.mbeans.SAP_ITSAMArchSelParmAccessorWrapper;
import com.sap.archtech.archconn.mbeans.SAP_ITSAMArchSelParmAccessor_Impl;
import com.sap.archtech.archconn.mbeans.SAP_ITSAMArchSession;
import com.sap.archtech.archconn.mbeans.SAP_ITSAMArchSessionAccessorWrapper;
import com.sap.archtech.archconn.mbeans.SAP_ITSAMArchSessionAccessor_Impl;
import com.sap.archtech.archconn.mbeans.SAP_ITSAMArchSetProp;
import com.sap.archtech.archconn.mbeans.SAP_ITSAMArchSetPropAccessorWrapper;
import com.sap.archtech.archconn.mbeans.SAP_ITSAMArchSetPropAccessor_Impl;
import com.sap.archtech.archconn.mbeans.SAP_ITSAMArchVariant;
import com.sap.archtech.archconn.mbeans.SAP_ITSAMArchVariantAccessorWrapper;
import com.sap.archtech.archconn.mbeans.SAP_ITSAMArchVariantAccessor_Impl;
import com.sap.scheduler.api.Scheduler;
import com.sap.security.api.IRole;
import com.sap.security.api.IUserAccount;
import com.sap.security.api.IUserMaint;
import com.sap.security.api.UMFactory;
import com.sap.security.api.permissions.NamePermission;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;
import javax.management.openmbean.CompositeData;
import javax.sql.DataSource;

import stubs.archstore.ArchiveStore;
import stubs.server.Environment;

/**
 * Plays the host of the archiving MBeans: binds the archiving data source and the job scheduler,
 * sets up an archiving administrator and a viewer, records four archiving sessions of the set
 * FI_DOCUMENT with a log line (what write jobs leave behind) and deploys the set's write job.
 * Then it creates each wrapper around its accessor, registers it in the platform MBean server and
 * invokes the operations through MBeanServer.invoke as an administration client would.
 */
public class ArchivingExample {

	/**
	 * Shared by both users; setCurrentUser must be given the same value that user stored on their
	 * accounts.
	 */
	private static final String PASSWORD = "Example1pw";
	private static final String SET = "FI_DOCUMENT";
	/**
	 * The type name given in each signature for a String parameter; invoke finds an operation only
	 * when its name and these type names match.
	 */
	private static final String S = "java.lang.String";

	/**
	 * Assigned once in main; register and invoke assume it is set.
	 */
	private static MBeanServer server;

	public static void main(String[] args) throws Exception {
		// the server's part
		DataSource ds = Environment.bindArchivingDataSource();
		Scheduler scheduler = Environment.bindScheduler();
		// The write job declares FISCAL_YEAR and COMPANY_CODE and only prints its parameters when
		// it runs; startJobImmediately triggers it later.
		scheduler.deployJobDefinition(SET + "_WRITE", new String[] { "FISCAL_YEAR", "COMPANY_CODE" },
				params -> System.out.println("  [write job of " + SET + " runs with " + params + "]"));
		// archadmin gets every pattern, viewer only view.*, and the last section shows viewer
		// being refused getArchVariants.
		user("archadmin", "view.*", "archive.*", "organize.*", "configure.*");
		user("viewer", "view.*");
		try (Connection c = ds.getConnection()) {
			// The statement fixes the type as ASYNC and the user as archadmin; each row supplies
			// the URI, a status code and a written-resource count.
			PreparedStatement s = c.prepareStatement("INSERT INTO bc_xmla_asessions (coluri, archset, sessionname, sessiontype,"
					+ " sessionstatus, sessionuser, wcount, wsessionstart, wsessionstop) VALUES (?, ?, ?, 'ASYNC', ?, 'archadmin', ?, ?, ?)");
			Timestamp now = new Timestamp(System.currentTimeMillis());
			for (Object[] row : new Object[][] { { "/fi/document/2022/s0", "CLS", 80 },
					{ "/fi/document/2023/s1", "CWP", 120 }, { "/fi/document/2024/s2", "BRW", 7 }, { "/fi/document/2024/s3", "OPD", 95 } }) {
				s.setString(1, (String) row[0]);
				s.setString(2, SET);
				// Starts after the last slash, so /fi/document/2022/s0 yields s0 as the session
				// name.
				s.setString(3, ((String) row[0]).substring(((String) row[0]).lastIndexOf('/') + 1));
				s.setString(4, (String) row[1]);
				s.setInt(5, (Integer) row[2]);
				s.setTimestamp(6, now);
				s.setTimestamp(7, now);
				s.executeUpdate();
			}
			// One ERROR entry for session s2, printed later by getSessionLog.
			PreparedStatement log = c.prepareStatement("INSERT INTO bc_xmla_asessionlog (coluri, logtime, severity, message) VALUES (?, ?, ?, ?)");
			log.setString(1, "/fi/document/2024/s2");
			log.setTimestamp(2, now);
			log.setString(3, "ERROR");
			log.setString(4, "write job aborted after 7 resources");
			log.executeUpdate();
		}
		// Every call from here on runs as archadmin until the switch to viewer.
		Environment.setCurrentUser("archadmin", PASSWORD);

		server = ManagementFactory.getPlatformMBeanServer();
		// Each wrapper wraps a new accessor instance, and the returned names are what invoke
		// addresses.
		ObjectName hier = register("ArchHierarchyAccessor", new SAP_ITSAMArchHierarchyAccessorWrapper(new SAP_ITSAMArchHierarchyAccessor_Impl()));
		ObjectName props = register("ArchSetPropAccessor", new SAP_ITSAMArchSetPropAccessorWrapper(new SAP_ITSAMArchSetPropAccessor_Impl()));
		ObjectName vars = register("ArchVariantAccessor", new SAP_ITSAMArchVariantAccessorWrapper(new SAP_ITSAMArchVariantAccessor_Impl()));
		ObjectName selp = register("ArchSelParmAccessor", new SAP_ITSAMArchSelParmAccessorWrapper(new SAP_ITSAMArchSelParmAccessor_Impl()));
		ObjectName sess = register("ArchSessionAccessor", new SAP_ITSAMArchSessionAccessorWrapper(new SAP_ITSAMArchSessionAccessor_Impl()));
		ObjectName conn = register("ArchConnAccessor", new SAP_ITSAMArchConnAccessorWrapper(new SAP_ITSAMArchConnAccessor_Impl()));

		System.out.println("== archiving-set properties");
		SAP_ITSAMArchSetProp home = prop("AHOME", "/<SYSID>/fi/document/", 1);
		SAP_ITSAMArchSetProp wstart = prop("WSTART", "X", 2);
		// Both properties travel as one CompositeData array, so the signature names the array
		// class in its binary form.
		invoke(props, "saveArchSetProperties", new Object[] { SAP_ITSAMArchSetPropAccessorWrapper.getCDataArrForSAP_ITSAMArchSetProp(
				new SAP_ITSAMArchSetProp[] { home, wstart }) }, "[Ljavax.management.openmbean.CompositeData;");
		// A no-argument operation gets no type names, so the empty varargs passes an empty
		// signature.
		System.out.println("loadArchivingSets: " + Arrays.toString((String[]) invoke(props, "loadArchivingSets", new Object[0])));
		for (CompositeData cd : (CompositeData[]) invoke(props, "getArchSetProperties", new Object[] { SET }, S)) {
			System.out.println("  property " + cd.get("propertyName") + " = " + cd.get("propertyValue"));
		}
		System.out.println("hasWStartProperty: " + invoke(props, "hasWStartProperty", new Object[] { SET }, S));
		// Deleting WSTART leaves only AHOME, and the next hasWStartProperty call shows the
		// difference.
		invoke(props, "deleteArchSetProperty", new Object[] { SAP_ITSAMArchSetPropAccessorWrapper.getCDataForSAP_ITSAMArchSetProp(wstart) },
				"javax.management.openmbean.CompositeData");
		System.out.println("after deleting WSTART, hasWStartProperty: " + invoke(props, "hasWStartProperty", new Object[] { SET }, S));
		System.out.println("getHomePathCollectionURI: " + invoke(props, "getHomePathCollectionURI", new Object[] { SET }, S));

		System.out.println("== archive store");
		System.out.println("ping: " + invoke(conn, "ping", new Object[0]));
		invoke(conn, "createAllHomePaths", new Object[] { "archadmin" }, S);
		System.out.println("checkXMLDASConnection: " + invoke(conn, "checkXMLDASConnection", new Object[] { "archadmin" }, S));
		System.out.println("getFullCollectionPath(2025): " + invoke(conn, "getFullCollectionPath", new Object[] { "2025", SET }, S, S));
		System.out.println("isArchiveStoreAssigned(/): " + invoke(conn, "isArchiveStoreAssigned", new Object[] { "archadmin", "/", SET }, S, S, S));
		// Assigns a store under /fi directly on the ArchiveStore, bypassing the MBeans, so the
		// second isArchiveStoreAssigned result can be compared with the first.
		ArchiveStore.get().assignArchiveStore("/fi", "FILE_STORE_1");
		System.out.println("after assigning FILE_STORE_1 to /fi: " + invoke(conn, "isArchiveStoreAssigned", new Object[] { "archadmin", "/", SET }, S, S, S));

		System.out.println("== hierarchy");
		// Taken before indexHierarchy, for comparison with the same call after indexing in the
		// sessions section.
		printSessions("getMonitoredSessions (before indexing)", (CompositeData[]) invoke(sess, "getMonitoredSessions", new Object[] { SET }, S));
		invoke(hier, "indexHierarchy", new Object[0]);
		String coll = (String) invoke(hier, "insertCollection", new Object[] { "archadmin", "/fi/document/2025", SET }, S, S, S);
		System.out.println("insertCollection /fi/document/2025: id " + coll);
		// Writes one resource straight into the store under the new collection, so the RES listing
		// of /fi/document/2025 has something to show.
		ArchiveStore.get().put("archadmin", "/fi/document/2025/doc1.xml", "<doc/>".getBytes("UTF-8"));
		for (CompositeData cd : (CompositeData[]) invoke(conn, "getResourceList", new Object[] { "archadmin", "/fi/document", SET, "ALL" }, S, S, S, S)) {
			System.out.println("  in /fi/document: " + cd.get("type") + " " + cd.get("uri") + " by " + cd.get("user"));
		}
		for (CompositeData cd : (CompositeData[]) invoke(conn, "getResourceList", new Object[] { "archadmin", "/fi/document/2025", SET, "RES" }, S, S, S, S)) {
			System.out.println("  in /fi/document/2025: " + cd.get("type") + " " + cd.get("uri") + " (" + cd.get("length") + " bytes)");
		}
		// Collection IDs come back as hex strings, while getChildNodes and getChildSessions take
		// raw bytes, so hex converts them first.
		String docId = (String) invoke(hier, "getCollectionID", new Object[] { "/fi/document" }, S);
		printSessions("getChildNodes(/fi/document)", (CompositeData[]) invoke(hier, "getChildNodes", new Object[] { hex(docId) }, "[B"));
		String id2024 = (String) invoke(hier, "getCollectionID", new Object[] { "/fi/document/2024" }, S);
		printSessions("getChildSessions(/fi/document/2024)", (CompositeData[]) invoke(hier, "getChildSessions", new Object[] { hex(id2024) }, "[B"));
		// After the delete, only the number of COL entries left under /fi/document is printed.
		System.out.println("deleteCollection /fi/document/2025: " + invoke(hier, "deleteCollection", new Object[] { "archadmin", SET, "/fi/document/2025" }, S, S, S));
		System.out.println("  resources left in /fi/document: " + ((CompositeData[]) invoke(conn, "getResourceList",
				new Object[] { "archadmin", "/fi/document", SET, "COL" }, S, S, S, S)).length);

		System.out.println("== variants");
		SAP_ITSAMArchVariant variant = new SAP_ITSAMArchVariant();
		variant.setarchSetName(SET);
		variant.setvariantName("YEAR_2023");
		variant.setvariantShortText("Documents of 2023");
		// The variant's selection values go as bytes next to its CompositeData;
		// getArchVariantBinary returns them, and they are decoded here as UTF-8.
		invoke(vars, "saveArchVariant", new Object[] { SAP_ITSAMArchVariantAccessorWrapper.getCDataForSAP_ITSAMArchVariant(variant),
				"FISCAL_YEAR=2023".getBytes("UTF-8") }, "javax.management.openmbean.CompositeData", "[B");
		for (CompositeData cd : (CompositeData[]) invoke(vars, "getArchVariants", new Object[] { SET }, S)) {
			System.out.println("  variant " + cd.get("variantName") + ": " + cd.get("variantShortText"));
		}
		System.out.println("getArchVariantBinary: " + new String((byte[]) invoke(vars, "getArchVariantBinary", new Object[] { SET, "YEAR_2023" }, S, S), "UTF-8"));
		invoke(vars, "deleteArchVariant", new Object[] { SET, "YEAR_2023" }, S, S);
		// Prints how many variants remain once YEAR_2023 is deleted.
		System.out.println("after delete: " + ((CompositeData[]) invoke(vars, "getArchVariants", new Object[] { SET }, S)).length + " variants");

		System.out.println("== selection parameters");
		System.out.println("isJobDefinitionAvailable: " + invoke(selp, "isJobDefinitionAvailable", new Object[] { SET }, S));
		// The locale goes as Java-serialized bytes, hence the [B type name.
		for (CompositeData cd : (CompositeData[]) invoke(selp, "getArchSetSelParams", new Object[] { SET, serialize(Locale.GERMAN) }, S, "[B")) {
			System.out.println("  parameter " + cd.get("paramName") + " (" + cd.get("paramType") + ")");
		}

		System.out.println("== sessions");
		printSessions("getSessionsForDeletion", (CompositeData[]) invoke(sess, "getSessionsForDeletion", new Object[] { SET }, S));
		// Fetches one session by URI; the same call is repeated after markForCancellation to read
		// isCancelRequested.
		CompositeData one = (CompositeData) invoke(sess, "getSessionForDeletion", new Object[] { "/fi/document/2023/s1" }, S);
		System.out.println("getSessionForDeletion: " + one.get("uri") + ", " + one.get("writtenResources") + " resources written");
		printSessions("getBrokenWriteSessions", (CompositeData[]) invoke(sess, "getBrokenWriteSessions", new Object[] { SET }, S));
		printSessions("getIncompleteSessions", (CompositeData[]) invoke(sess, "getIncompleteSessions", new Object[] { SET }, S));
		printSessions("getMonitoredSessions (after indexing)", (CompositeData[]) invoke(sess, "getMonitoredSessions", new Object[] { SET }, S));
		System.out.print("getSessionLog(/fi/document/2024/s2): " + invoke(sess, "getSessionLog", new Object[] { "/fi/document/2024/s2" }, S));
		invoke(sess, "markForCancellation", new Object[] { SET, "/fi/document/2023/s1" }, S, S);
		System.out.println("markForCancellation: isCancelRequested = " + ((CompositeData) invoke(sess, "getSessionForDeletion",
				new Object[] { "/fi/document/2023/s1" }, S)).get("isCancelRequested"));
		System.out.println("isJobParamAvailable(FISCAL_YEAR): " + invoke(sess, "isJobParamAvailable", new Object[] { SET, "FISCAL_YEAR" }, S, S));
		HashMap<String, String> jobParams = new HashMap<String, String>();
		jobParams.put("FISCAL_YEAR", "2023");
		// The map and the locale go serialized. The flag's type name is the primitive name
		// boolean, which must match the operation's parameter for invoke to find it.
		invoke(sess, "startJobImmediately", new Object[] { serialize(jobParams), SET, Boolean.TRUE, serialize(Locale.ENGLISH) }, "[B", S, "boolean", "[B");
		System.out.println("startJobImmediately: scheduled");
		// Pauses so the scheduled job's output can appear before the next section.
		Thread.sleep(500);
		System.out.println("deleteSessionData /fi/document/2022 (closed sessions): " + invoke(hier, "deleteSessionData", new Object[] { SET, "/fi/document/2022" }, S, S));

		System.out.println("== a user without the permission");
		// From here on every invoke runs as viewer, who holds only view.*.
		Environment.setCurrentUser("viewer", PASSWORD);
		System.out.println("viewer loadArchivingSets: " + Arrays.toString((String[]) invoke(props, "loadArchivingSets", new Object[0])));
		try {
			invoke(vars, "getArchVariants", new Object[] { SET }, S);
		} catch (RuntimeMBeanException e) {
			System.out.println("viewer getArchVariants refused: " + e.getCause());
		}
		scheduler.shutdown();
	}

	/**
	 * Creates the user and an account with the shared password and commits both. It then creates a
	 * role named Archiving_ plus the logon ID, with one NamePermission per pattern, and adds the
	 * user to that role by unique ID.
	 */
	private static void user(String logonId, String... permissions) throws Exception {
		IUserMaint user = UMFactory.getUserFactory().newUser(logonId);
		IUserAccount account = UMFactory.getUserAccountFactory().newUserAccount(logonId, user.getUniqueID());
		account.setPassword(PASSWORD);
		UMFactory.getUserFactory().commitUser(user, account);
		IRole role = UMFactory.getRoleFactory().newRole("Archiving_" + logonId);
		for (String p : permissions) {
			role.addPermission(new NamePermission(p));
		}
		role.commit();
		UMFactory.getRoleFactory().addUserToRole(user.getUniqueID(), role.getUniqueID());
	}

	private static ObjectName register(String type, Object mbean) throws Exception {
		// All six MBeans share the domain and differ only in the type key; registering the same
		// name twice throws InstanceAlreadyExistsException.
		ObjectName name = new ObjectName("com.sap.archtech.archconn:type=" + type);
		server.registerMBean(mbean, name);
		return name;
	}

	private static Object invoke(ObjectName name, String op, Object[] args, String... sig) throws Exception {
		// sig holds one type name per element of args, in the same order.
		return server.invoke(name, op, args, sig);
	}

	/**
	 * Builds a property of SET; pos is its position, 1 for AHOME and 2 for WSTART here.
	 */
	private static SAP_ITSAMArchSetProp prop(String name, String value, int pos) {
		SAP_ITSAMArchSetProp p = new SAP_ITSAMArchSetProp();
		p.setarchSetName(SET);
		p.setpropertyName(name);
		p.setpropertyValue(value);
		p.setpropertyPosition(pos);
		return p;
	}

	/**
	 * Rows with a collID print as collections, marked when hasHierarchyChildren is TRUE; all other
	 * rows print as sessions with their status. The URI is read by converting the row back into
	 * the session type.
	 */
	private static void printSessions(String title, CompositeData[] nodes) {
		System.out.println(title + ": " + nodes.length);
		for (CompositeData cd : nodes) {
			System.out.println("  " + SAP_ITSAMArchSessionAccessorWrapper.getSAP_ITSAMArchSessionForCData(cd).geturi()
					+ (cd.get("collID") != null ? " (collection" + (Boolean.TRUE.equals(cd.get("hasHierarchyChildren")) ? ", has children)" : ")")
							: " (session " + cd.get("status") + ")"));
		}
	}

	private static byte[] hex(String guid) {
		// Two hex digits make one byte, so a trailing odd digit is dropped; for example "0aff"
		// gives the bytes 10 and -1.
		byte[] b = new byte[guid.length() / 2];
		for (int i = 0; i < b.length; i++) {
			// Radix 16 accepts upper and lower case digits, and any other character throws
			// NumberFormatException.
			b[i] = (byte) Integer.parseInt(guid.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	private static byte[] serialize(Object o) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The stream is closed before toByteArray, and closing flushes the serialized bytes into
		// the buffer.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(o);
		}
		return bytes.toByteArray();
	}
}
