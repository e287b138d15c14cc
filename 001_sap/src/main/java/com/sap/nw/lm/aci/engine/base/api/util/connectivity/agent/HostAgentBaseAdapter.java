package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;
import com.sap.nw.lm.aci.engine.base.api.util.CIMHelper;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.HAOperationException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.InvalidCredentials;
import com.sap.nw.lm.aci.engine.base.api.util.exception.NoSuchHAOperation;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.types.IHDBConstants;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfProperty;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfResponseMessages;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.CIMObject;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.DatabaseStatus;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationResult;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ResponseMessage;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.outgoing.saposcol.wsproxy.SAPOscol;
import com.sap.tc.vcm.outgoing.saposcol.wsproxy.types.File;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Holds only static constants and static helpers for the host control and saposcol services. It is
 * final and is not meant to hold per-instance state.
 */
public final class HostAgentBaseAdapter implements IHDBConstants {

	private static final String PREFIX_DEBUG = "[DEBUG]:";

	private static final String PREFIX_LOGFILE = "[LOGFILE]:";

	private static final String PREFIX_RESULT = "[RESULT]:";

	private static final String HDB_GLOBAL_ENABLE_FULL_SYNC = "enable_full_sync";

	private static final String LVM_HDB_LANDSCAPE_CONFIGURATION = "LVM_hdb_landscapeConfiguration"; //$NON-NLS-1$
	private static final String LVM_HDB_MDC_INFO = "LVM_hdb_getTenants"; //$NON-NLS-1$

	private static final String LVM_HDB_MDC_TENANT_STATUS = "LVM_hdb_getTenantStatus"; //$NON-NLS-1$
	private static final String LVM_HDB_MDC_TENANT_USER = "LVM_hdb_getTenantUser"; //$NON-NLS-1$
	private static final String LVM_HDB_MDC_TENANT_GROUP = "LVM_hdb_getTenantGroup"; //$NON-NLS-1$
	private static final String LVM_HDB_MDC_TENANT_STOP = "LVM_hdb_stopTenant"; //$NON-NLS-1$
	private static final String LVM_HDB_MDC_TENANT_START = "LVM_hdb_startTenant"; //$NON-NLS-1$
	private static final String LVM_HDB_MDC_TENANT_ROLE = "LVM_hdb_getTenantRole"; //$NON-NLS-1$

	private static final String HDB_GLOBAL_SITE_ID = "site_id"; //$NON-NLS-1$
	private static final String HDB_GLOBAL_ACTUAL_MODE = "actual_mode"; //$NON-NLS-1$
	private static final String HDB_GLOBAL_MODE = "mode"; //$NON-NLS-1$
	private static final String HDB_GLOBAL_SITE_NAME = "site_name"; //$NON-NLS-1$
	private static final String DIR_HOME = "DIR_HOME"; //$NON-NLS-1$

	/**
	 * Represents the local system user
	 */
	public static final String LOCAL_SYSTEM_USER = "Local System";

	public static final String CREATION_CLASS_NAME = "CreationClassName"; //$NON-NLS-1$

	public static final String ITSAM_NETWORK_PORT = "ITSAMNetworkPort"; //$NON-NLS-1$

	/*
	 * ***************************************************
	 * 
	 * CIMCLASS HOSTCONTROL CONSTANTS
	 * ***************************************************
	 */

	/**
	 * CIM Class ITSAMOperatingSystem under HostControl cimClass. Declares the operating systems of the host:
	 */
	public static final String ITSAMOperatingSystem = "ITSAMOperatingSystem"; //$NON-NLS-1$
	/**
	 * Class ITSAMOperatingSystem - Property String Name: The name of the operating system: e.g. Windows NT 5.0, AIX 5.2,
	 * etc.
	 */
	public static final String ITSAMOperatingSystem_P_Name = "Name"; //$NON-NLS-1$
	/**
	 * Class ITSAMOperatingSystem - Property String Version: The version information of the operating system. e.g. 5.1.2 /
	 * Service Pack 2
	 */
	public static final String ITSAMOperatingSystem_P_Version = "Version"; //$NON-NLS-1$
	/**
	 * Class ITSAMOperatingSystem - Property String OSType: One of the values: - "*" (default), - "Windows", - "Linux", -
	 * "UNIX", - "BSD", - "MACOS", - "NetWare", - "OpenVMS" ...
	 */
	public static final String ITSAMOperatingSystem_P_OSType = "OSType"; //$NON-NLS-1$
	/**
	 * Class ITSAMOperatingSystem - Property uint32 mAvailablePhysicalMemory : The available physical memory in Megabytes
	 * (MB).
	 */
	public static final String ITSAMOperatingSystem_P_mAvailablePhysicalMemory = "mAvailablePhysicalMemory"; //$NON-NLS-1$
	/**
	 * Class ITSAMOperatingSystem - Property uint32 OSBits: The number of bits of the operating system kernel
	 */
	public static final String ITSAMOperatingSystem_P_OSBits = "OSBits"; //$NON-NLS-1$

