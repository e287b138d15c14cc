/*
 * Exercises HostAgentBaseAdapter's static calls against a HostAgentStandIn server that answers
 * from a HostModel. For each test, start() builds a fresh model with one file system, one
 * instance, one running database and a global.ini file, starts the server, rebinds the
 * SAPHostControl proxy in JNDI and connects as sapadm. stop() shuts the server down after each
 * test. Tests then change the model's fields directly (collector state, OS name, registry keys,
 * CIM classes) and check that the adapter's next results follow, so the model and the connected
 * proxy are the state every test works through.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.api.base.mountpoints.FileSystemEntry;
import com.sap.nw.lm.aci.engine.base.api.util.exception.InvalidCredentials;
import com.sap.nw.lm.aci.engine.base.api.util.exception.MissingArgumentException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.OscolNotRunningException;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.OperationExceptionFault;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControl;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfACOperation;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfInstanceOptionsFlags;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationOptions;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;

import stubs.hostagent.HostAgentStandIn;
import stubs.hostagent.HostModel;
import stubs.server.Environment;

/**
 * The host agent operations through the adapter's public calls, against the host-agent stand-in.
 */
class HostAgentTest {

	/**
	 * Constructed with port 0; connect() reads the port actually in use through getPort().
	 */
	private HostAgentStandIn standIn;
	/**
	 * Data the server answers from; tests change it after start and the next adapter call sees the
	 * change, as with collectorRunning and osName.
	 */
	private HostModel host;
	/**
	 * Proxy connected with the right password, used by most tests.
	 */
	private SAPHostControlInterface hostControl;

	/**
	 * Runs once before all tests of the class, so both calls are set-up shared by every test.
	 */
	@BeforeAll
	static void environment() throws Exception {
		// the message bus runs without JMS here: the stub configuration only reads system properties through it
		MessageBus.setMocked(true);
		Environment.bindConfiguration();
	}

	@BeforeEach
	void start() throws Exception {
		// Short name hosta and domain example.org; credentialsAndComputerSystem expects the FQDN
		// hosta.example.org from these two.
		host = new HostModel("hosta", "example.org", "127.0.0.1");
		// getFileSystems is expected to report /dev/sdb1 as fsRemotePath and ext4 as the type for
		// the mount point /usr/sap.
		host.addFileSystem("/usr/sap", "/dev/sdb1", "ext4", 1000, 400, "rw");
		host.addInstance("ABC", "00", "hosta", "/usr/sap/ABC/SYS/profile/ABC_D00_hosta");
		// The status and the Database/DBRelease property set below are what getDbStatus and
		// getDbProperties read back in instancesAndDatabases.
		HostModel.Database db = host.addDatabase("ABC", "HDB", "hosta", "HDB00", "2.00.059");
		db.status = "SAP_HOST_CONTROL_DB_RUNNING";
		db.properties.put("Database/DBRelease", "2.00.059");
		// Content read by executeGetGlobalIniOperation for SAPDBNAME ABC: section
		// system_replication with key mode set to sync.
		host.files.put("/usr/sap/ABC/SYS/global/hdb/custom/config/global.ini",
				Arrays.asList("[system_replication]", "mode = sync", "site_name = SITEA"));
		// connect() must pass the same user sapadm and password secret for the proxy to be
		// accepted.
		standIn = new HostAgentStandIn(0, "sapadm", "secret", host);
		standIn.start();
		new InitialContext().rebind(HostAgentConnector.JNDI_HOSTCTRL_WSPROXY, new SAPHostControl());
		hostControl = connect("secret");
	}

	@AfterEach
	void stop() {
		// Each test starts its own server, so each one is stopped here.
		standIn.stop();
	}

	/**
	 * The two trailing nulls are cast to String, which makes the call resolve to the overload
	 * taking String arguments.
	 */
	private SAPHostControlInterface connect(String password) throws Exception {
		return HostAgentConnector.getConnector("http", "127.0.0.1", standIn.getPort(), "sapadm", password, (String) null,
				(String) null);
	}