	/**
	 * CIM Class ITSAMComputerSystem under HostControl cimClass. Declares the computer system including other physical
	 * elements
	 */
	public static final String ITSAMComputerSystem = "ITSAMComputerSystem"; //$NON-NLS-1$
	/**
	 * Class ITSAMComputerSystem - Property String name: The name of the computer system/host.
	 */
	public static final String ITSAMComputerSystem_P_Name = "Name"; //$NON-NLS-1$

	public static final String ITSAMComputerSystem_P_Hostnames = "Hostnames";

	public static final String ITSAMComputerSystem_P_IP_ADDRESSES = "IPAdresses";

	/**
	 * Class ITSAMComputerSystem - Property String MachineCategory: The machine category, one of the values * Server *
	 * Desktop * Mobile
	 */
	public static final String ITSAMComputerSystem_P_MachineCategory = "MachineCategory"; //$NON-NLS-1$

	/**
	 * CIM Class ITSAMProcessor under HostControl cimClass. Declares logical and virtual processors that belong to
	 * this system (and may span multiple physical processors).
	 */
	public static final String ITSAMProcessor = "ITSAMProcessor"; //$NON-NLS-1$
	/**
	 * Class ITSAMProcessor - Property uint32 DataWidth: The data bus width of the processor in bits.
	 */
	public static final String ITSAMProcessor_P_DataWidth = "DataWidth"; //$NON-NLS-1$
	/**
	 * Class ITSAMProcessor - Property uint32 AddressWidth: The address bus width of the processor in bits.
	 */
	public static final String ITSAMProcessor_P_AddressWidth = "AddressWidth"; //$NON-NLS-1$

	/**
	 * CIM Class ITSAMFileSystem under HostControl cimClass. Declares the file systems of the computer system/host.
	 */
	public static final String ITSAMFileSystem = "ITSAMFileSystem"; //$NON-NLS-1$

	public static final String SAP_ITSAMFileSystem = "SAP_ITSAMFileSystem"; //$NON-NLS-1$

	/**
	 * CIM Class ITSAMNetworkAdapter under HostControl cimClass. Represents the Network Adapters installed on the system
	 */
	public static final String ITSAMNetworkAdapter = "ITSAMNetworkAdapter"; //$NON-NLS-1$

	/**
	 * CIM Class Operation under HostControl cimClass.
	 */
	public static final String CIM_CLASS_OPEARTION = "Operation"; //$NON-NLS-1$

	/**
	 * CIM Class Hook under HostControl cimClass.
	 */
	public static final String CIM_CLASS_HOOK = "Hook"; //$NON-NLS-1$

	/**
	 * Saphost Agent CIM class
	 */
	public static final String CIM_CLASS_SAPHOSTAGENT = "SAPHostAgent"; //$NON-NLS-1$

	/**
	 * CIM Operation property Checksum
	 */
	public static final String CIM_OPERATION_P_CHECKSUM = "Checksum"; //$NON-NLS-1$
	/**
	 * CIM Operation property Name
	 */
	public static final String CIM_OPERATION_P_NAME = "Name"; //$NON-NLS-1$

	private static final String DEVICE_ID = "DeviceID"; //$NON-NLS-1$