	@Test
	void credentialsAndComputerSystem() throws Exception {
		// Passes quietly for the right password; a proxy built with wrong is expected to make the
		// same call throw InvalidCredentials.
		HostAgentBaseAdapter.checkCredentials(hostControl);
		assertThrows(InvalidCredentials.class, () -> HostAgentBaseAdapter.checkCredentials(connect("wrong")));

		assertEquals("hosta", HostAgentBaseAdapter.getHostname(hostControl));
		// The short name comes first, then the FQDN; the address list has two entries, both
		// 127.0.0.1.
		assertEquals(Arrays.asList("hosta", "hosta.example.org"), Arrays.asList(HostAgentBaseAdapter.getHostnames(hostControl)));
		assertEquals(Arrays.asList("127.0.0.1", "127.0.0.1"), Arrays.asList(HostAgentBaseAdapter.getIPAddresses(hostControl)));
		assertEquals("hosta.example.org", HostAgentBaseAdapter.getFullQualifiedHostname(hostControl));
		// The map is keyed by mount point, so /usr/sap finds the entry added in start().
		Map<String, FileSystemEntry> fs = HostAgentBaseAdapter.getFileSystems(hostControl, -1, -1);
		assertEquals("/dev/sdb1", fs.get("/usr/sap").fsRemotePath);
		assertEquals("ext4", fs.get("/usr/sap").getFsType());

		// With the model's collector stopped even a name lookup is expected to fail with
		// OscolNotRunningException, so the computer-system calls above depend on the collector.
		host.collectorRunning = false;
		assertThrows(OscolNotRunningException.class, () -> HostAgentBaseAdapter.getHostname(hostControl));
	}

	@Test
	void instancesAndDatabases() throws Exception {
		// Filtering by SID ABC and host hosta finds the one instance from start(); its number 00
		// comes back as the int 0, and the unknown SID XYZ gives an empty collection rather than
		// null.
		Collection<InstanceDetails> instances = HostAgentBaseAdapter.getInstances(hostControl, "ABC", "hosta", false, null, null);
		assertEquals(1, instances.size());
		InstanceDetails instance = instances.iterator().next();
		assertEquals("ABC", instance.getSID());
		assertEquals(0, instance.InstanceNo);
		assertEquals("hosta", instance.getPhysicalHostname());
		assertEquals(0, HostAgentBaseAdapter.getInstances(hostControl, "XYZ", "hosta", false, null, null).size());

		// With both filter arguments null every database of the model is listed; Release carries
		// the model's version 2.00.059.
		Collection<DBDetails> dbs = HostAgentBaseAdapter.listDatabases(hostControl, null, null);
		assertEquals(1, dbs.size());
		DBDetails db = dbs.iterator().next();
		assertEquals("ABC", db.Name);
		assertEquals("HDB", db.Type);
		assertEquals("2.00.059", db.Release);

		// The model status SAP_HOST_CONTROL_DB_RUNNING is expected to map to the adapter's
		// HOST_CONTROL_DB_STATUS_RUNNING constant.
		assertEquals(HostAgentBaseAdapter.HOST_CONTROL_DB_STATUS_RUNNING,
				HostAgentBaseAdapter.getDbStatus(hostControl, "ABC", "HDB", "hosta", null, null, null, "HDB00"));
		// Takes the DBDetails just listed; the model property Database/DBRelease is expected under
		// DBProperty.DBRELEASE.
		Map<DBProperty, Object> props = HostAgentBaseAdapter.getDbProperties(hostControl, db, -1, -1);
		assertEquals("2.00.059", props.get(DBProperty.DBRELEASE));
	}

	@Test
	void executeOperations() throws Exception {
		// an operation that is not deployed: the adapter deploys it from operations.d and retries
		Properties args = new Properties();
		// args is reused below, so SAPDBNAME stays set when TEXT is added for acc_echo.
		args.setProperty("SAPDBNAME", "ABC");
		Map<String, Map<String, String>> ini = HostAgentBaseAdapter.executeGetGlobalIniOperation(hostControl, args);
		assertEquals("sync", ini.get("system_replication").get("mode"));
		// After the call the model holds LVM_hdb_getglobalini and the single manifest
		// SIGNATURE.SMF, which is how the test sees that deployment happened.
		assertTrue(host.operations.containsKey("LVM_hdb_getglobalini"));
		assertEquals(Arrays.asList("SIGNATURE.SMF"), host.manifests);

		// synchronous and asynchronous runs of a deployed operation
		HostAgentBaseAdapter.deployConfiguration(hostControl, "acc_echo", new String[] { "Name: acc_echo",
				"Command: echo $[TEXT:#required]", "ResultConverter: flat", "Plattform: Unix" });
		// The configuration above gives the command a required parameter $[TEXT:#required], which
		// this value fills, and a flat result converter.
		args.setProperty("TEXT", "hello");
		// A timeout of -1 runs synchronously: there is no operation ID, and the echoed hello is
		// the first result's message value.
		OperationResult sync = HostAgentBaseAdapter.executeOperation(hostControl, "acc_echo", args, -1L);
		assertNull(sync.getMOperationID());
		assertEquals("hello", sync.getMOperationResults().getItem().get(0).getMMessageValue());
		// A timeout of 0 runs asynchronously: an ID comes back with no results yet, and
		// getValidationResults fetches the echoed output by that ID.
		OperationResult async = HostAgentBaseAdapter.executeOperation(hostControl, "acc_echo", args, 0L);
		assertNotNull(async.getMOperationID());
		assertEquals(0, async.getMOperationResults().getItem().size());
		Collection<ValidationIssue> issues = HostAgentBaseAdapter.getValidationResults(hostControl, async.getMOperationID());
		assertEquals("hello", issues.iterator().next().message);
		// An ID the host does not know gives null, not an empty collection.
		assertNull(HostAgentBaseAdapter.getValidationResults(hostControl, "4711"));

		// An empty Properties lacks the required TEXT, so the exception names TEXT through
		// getMissingArgument.
		MissingArgumentException missing = assertThrows(MissingArgumentException.class,
				() -> HostAgentBaseAdapter.executeOperation(hostControl, "acc_echo", new Properties(), -1L));
		assertEquals("TEXT", missing.getMissingArgument());

		// generic operations and hooks
		HostAgentBaseAdapter.deployConfiguration(hostControl, "PreStartDB", new String[] { "Name: PreStartDB", "Command: true" });
		// The checksum the adapter reports for acc_echo must equal the one the model stored when
		// it was deployed.
		Map<String, HostAgentBaseAdapter.GenericOperation> ops = HostAgentBaseAdapter.listGenericOperations(hostControl);
		assertEquals(host.operations.get("acc_echo").checksum, ops.get("acc_echo").getCrc32CheckSum());
		// Of the operations now deployed (LVM_hdb_getglobalini, acc_echo, PreStartDB) only
		// PreStartDB counts as a hook, with type PRE and StartDB as the real operation.
		Collection<HostAgentBaseAdapter.GenericHook> hooks = HostAgentBaseAdapter.listHooks(hostControl);
		assertEquals(1, hooks.size());
		HostAgentBaseAdapter.GenericHook hook = hooks.iterator().next();
		assertEquals(HostAgentBaseAdapter.GenericHook.HookType.PRE, hook.getHookType());
		assertEquals("StartDB", hook.getRealOperation());
	}