	// ......................................................//
	// Database Status Constants //
	// ......................................................//
	public static final String HOST_CONTROL_DB_STATUS_STOPPED = DatabaseStatus.SAP_HOST_CONTROL_DB_STOPPED.value();
	public static final String HOST_CONTROL_DB_STATUS_RUNNING = DatabaseStatus.SAP_HOST_CONTROL_DB_RUNNING.value();
	public static final String HOST_CONTROL_DB_STATUS_UNKNOWN = DatabaseStatus.SAP_HOST_CONTROL_DB_UNKNOWN.value();
	public static final String HOST_CONTROL_DB_STATUS_ERROR = DatabaseStatus.SAP_HOST_CONTROL_DB_ERROR.value();
	public static final String HOST_CONTROL_DB_STATUS_STOPPING = DatabaseStatus.SAP_HOST_CONTROL_DB_STOPPING.value();
	public static final String HOST_CONTROL_DB_STATUS_STARTING = DatabaseStatus.SAP_HOST_CONTROL_DB_STARTING.value();
	public static final String HOST_CONTROL_DB_STATUS_WARNING = DatabaseStatus.SAP_HOST_CONTROL_DB_WARNING.value();
	public static final String HOST_CONTROL_DB_STATUS_INSERVICE = DatabaseStatus.SAP_HOST_CONTROL_DB_INSERVICE.value();

	/**
	 * Filled once in the static initializer and shared; it holds the single provider property set
	 * there.
	 */
	private final static ArrayOfProperty GETCS_ARRAYOFPROPERTY;

	public final static String CIM_CLASS_OPERATING_SYSTEM = "ITSAMOperatingSystem"; //$NON-NLS-1$

	// Indicates the type of Mount points
	private static final int HOST_CONTROL_CIM_ATTR_TYPE = 0;
	private static final String HOST_CONTROL_CIM_MOUNT_LOCALPATH = "Name"; //$NON-NLS-1$
	private static final String HOST_CONTROL_CIM_MOUNT_DEVICE = "Device"; //$NON-NLS-1$
	private static final String HOST_CONTROL_CIM_MOUNT_EXPORT = "Export"; //$NON-NLS-1$
	private static final String HOST_CONTROL_CIM_MOUNT_ROOT = "Root"; //$NON-NLS-1$
	private static final String HOST_CONTROL_CIM_MOUNT_FSSIZE = "FileSystemSize"; //$NON-NLS-1$
	private static final String HOST_CONTROL_CIM_MOUNT_FSAVAILABLESPACE = "AvailableSpace"; //$NON-NLS-1$
	private static final String HOST_CONTROL_CIM_MOUNT_OPTIONS = "MountOptions"; //$NON-NLS-1$
	private static final String HOST_CONTROL_CIM_MOUNT_FSTYPE = "FileSystemType"; //$NON-NLS-1$

	private static final String HA_FILENAME = "saphostexec"; //$NON-NLS-1$

	private static final String HA_OPERATION_VERSIONINFO = "versioninfo"; //$NON-NLS-1$

	private static final String HA_OPERATION_SAPOSCOLINFO = "saposcolInfo"; //$NON-NLS-1$

	private static final String HA_OPERATION_RESTART = "RebootAllJ2EEProcesses"; //$NON-NLS-1$

	private static final String HA_OPERATION_START_INSTANCE = "StartInstance"; //$NON-NLS-1$

	private static final String HA_OPERATION_INSTALL_TREX_CONTROL = "installTrexControl"; //$NON-NLS-1$

	private static final String HA_OPERATION_REINSTALL_TREX = "reinstallTrex"; //$NON-NLS-1$

	private static final String HA_OPERATION_SAP_CONTROL_FUNCTION = "acc_sap_control_function"; //$NON-NLS-1$

	public static final String HA_OPERATION_ASUIOPERATION = "ASUIOperation"; //$NON-NLS-1$

	private static final String HA_OPERATION_UPDATE_HA = "updatehostagent"; //$NON-NLS-1$

	public static final String HA_OP_GET_GLOBALINI = "LVM_hdb_getglobalini"; //$NON-NLS-1$

	public static final String HA_OP_GET_NAMESERVERINI = "LVM_hdb_getnameserverini"; //$NON-NLS-1$

	public static final String HA_OP_LIST_HDB_USERSTORE = "LVM_hdb_userstore"; //$NON-NLS-1$

	public static final String HA_OPERATION_SYSTEM_REPLICATION = "LVM_hdb_systemreplication"; //$NON-NLS-1$

	public static final String SYSTEM_REPLICATION_TAKEOVER = "-sr_takeover";

	public static final String SYSTEM_REPLICATION_STATE = "-sr_state";