	@Test
	void mountsBindsAndSapcontrol() throws Exception {
		// Each prepare call builds one operation; acosPrepare sends the array to the host, which
		// changes the model.
		ArrayOfACOperation mount = new ArrayOfACOperation();
		mount.getItem().add(HostAgentBaseAdapter.prepareNetfsMount("nfshost:/export/sapmnt", "/sapmnt/ABC", "rw", true, false));
		acosPrepare(mount);
		// The new mount appears in getFileSystems under its local path, with the export as
		// fsRemotePath and nfs as the type.
		FileSystemEntry entry = HostAgentBaseAdapter.getFileSystems(hostControl, -1, -1).get("/sapmnt/ABC");
		assertEquals("nfshost:/export/sapmnt", entry.fsRemotePath);
		assertEquals("nfs", entry.getFsType());

		ArrayOfACOperation unmount = new ArrayOfACOperation();
		unmount.getItem().add(HostAgentBaseAdapter.prepareNetfsUnmount("nfshost:/export/sapmnt", "/sapmnt/ABC", true));
		acosPrepare(unmount);
		assertNull(HostAgentBaseAdapter.getFileSystems(hostControl, -1, -1).get("/sapmnt/ABC"));
		// a second unmount fails on the host
		assertThrows(OperationExceptionFault.class, () -> acosPrepare(unmount));

		ArrayOfACOperation bind = new ArrayOfACOperation();
		// Binding localhost to eth0 adds it to the host's names; the unbind below removes it
		// again.
		bind.getItem().add(HostAgentBaseAdapter.prepareBind("localhost", "eth0", "255.0.0.0", "127.255.255.255"));
		acosPrepare(bind);
		assertTrue(Arrays.asList(HostAgentBaseAdapter.getHostnames(hostControl)).contains("localhost"));
		ArrayOfACOperation unbind = new ArrayOfACOperation();
		unbind.getItem().add(HostAgentBaseAdapter.prepareUnBind("localhost"));
		acosPrepare(unbind);
		assertTrue(!Arrays.asList(HostAgentBaseAdapter.getHostnames(hostControl)).contains("localhost"));

		// sapcontrol through the host agent: the function's configuration is deployed on first use
		host.addInstance("ABC", "01", "hostb", null);
		// Runs through instance 00; both instances come back, and the second reports instanceNr 1
		// without a leading zero. The deployed acc_sap_control_function stays on the host
		// afterwards.
		List<Map<String, String>> list = HostAgentBaseAdapter.executeSAPControlProxyFunction(hostControl, "GetSystemInstanceList", "00", null);
		assertEquals(2, list.size());
		assertEquals("hosta", list.get(0).get("hostname"));
		assertEquals("1", list.get(1).get("instanceNr"));
		assertEquals("50114", list.get(1).get("httpsPort"));
		assertTrue(host.operations.containsKey("acc_sap_control_function"));
	}

	@Test
	void windowsVersionAndTimeZone() throws Exception {
		host.osName = "Windows Server 2019";
		Map<String, Object> version = host.registryKey("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion");
		version.put("RegisteredOwner", "Basis Team");
		version.put("RegisteredOrganization", "Example Org");
		host.registryKey("HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\TimeZoneInformation")
				.put("TimeZoneKeyName", "W. Europe Standard Time");
		host.registryKey("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\Time Zones\\W. Europe Standard Time")
				.put("Display", "(UTC+01:00) Amsterdam, Berlin, Rome");

		// Owner and organisation come from CurrentVersion; TimeZoneKeyName comes from
		// TimeZoneInformation, and the display name from the Time Zones subkey named by that
		// value, so W. Europe Standard Time leads to its Display entry.
		HostAgentBaseAdapter.WindowsInfo info = HostAgentBaseAdapter.getWinInfo(hostControl);
		assertEquals("Basis Team", info.RegisteredOwner);
		assertEquals("Example Org", info.RegisteredOrganization);
		assertEquals("W. Europe Standard Time", info.TimezoneKeyName);
		assertEquals("(UTC+01:00) Amsterdam, Berlin, Rome", info.TimezoneDisplayName);
	}