	public static final String SYSTEM_REPLICATION_ENABLE = "-sr_enable";

	public static final String SYSTEM_REPLICATION_DISABLE = "-sr_disable";

	public static final String SYSTEM_REPLICATION_REGISTER = "-sr_register";

	public static final String SYSTEM_REPLICATION_UNREGISTER = "-sr_unregister";

	public static final String SYSTEM_REPLICATION_CLEANUP = "-sr_cleanup";

	public static final String SYSTEM_REPLICATION_CHANGEMODE = "-sr_changemode";

	public static final String SYSTEM_REPLICATION_FULLSYNC = "-sr_fullsync";

	public static final String HA_VALIDATION_SERVICE = "validateInstance"; //$NON-NLS-1$

	public static final String HA_VALIDATION_DB = "validateDb"; //$NON-NLS-1$

	public static final String HA_VALIDATION_HOST = "validateResource"; //$NON-NLS-1$

	/**
	 * The four keys below repeat this prefix as literals. Changing the prefix means changing each
	 * of them too.
	 */
	public static final String HA_MSG_KEY_PREFIX = "LogMsg/"; //$NON-NLS-1$
	public static final String HA_MSG_KEY_TIMESTAMP = "LogMsg/TimeStamp"; //$NON-NLS-1$
	public static final String HA_MSG_KEY_SOURCE = "LogMsg/Source"; //$NON-NLS-1$
	public static final String HA_MSG_KEY_TEXT = "LogMsg/Text"; //$NON-NLS-1$
	public static final String HA_MSG_KEY_SEVERITY = "LogMsg/Severity"; //$NON-NLS-1$

	// Logging
	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location.getLocation(HostAgentBaseAdapter.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	private static final String PREFIX_WARNING = "[WARNING]:"; //$NON-NLS-1$
	private static final String PREFIX_ERROR = "[ERROR]:"; //$NON-NLS-1$

	// Operations that are built into the host agent
	private static final Set<String> internalHAOperations;

	// Contants for Export Types
	public static final String TIER_PRIMARY = "Primary (Tier 1)";
	public static final String TIER_SECONDARY = "Secondary (Tier 2)";
	public static final String TIER_TERTIARY = "Secondary (Tier 3)";

	// Accepted Remote File System Types
	private static Collection<String> REMOTE_FS_TYPE;

	// Section name for system replication
	private static final String GLOBAL_SYS_REP_SEC = "system_replication";
	// Keys for the database properties
	private static final String DBPROP_NAME = "Database/Name";
	private static final String DBPROP_TYPE = "Database/Type";
	private static final String DBPROP_HOST = "Database/Host";
	private static final String DBPROP_USERNAME = "Database/Username";
	private static final String DBPROP_PASSWORD = "Database/Password";
	private static final String DBPROP_RELEASE = "Database/Release";
	private static final String DBPROP_INSTANCENAME = "Database/InstanceName";
	private static final String DBPROP_VENDOR = "Database/Vendor";
	// Keys for DBTypes
	private static final String DBPROP_VENDOR_HDB = "HDB";
	// Keys for COPY Types
	public static final String DB_COPY_METHOD = "Database/CopyMethod";
	public static final String DB_COPY_METHOD_ONLINE = "Online";
	public static final String DB_COPY_METHOD_OFFLINE = "Offline";
	public static final String DB_COPY_METHOD_AUTO = "Auto";
	public static final String DB_ATTACH_COPY = "Database/AttachCopy";

	public static final String DB_COPY_DOSTATECHANGE = "Database/DoStateChange";

	// For Exception Handling
	public static final String SERVER_EXCEPTION = "Server Exception: ";

	// Database Error message constants
	public static final String DBERROR_DB_NOT_FOUND = "Database not found";

	public static final String DBERROR_DB_NOT_INSTALLED = "Database software not installed";

	/**
	 * Known Database Errors.
	 */
	public static final String[] KNOWN_DBERRORS = { "Database permission denied",
			"Database user authentication failed", "Database user authentication required.",
			"Unsupported database version" };

	public static final String[] EXPECTED_DBERRORS = { DBERROR_DB_NOT_FOUND, DBERROR_DB_NOT_INSTALLED };

	// Operation name with an internal version suffix, e.g. name_v2
	private static final Pattern INTERNAL_VERSION;

	private static final int MAX_CUST_OP_PARAM_SIZE = 1024;

	private static final Pattern REGEX_INVALID_ARG;

	private static final String PATCH_NUMBER_STRING = "patch number";

	private static final String CHANGE_NUMBER_STRING = "latest change number";

	// Operation configuration for acc_sap_control_function (Unix and Windows)
	private static final String[] sapControlFunctionConfig;

	// Windows registry constants
	private static final String CIM_INSTANCE_WIN_REGISTRY = "WinRegistry";
	public static final String CIM_WIN_REG_PATH = "WinRegistryPath";
	public static final String HKEY_LOCAL_MACHINE = "HKEY_LOCAL_MACHINE";
	/**
	 * Each escaped double backslash is one backslash in the registry path. All paths start with
	 * the same root as HKEY_LOCAL_MACHINE above, and REG_TIMEZONE_PREFIX ends in a separator so a
	 * time zone key name can be appended directly.
	 */
	private static final String REG_SHARE_PATH = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\LanmanServer\\Shares";
	private static final String REG_CURRENT_VERSION = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion";
	private static final String REG_CURRENT_TIMEZONE = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\TimeZoneInformation";
	private static final String REG_TIMEZONE_PREFIX = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\Time Zones\\";
	private static final String REG_SAP = "HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP";
	private static final String REG_SAPDB = "HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP DBTech";
	private static final String REG_MSSQL_SERVER = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Microsoft SQL Server";
	private static final String REG_CURRENT_VERSION_ORG = "RegisteredOrganization";
	private static final String REG_CURRENT_VERSION_OWNER = "RegisteredOwner";
	private static final String REG_CURRENT_VERSION_PROD_ID = "ProductId";
	private static final String REG_MSSQL_INSTALLED_INSTANCES = "InstalledInstances";
	public static final String SAPDB_IndepData = "IndepData";
	public static final String SAPDB_IndepPrograms = "IndepPrograms";
	public static String MSSQL_DEFAULT_INSTANCE_NAME;

	static {
		GETCS_ARRAYOFPROPERTY = new ArrayOfProperty();
		// Built once and shared by every caller. It asks the host control for data from the
		// saposcol provider.
		addProperty(GETCS_ARRAYOFPROPERTY, "provider", "saposcol");

		internalHAOperations = new HashSet<String>();

		internalHAOperations.add(HA_VALIDATION_SERVICE);
		internalHAOperations.add(HA_VALIDATION_DB);
		internalHAOperations.add(HA_VALIDATION_HOST);

		internalHAOperations.add(HA_OPERATION_VERSIONINFO);

		internalHAOperations.add(HA_OPERATION_SAPOSCOLINFO);

		internalHAOperations.add(HA_OPERATION_RESTART);

		internalHAOperations.add(HA_OPERATION_SAP_CONTROL_FUNCTION);

		internalHAOperations.add(HA_OPERATION_START_INSTANCE);

		internalHAOperations.add(HA_OPERATION_INSTALL_TREX_CONTROL);

		internalHAOperations.add(HA_OPERATION_REINSTALL_TREX);

		internalHAOperations.add(HA_OPERATION_ASUIOPERATION);

		internalHAOperations.add(HA_OPERATION_UPDATE_HA);

		internalHAOperations.add("HANAchmodMetaDataAllDBobjs");
		internalHAOperations.add("HANAcopyLogFile");
		internalHAOperations.add("HANAchmodMetaDataAllDBobjs");
		internalHAOperations.add("HANAGenerateiMetaDataAllDBobjs");
		internalHAOperations.add("HANAcopyStrFile");
		internalHAOperations.add("HANAexportData");
		internalHAOperations.add("HANAmetaDataGenerate");
		internalHAOperations.add("HANAGenerateMetaDataPoolCusterTables");
		internalHAOperations.add("HANAcheckDatabase");
		internalHAOperations.add("HANAcheckHostname");
		internalHAOperations.add("HANAcheckMountedFileSystem");
		internalHAOperations.add("HANAcheckR3ldctlOptions");
		internalHAOperations.add("HANAcheckR3loadOptions");

		// Populate the File System Type List
		REMOTE_FS_TYPE = new HashSet<String>();
		// All entries are lower case. A HashSet lookup is case-sensitive, so a file system type
		// must be lower case to be found.
		REMOTE_FS_TYPE.add("nfs");
		REMOTE_FS_TYPE.add("cifs");
		REMOTE_FS_TYPE.add("smbfs");
		REMOTE_FS_TYPE.add("smb");
		REMOTE_FS_TYPE.add("ncp");

		// Splits a name with a numeric version suffix. For example, "name_v2" gives group 1 "name"
		// and group 2 "2". The first group is greedy, so "a_v1_v2" gives "a_v1" and "2". A name
		// without "_v" plus digits does not match.
		INTERNAL_VERSION = Pattern.compile("(.+)_v(\\d+)");
		// Matches text where "Argument" is followed, anywhere later, by "required".
		REGEX_INVALID_ARG = Pattern.compile("Argument.*required");
		// Two four-entry blocks in the order Name, Command, ResultConverter, Plattform: first
		// Unix, then Windows. The commands differ only in the path separator before sapcontrol, so
		// a change to one command has to be repeated in the other.
		sapControlFunctionConfig = new String[] { "Name: acc_sap_control_function",
				"Command: $[DIR_EXECUTABLE:#sapparam]/sapcontrol -nr $[SAPSYSTEM:#required] -format script -function $[FUNCTION:#required] $[PARAMETER_1] $[PARAMETER_2] $[PARAMETER_3] $[PARAMETER_4]",
				"ResultConverter: flat", "Plattform: Unix", "Name: acc_sap_control_function",
				"Command: $[DIR_EXECUTABLE:#sapparam]\\sapcontrol -nr $[SAPSYSTEM:#required] -format script -function $[FUNCTION:#required] $[PARAMETER_1] $[PARAMETER_2] $[PARAMETER_3] $[PARAMETER_4]",
				"ResultConverter: flat", "Plattform: Windows" };
		// Assigned here rather than at the declaration; the field is not final.
		MSSQL_DEFAULT_INSTANCE_NAME = "MSSQLSERVER";
	}

	/**
	 * Reads the saposcol information, preferring the local saposcol service and falling back to the host agent
	 * operation.
	 * 
	 * @param sapHostControl
	 * @param doLogging
	 * @throws RemoteException
	 * @throws Exception
	 */
	public static SAPOsColInfo getSAPOsColInfos(final SAPHostControlInterface sapHostControl, final boolean doLogging)
			throws RemoteException, Exception {
		String oscolXML = null;
		// This call is outside the try block below, so a failure here propagates to the caller
		// instead of falling back to the host agent operation.
		SAPOscol saposCol = SAPOscolConnector.getConnectorFromHostctrl(sapHostControl);

		try {
			// Any exception from the local service is swallowed. A null file likewise leaves
			// oscolXML null, and both cases take the host agent path.
			File file = saposCol.getHwConfXML();
			if (file != null) {
				oscolXML = file.getContent();
			}
		} catch (Exception ex) {
			// ignore, will fall back to the saposcol info operation of the host agent
		}

		return getSAPOscol(sapHostControl, doLogging, oscolXML);
	}

	/**
	 * Parses saposcol XML, fetching it through the host agent operation when none is passed in.
	 * Returns null when the operation returns nothing or yields no text.
	 */
	private static SAPOsColInfo getSAPOscol(SAPHostControlInterface sapHostControl, boolean doLogging, String oscolXML)
			throws NoSuchHAOperation, InvalidCredentials, RemoteException, HAOperationException,
			ParserConfigurationException, FactoryConfigurationError, IOException, SAXException {

		// True only when the local saposcol service returned non-empty XML. It decides both
		// whether the host agent operation is skipped and whether a parse failure may fall back to
		// it.
		boolean usedOSCOL = MiscUtil.notNullAndEmpty(oscolXML);

		final String subloc = "getSAPOscol"; //$NON-NLS-1$

		if (!usedOSCOL) {

			OperationResult execResp = executeOperation(sapHostControl, HA_OPERATION_SAPOSCOLINFO, null, -1);
			if (execResp == null) {
				// since the result is null returns null
				return null;
			}

			ArrayOfResponseMessages arrayOfRespMsgs = execResp.getMOperationResults();

			StringBuilder buf = new StringBuilder();
			ResponseMessage respMsg;
			for (Iterator<ResponseMessage> iter = arrayOfRespMsgs.getItem().iterator(); iter.hasNext();) {
				respMsg = iter.next();

				String key = respMsg.getMMessageKey();

				// Only messages keyed "Result" or with an empty key carry XML. Their values are
				// concatenated in response order, and all other keys are dropped.
				if ("Result".equals(key) || "".equals(key)) { //$NON-NLS-1$//$NON-NLS-2$
					String value = respMsg.getMMessageValue();
					buf.append(value);
				}

			}
			// If no message matched, this is an empty string. The check below then fails and the
			// method returns null, not an exception.
			oscolXML = buf.toString();

		}

		if (MiscUtil.notNullAndEmpty(oscolXML)) {
			try {

				// The output is stripped to its XML part before parsing, since surrounding non-XML
				// text would make the parser fail.
				oscolXML = SAPOsColInfo.stripNonXML(oscolXML);
				SAPOsColInfo oscolInfo = SAPOsColInfo.parseOsColInfo(oscolXML);
				return oscolInfo;
			} catch (SAXException ex) {
				if (doLogging) {
					String msg = "error parsing saposcol -b output:\n" + oscolXML; //$NON-NLS-1$
					// The full unparsed text is logged, only when doLogging is set, before either
					// the retry or the rethrow.
					j2eeLog.logThrowable(500, subloc, msg, null, ex);
				}
				// Only XML that came from the local saposcol service gets a second try. The
				// recursive call passes null, so it reads through the host agent operation. In
				// that second call usedOSCOL is false, so a parse failure is rethrown instead of
				// recursing again, and the depth is bounded at one retry.
				if (usedOSCOL) {
					return getSAPOscol(sapHostControl, doLogging, null);
				} else {
					throw ex;
				}
			}

		}

		return null;
	}

	/**
	 * Get hostname from SAPHostControl plugin. <br>
	 * No timeout specified at all. <br>
	 * Method returns lower case host name.
	 * 
	 * @param sapHostControl
	 *            HostControl Interface
	 * @return Hostname, lower case
	 * @throws RemoteException
	 *             indicates a error cause
	 */
	public static String getHostname(SAPHostControlInterface sapHostControl) throws RemoteException {
		// -1 for both timeouts is the "no timeout specified" case described above.
		return getHostname(sapHostControl, -1, -1);
	}

	/**
	 * Get hostname from SAPHostControl plugin. <br>
	 * Method returns lower case host name.
	 * 
	 * @param sapHostControl
	 *            HostControl Interface
	 * @param connectTimeout
	 *            in Milliseconds
	 * @param socketTimeout
	 *            in Milliseconds
	 * @return Hostname, lower case
	 * @throws RemoteException
	 *             indicates a error cause
	 */
	public static String getHostname(SAPHostControlInterface sapHostControl, long connectTimeout, long socketTimeout)
			throws RemoteException {

		// A null interface is rejected with an unchecked IllegalArgumentException, not a
		// RemoteException.
		if (sapHostControl == null) {
			throw new IllegalArgumentException("Argument sapHostControl is null!"); //$NON-NLS-1$
		}

		// perform the HostControl request
		CIMObject resp = getComputerSystem(sapHostControl, connectTimeout, socketTimeout);

		// A null response from getComputerSystem makes extractHostname throw
		// IllegalArgumentException rather than return null.
		return extractHostname(resp);
	}

	/**
	 * Extracts the host name from the HostControl response message.
	 * 
	 * @param result
	 *            HostControl response message
	 * @return hostname, lower case
	 */
	public static String extractHostname(CIMObject result) {
		if (result == null) {
			throw new IllegalArgumentException("Argument CIMObject is null!"); //$NON-NLS-1$
		}

		// the hostname is the Name attribute
		CIMHelper.CIMValue value = CIMHelper.getCIMAttribute(result, ITSAMComputerSystem_P_Name);
		// The static CIMValue.toString is the null check. value.toString() on the next line is
		// reached only when it returned non-null.
		if (CIMHelper.CIMValue.toString(value) != null) {
			// Locale.ENGLISH keeps the lower-casing independent of the default locale. For
			// example, "HOSTA" becomes "hosta" even under a Turkish default locale, where "I"
			// would otherwise become a dotless i.
			return value.toString().toLowerCase(Locale.ENGLISH);
		}

		// A response without a Name attribute yields null, not an exception; callers must handle a
		// null host name.
		return null;
	}

}