	@Test
	void windowsSharesAndUncPath() throws Exception {
		// a host without the Shares key: no shares, so no UNC path
		assertNull(HostAgentBaseAdapter.getWinShares(hostControl));
		assertNull(HostAgentBaseAdapter.getUNCPath(hostControl, "D:\\data\\x", "hosta", null));

		host.osName = "Windows Server 2019";
		Map<String, Object> shares = host.registryKey("HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\LanmanServer\\Shares");
		// Each share is a multi-string value of name=value entries; Path and Remark are read from
		// them, while entries such as CSCFlags and Type are present but not asserted.
		shares.put("data", new String[] { "CSCFlags=0", "Path=D:\\data", "Remark=Data files", "Type=0" });
		shares.put("sapmnt", new String[] { "Path=D:\\usr\\sap", "Type=0" });
		List<HostAgentBaseAdapter.WinShare> list = HostAgentBaseAdapter.getWinShares(hostControl);
		assertEquals(2, list.size());
		assertEquals("data", list.get(0).shareName);
		assertEquals("D:\\data", list.get(0).localPath);
		assertEquals("Data files", list.get(0).remark);
		assertEquals("\\\\hosta\\sapmnt\\ABC\\SYS", HostAgentBaseAdapter.getUNCPath(hostControl, "D:\\usr\\sap\\ABC\\SYS", "hosta", null));
	}

	@Test
	void sqlServerInstances() throws Exception {
		host.osName = "Windows Server 2019";
		// Names are expected upper-cased: abc comes back as ABC, MSSQLSERVER unchanged.
		host.registryKey("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Microsoft SQL Server")
				.put("InstalledInstances", new String[] { "MSSQLSERVER", "abc" });
		assertEquals(new HashSet<String>(Arrays.asList("MSSQLSERVER", "ABC")), HostAgentBaseAdapter.getMSSQLInstances(hostControl));
	}

	@Test
	void sapDbTechEntries() throws Exception {
		host.osName = "Windows Server 2019";
		Map<String, Object> dbTech = host.registryKey("HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP DBTech");
		dbTech.put("IndepData", "C:\\sapdb\\data");
		dbTech.put("IndepPrograms", "C:\\sapdb\\programs");
		// A subkey under Installations; only the two values of SAP DBTech itself are in the
		// result, hence its size of 2.
		host.registryKey("HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP DBTech\\Installations\\C:/sapdb/ABC/db").put("Version", "7.9.10");

		Map<String, String> info = HostAgentBaseAdapter.getSAPDBTechInfo(hostControl);
		assertEquals(2, info.size());
		assertEquals("C:\\sapdb\\data", info.get("IndepData"));
		assertEquals("C:\\sapdb\\programs", info.get("IndepPrograms"));
	}

	@Test
	void cimSupport() throws Exception {
		// isCIMSupported needs both classes; removing SAP_MetricValue alone makes it false.
		host.cimClasses.addAll(Arrays.asList("SAP_ITSAMProcessor", "SAP_MetricValue"));
		assertTrue(HostAgentBaseAdapter.isCIMSupported(hostControl));
		// an agent without the metric values
		host.cimClasses.remove("SAP_MetricValue");
		assertFalse(HostAgentBaseAdapter.isCIMSupported(hostControl));
	}

	@Test
	void customServicesOfATypeNamedWithList() throws Exception {
		// the type "checklist" holds the operation's text: the detected service still gets it
		HostAgentBaseAdapter.deployConfiguration(hostControl, "acc_checklist_list", new String[] { "Name: acc_checklist_list",
				"Command: echo service_name=svc1;service_hostname=hosta", "ResultConverter: flat", "Plattform: Unix" });
		// Operation acc_checklist_list is expected to yield type checklist, and its echoed output
		// service_name=svc1;service_hostname=hosta one service named svc1.
		Collection<CustomServiceDetails> services = CustomServiceAdapter.getCustomServices(hostControl, null, null);
		assertEquals(1, services.size());
		assertEquals("svc1", services.iterator().next().Name);
		assertEquals("checklist", services.iterator().next().Type);
	}

	/**
	 * Sends prepared operations straight through the proxy with timeout -1 and an empty flags
	 * array; a failure on the host surfaces as OperationExceptionFault, as the second unmount
	 * shows.
	 */
	private void acosPrepare(ArrayOfACOperation operations) throws Exception {
		OperationOptions options = new OperationOptions();
		options.setMTimeout(-1L);
		options.setMOptions(new ArrayOfInstanceOptionsFlags());
		hostControl.acosPrepare(operations, options);
	}
}
