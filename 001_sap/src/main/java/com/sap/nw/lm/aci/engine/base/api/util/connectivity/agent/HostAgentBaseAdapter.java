/*
 * Static helpers that wrap a host agent web service proxy (SAPHostControlInterface) and a saposcol
 * proxy, turning their replies into strings, maps, collections, ValidationIssue lists and
 * DBDetails objects. Most named-operation calls go through executeOperation. It rejects oversized
 * argument values and swaps the thread context class loader around the remote call. When the agent
 * lacks the operation, it deploys a known internal operation or retries an older _vN name.
 * Failures pass through throwSpecifcExeption, which maps exception types and message text onto
 * engine exceptions in a fixed order. State shared across calls is static: constant tables built
 * once in the static block, such as the built-in operation names and the sapcontrol operation
 * definition. Other helpers build ACOperation requests for mounts and interface bind/unbind, read
 * Windows registry values through CIM queries, and parse tabular or ini-style database operation
 * output.
 */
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
import com.sap.nw.lm.aci.engine.api.base.mountpoints.FileSystemEntry;
import com.sap.nw.lm.aci.engine.base.api.util.ASProvHelper;
import com.sap.nw.lm.aci.engine.base.api.util.HANANameServerIniFileUtil;
import com.sap.nw.lm.aci.engine.base.api.util.IniFileReader;
import com.sap.nw.lm.aci.engine.base.api.util.NameResolutionUtil;
import com.sap.nw.lm.aci.engine.base.api.util.ProvisionHelper;
import com.sap.nw.lm.aci.engine.base.api.util.SimulationHelper;
import com.sap.nw.lm.aci.engine.base.api.util.VersionValidationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.WSUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.custom_operations.CustomOperationDeployer;
import com.sap.nw.lm.aci.engine.base.api.util.exception.DeployHAOpException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.GenericTranslateableException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.HdbOperationException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.HostAgentOperationException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.MissingArgumentException;
import com.sap.nw.lm.aci.engine.base.api.util.exception.OscolNotRunningException;
import com.sap.nw.lm.aci.engine.base.api.util.provisioning.SAPInstCapabilities;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.types.DBRole;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.OperationExceptionFault;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ACOperation;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ACOperationArguments;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ACOperationCode;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfACOperation;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfACOperationArguments;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfCIMAttribute;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfCIMObject;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfDatabase;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfDatabaseComponent;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfHostAgentConfiguration;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfInstanceOptionsFlags;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfSAPInstance;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ArrayOfString;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.CIMAttribute;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.Database;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.ExecuteOperation;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.GetDatabaseStatusResponse;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.HostAgentConfiguration;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.InstanceOptionsFlags;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.InstanceSelector;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.InstanceStatus;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.OperationOptions;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.Property;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.SAPControlInstance;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types.SAPInstance;
import java.net.SocketTimeoutException;
import java.rmi.ServerException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.regex.Matcher;
import javax.xml.ws.Holder;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

/**
 * Holds only static constants and static helpers for the host control and saposcol services. It is
 * final and is not meant to hold per-instance state.
 * <p>
 * Static helpers that turn host agent web service calls into plain maps, collections and
 * validation issues. Where one value may come back several times, values are either a single
 * String or a List<String>.
 * <p>
 * This class maps host agent web service calls and their failures onto engine exceptions, and
 * deploys operations on demand.
 * <p>
 * Holds only static helpers. They build ACOperation requests for mount, unmount, bind and unbind,
 * and they run HANA tenant operations through a Host Agent proxy, reducing each reply to plain
 * values.
 */
public final class HostAgentBaseAdapter implements IHDBConstants {

	/**
	 * Marks a debug line in host agent message text; convertToValidationIssues drops any text line
	 * that starts with the same characters, without turning it into an issue or resetting the
	 * pending severity.
	 */
	private static final String PREFIX_DEBUG = "[DEBUG]:";

	/**
	 * Marks a log file line; convertToValidationIssues cuts the same text off the trimmed message
	 * and keeps the rest as one issue at the pending severity, which is info unless a severity
	 * entry came before.
	 */
	private static final String PREFIX_LOGFILE = "[LOGFILE]:";

	/**
	 * Marks a result line, handled like the log file prefix: the prefix is removed from the
	 * trimmed text and the remainder becomes an issue.
	 */
	private static final String PREFIX_RESULT = "[RESULT]:";

	/**
	 * Key in the system_replication section of global.ini; parseGlobalIniReplication copies its
	 * value to the full_sync property, which holds the string false until such a key is found.
	 */
	private static final String HDB_GLOBAL_ENABLE_FULL_SYNC = "enable_full_sync";

	/**
	 * Operation whose table output getDBMultiNodeProperties reads; parseMultinodeProps then picks
	 * the single row that belongs to the requested database host.
	 */
	private static final String LVM_HDB_LANDSCAPE_CONFIGURATION = "LVM_hdb_landscapeConfiguration"; //$NON-NLS-1$
	/**
	 * Operation that gettHANA_MDC_TenantInfo runs; each comma-separated result line becomes one
	 * tenant entry keyed by tenant name in parseTenantProps.
	 */
	private static final String LVM_HDB_MDC_INFO = "LVM_hdb_getTenants"; //$NON-NLS-1$

	/**
	 * Tenant getter operations; the status, user and group getters take their answer from the
	 * second-last response message of the reply, so the reply layout is part of the contract.
	 */
	private static final String LVM_HDB_MDC_TENANT_STATUS = "LVM_hdb_getTenantStatus"; //$NON-NLS-1$
	private static final String LVM_HDB_MDC_TENANT_USER = "LVM_hdb_getTenantUser"; //$NON-NLS-1$
	private static final String LVM_HDB_MDC_TENANT_GROUP = "LVM_hdb_getTenantGroup"; //$NON-NLS-1$
	/**
	 * The stop and start operations only yield the ID of the agent job; stopTenantDatabase and
	 * startTenantDatabase return that ID, not the job's outcome.
	 */
	private static final String LVM_HDB_MDC_TENANT_STOP = "LVM_hdb_stopTenant"; //$NON-NLS-1$
	private static final String LVM_HDB_MDC_TENANT_START = "LVM_hdb_startTenant"; //$NON-NLS-1$
	/**
	 * Role lookup operation; getHANAMDCTenantRole reports SLAVE from it as WORKER and INACTIVE
	 * when no role can be read.
	 */
	private static final String LVM_HDB_MDC_TENANT_ROLE = "LVM_hdb_getTenantRole"; //$NON-NLS-1$

	/**
	 * Keys of the system_replication section and where parseGlobalIniReplication puts them:
	 * site_id goes to dbTierId, actual_mode to dbReplicationModeActual, mode to
	 * dbReplicationModeOriginal and site_name to dbTierName.
	 */
	private static final String HDB_GLOBAL_SITE_ID = "site_id"; //$NON-NLS-1$
	private static final String HDB_GLOBAL_ACTUAL_MODE = "actual_mode"; //$NON-NLS-1$
	private static final String HDB_GLOBAL_MODE = "mode"; //$NON-NLS-1$
	private static final String HDB_GLOBAL_SITE_NAME = "site_name"; //$NON-NLS-1$
	/**
	 * Argument name for the installer work directory; executeSAPInst sends either the caller's
	 * retry directory or the computed home directory under this name.
	 */
	private static final String DIR_HOME = "DIR_HOME"; //$NON-NLS-1$

	/**
	 * Represents the local system user
	 */
	public static final String LOCAL_SYSTEM_USER = "Local System";

	/**
	 * CIM attribute naming an object's class; getNetworkInterfaceIds keeps a computer system
	 * member only when this attribute equals ITSAMNetworkPort.
	 */
	public static final String CREATION_CLASS_NAME = "CreationClassName"; //$NON-NLS-1$

	/**
	 * Class value that marks the network port members of the computer system object.
	 */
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

	/**
	 * Attribute holding every host name of the computer system in one string separated by ';';
	 * extractHostnames trims and lower-cases it before splitting.
	 */
	public static final String ITSAMComputerSystem_P_Hostnames = "Hostnames";

	/**
	 * Attribute holding the IP addresses, ';'-separated; getCorrespondingIPAddresse and
	 * getFullQualifiedHostnameForHost pair its entries with the host names by position.
	 */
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

	/**
	 * Second file system class name; extractFileSystems accepts a member whose first attribute
	 * equals either this value or ITSAMFileSystem.
	 */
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

	/**
	 * Attribute name that carries a network port's interface ID in the computer system members.
	 */
	private static final String DEVICE_ID = "DeviceID"; //$NON-NLS-1$

	// ......................................................//
	// Database Status Constants //
	// ......................................................//
	public static final String HOST_CONTROL_DB_STATUS_STOPPED = DatabaseStatus.SAP_HOST_CONTROL_DB_STOPPED.value();
	/**
	 * Like the stopped status above, these are the value() strings of the DatabaseStatus enum, the
	 * same strings getDbStatus returns, so callers can compare against them directly.
	 */
	public static final String HOST_CONTROL_DB_STATUS_RUNNING = DatabaseStatus.SAP_HOST_CONTROL_DB_RUNNING.value();
	public static final String HOST_CONTROL_DB_STATUS_UNKNOWN = DatabaseStatus.SAP_HOST_CONTROL_DB_UNKNOWN.value();
	public static final String HOST_CONTROL_DB_STATUS_ERROR = DatabaseStatus.SAP_HOST_CONTROL_DB_ERROR.value();
	public static final String HOST_CONTROL_DB_STATUS_STOPPING = DatabaseStatus.SAP_HOST_CONTROL_DB_STOPPING.value();
	public static final String HOST_CONTROL_DB_STATUS_STARTING = DatabaseStatus.SAP_HOST_CONTROL_DB_STARTING.value();
	public static final String HOST_CONTROL_DB_STATUS_WARNING = DatabaseStatus.SAP_HOST_CONTROL_DB_WARNING.value();
	public static final String HOST_CONTROL_DB_STATUS_INSERVICE = DatabaseStatus.SAP_HOST_CONTROL_DB_INSERVICE.value();

	/**
	 * Request arguments for every getComputerSystem call, built once in the static block with
	 * provider set to saposcol and reused for each call instead of being rebuilt.
	 */
	private final static ArrayOfProperty GETCS_ARRAYOFPROPERTY;

	/**
	 * Same text as ITSAMOperatingSystem, under a second name.
	 */
	public final static String CIM_CLASS_OPERATING_SYSTEM = "ITSAMOperatingSystem"; //$NON-NLS-1$

	// Indicates the type of Mount points
	private static final int HOST_CONTROL_CIM_ATTR_TYPE = 0;
	/**
	 * CIM attribute names read by createFsEntryFromCim; the Device, Export and Root values
	 * together decide which value becomes the source and which the mount path of a
	 * FileSystemEntry.
	 */
	private static final String HOST_CONTROL_CIM_MOUNT_LOCALPATH = "Name"; //$NON-NLS-1$
	private static final String HOST_CONTROL_CIM_MOUNT_DEVICE = "Device"; //$NON-NLS-1$
	private static final String HOST_CONTROL_CIM_MOUNT_EXPORT = "Export"; //$NON-NLS-1$
	private static final String HOST_CONTROL_CIM_MOUNT_ROOT = "Root"; //$NON-NLS-1$
	private static final String HOST_CONTROL_CIM_MOUNT_FSSIZE = "FileSystemSize"; //$NON-NLS-1$
	private static final String HOST_CONTROL_CIM_MOUNT_FSAVAILABLESPACE = "AvailableSpace"; //$NON-NLS-1$
	private static final String HOST_CONTROL_CIM_MOUNT_OPTIONS = "MountOptions"; //$NON-NLS-1$
	private static final String HOST_CONTROL_CIM_MOUNT_FSTYPE = "FileSystemType"; //$NON-NLS-1$

	/**
	 * Executable name that getAgentVersion searches, ignoring case, in versioninfo output to find
	 * the release line.
	 */
	private static final String HA_FILENAME = "saphostexec"; //$NON-NLS-1$

	/**
	 * Built-in operation printing version lines; getAgentVersion and
	 * getLocalPathForHostagentExecutable both parse its messages.
	 */
	private static final String HA_OPERATION_VERSIONINFO = "versioninfo"; //$NON-NLS-1$

	/**
	 * Built-in operation whose result messages carry saposcol XML; getSAPOscol uses it when
	 * saposcol itself gives nothing usable.
	 */
	private static final String HA_OPERATION_SAPOSCOLINFO = "saposcolInfo"; //$NON-NLS-1$

	/**
	 * These built-in names go into internalHAOperations in the static block, so
	 * getAllAvailableCustomOperations never reports them as custom operations.
	 */
	private static final String HA_OPERATION_RESTART = "RebootAllJ2EEProcesses"; //$NON-NLS-1$

	private static final String HA_OPERATION_START_INSTANCE = "StartInstance"; //$NON-NLS-1$

	private static final String HA_OPERATION_INSTALL_TREX_CONTROL = "installTrexControl"; //$NON-NLS-1$

	private static final String HA_OPERATION_REINSTALL_TREX = "reinstallTrex"; //$NON-NLS-1$

	/**
	 * Operation run by executeSAPControlProxyFunction; when the agent lacks it, the definition in
	 * sapControlFunctionConfig is deployed and the call repeated.
	 */
	private static final String HA_OPERATION_SAP_CONTROL_FUNCTION = "acc_sap_control_function"; //$NON-NLS-1$

	public static final String HA_OPERATION_ASUIOPERATION = "ASUIOperation"; //$NON-NLS-1$

	private static final String HA_OPERATION_UPDATE_HA = "updatehostagent"; //$NON-NLS-1$

	/**
	 * Operation that returns global.ini content as text lines, which executeGetGlobalIniOperation
	 * hands to IniFileReader.
	 */
	public static final String HA_OP_GET_GLOBALINI = "LVM_hdb_getglobalini"; //$NON-NLS-1$

	/**
	 * Operation returning the nameserver ini as text lines, read by
	 * executeGetNameserverIniOperation the same way.
	 */
	public static final String HA_OP_GET_NAMESERVERINI = "LVM_hdb_getnameserverini"; //$NON-NLS-1$

	/**
	 * Operation listing the user store; getHdbuserstore parses its text lines through
	 * HdbUserStore.parseHdbstore.
	 */
	public static final String HA_OP_LIST_HDB_USERSTORE = "LVM_hdb_userstore"; //$NON-NLS-1$

	/**
	 * Operation run by executeHdbnsUtilOperation; the -sr_ values below are values for its
	 * PARAM-OPERATION argument, and getSystemReplicationHosts passes -sr_state.
	 */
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

	/**
	 * Validation operations built into the agent; they are part of internalHAOperations and thus
	 * filtered from the custom operation list.
	 */
	public static final String HA_VALIDATION_SERVICE = "validateInstance"; //$NON-NLS-1$

	public static final String HA_VALIDATION_DB = "validateDb"; //$NON-NLS-1$

	public static final String HA_VALIDATION_HOST = "validateResource"; //$NON-NLS-1$

	/**
	 * Keys of the structured log message parts; convertToValidationIssues branches on the
	 * severity, source, time stamp and text keys when it builds issues.
	 */
	public static final String HA_MSG_KEY_PREFIX = "LogMsg/"; //$NON-NLS-1$
	public static final String HA_MSG_KEY_TIMESTAMP = "LogMsg/TimeStamp"; //$NON-NLS-1$
	public static final String HA_MSG_KEY_SOURCE = "LogMsg/Source"; //$NON-NLS-1$
	public static final String HA_MSG_KEY_TEXT = "LogMsg/Text"; //$NON-NLS-1$
	public static final String HA_MSG_KEY_SEVERITY = "LogMsg/Severity"; //$NON-NLS-1$

	// Logging
	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	/**
	 * Logger for this class; executeOperationInternal traces entry and exit of remote calls and
	 * logs each fallback to an older operation version.
	 */
	private static final Location location = Location.getLocation(HostAgentBaseAdapter.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	/**
	 * At the start of a trimmed text line these prefixes set warning or error severity for that
	 * one issue and are then cut off.
	 */
	private static final String PREFIX_WARNING = "[WARNING]:"; //$NON-NLS-1$
	private static final String PREFIX_ERROR = "[ERROR]:"; //$NON-NLS-1$

	// Operations that are built into the host agent
	private static final Set<String> internalHAOperations;

	// Contants for Export Types
	public static final String TIER_PRIMARY = "Primary (Tier 1)";
	/**
	 * Label for the secondary storage tier.
	 */
	public static final String TIER_SECONDARY = "Secondary (Tier 2)";
	public static final String TIER_TERTIARY = "Secondary (Tier 3)";

	// Accepted Remote File System Types
	private static Collection<String> REMOTE_FS_TYPE;

	// Section name for system replication
	private static final String GLOBAL_SYS_REP_SEC = "system_replication";
	// Keys for the database properties
	private static final String DBPROP_NAME = "Database/Name";
	/**
	 * Keys used by setDatabaseDetails when it builds a request, and by getDatabaseDetails when it
	 * maps a reply back onto DBDetails fields.
	 */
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
	/**
	 * Values for Database/CopyMethod; prepareDBCopy sends Online or Offline depending on its flag.
	 */
	public static final String DB_COPY_METHOD_ONLINE = "Online";
	public static final String DB_COPY_METHOD_OFFLINE = "Offline";
	public static final String DB_COPY_METHOD_AUTO = "Auto";
	public static final String DB_ATTACH_COPY = "Database/AttachCopy";

	/**
	 * Property key prepareDBCopy sends with the string true or false.
	 */
	public static final String DB_COPY_DOSTATECHANGE = "Database/DoStateChange";

	// For Exception Handling
	public static final String SERVER_EXCEPTION = "Server Exception: ";

	// Database Error message constants
	public static final String DBERROR_DB_NOT_FOUND = "Database not found";

	/**
	 * Error text a status query may report when database software is absent; grouped with
	 * DBERROR_DB_NOT_FOUND in EXPECTED_DBERRORS.
	 */
	public static final String DBERROR_DB_NOT_INSTALLED = "Database software not installed";

	/**
	 * Known Database Errors.
	 */
	public static final String[] KNOWN_DBERRORS = { "Database permission denied",
			"Database user authentication failed", "Database user authentication required.",
			"Unsupported database version" };

	/**
	 * The two errors in this array are kept apart from KNOWN_DBERRORS.
	 */
	public static final String[] EXPECTED_DBERRORS = { DBERROR_DB_NOT_FOUND, DBERROR_DB_NOT_INSTALLED };

	// Operation name with an internal version suffix, e.g. name_v2
	private static final Pattern INTERNAL_VERSION;

	/**
	 * Longest argument value, in characters, that executeOperationInternal accepts; a longer value
	 * fails with IllegalArgumentException before any logging or remote call.
	 */
	private static final int MAX_CUST_OP_PARAM_SIZE = 1024;

	/**
	 * Found anywhere in an exception message, this pattern makes throwSpecifcExeption raise
	 * MissingArgumentException carrying the text between 'Argument ' and 'required'.
	 */
	private static final Pattern REGEX_INVALID_ARG;

	/**
	 * Label that precedes the patch number in versioninfo output; getAgentVersion parses the
	 * integer that follows it.
	 */
	private static final String PATCH_NUMBER_STRING = "patch number";

	/**
	 * Label before the change list number, parsed the same way as the patch number.
	 */
	private static final String CHANGE_NUMBER_STRING = "latest change number";

	// Operation configuration for acc_sap_control_function (Unix and Windows)
	private static final String[] sapControlFunctionConfig;

	// Windows registry constants
	private static final String CIM_INSTANCE_WIN_REGISTRY = "WinRegistry";
	/**
	 * Query parameter name that GetWinRegistryValueByPath and EnumWinRegistryValuesByPath append
	 * the registry path to.
	 */
	public static final String CIM_WIN_REG_PATH = "WinRegistryPath";
	public static final String HKEY_LOCAL_MACHINE = "HKEY_LOCAL_MACHINE";
	/**
	 * Registry key whose values each describe one file share; getWinShares reads it.
	 */
	private static final String REG_SHARE_PATH = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\LanmanServer\\Shares";
	/**
	 * Key holding the registered owner and organization that getWinInfo reads first.
	 */
	private static final String REG_CURRENT_VERSION = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion";
	/**
	 * Key whose TimeZoneKeyName value names the host's time zone.
	 */
	private static final String REG_CURRENT_TIMEZONE = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\TimeZoneInformation";
	/**
	 * Prefix that getWinInfo joins with TimeZoneKeyName to read the zone's Display text.
	 */
	private static final String REG_TIMEZONE_PREFIX = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\Time Zones\\";
	private static final String REG_SAP = "HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP";
	/**
	 * Key read by getSAPDBTechInfo, whose attributes are copied into a map by name.
	 */
	private static final String REG_SAPDB = "HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP DBTech";
	/**
	 * Key whose InstalledInstances value getMSSQLInstances splits into instance names.
	 */
	private static final String REG_MSSQL_SERVER = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Microsoft SQL Server";
	private static final String REG_CURRENT_VERSION_ORG = "RegisteredOrganization";
	private static final String REG_CURRENT_VERSION_OWNER = "RegisteredOwner";
	private static final String REG_CURRENT_VERSION_PROD_ID = "ProductId";
	/**
	 * Value name of a String[] attribute; parseCIMAttribute splits it with the separator given in
	 * the attribute type.
	 */
	private static final String REG_MSSQL_INSTALLED_INSTANCES = "InstalledInstances";
	public static final String SAPDB_IndepData = "IndepData";
	public static final String SAPDB_IndepPrograms = "IndepPrograms";
	/**
	 * Default instance name, assigned in the static block rather than at its declaration.
	 */
	public static String MSSQL_DEFAULT_INSTANCE_NAME;

	static {
		// Every getComputerSystem request asks for the saposcol provider through this shared
		// property array.
		GETCS_ARRAYOFPROPERTY = new ArrayOfProperty();
		addProperty(GETCS_ARRAYOFPROPERTY, "provider", "saposcol");

		// Operation names built into the agent; getAllAvailableCustomOperations skips every name
		// in this set. Being a HashSet, lookups ignore insertion order and a name added twice is
		// held once.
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

		// Data export and check operations that also count as built in and are therefore not
		// listed as custom operations.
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
		REMOTE_FS_TYPE.add("nfs");
		REMOTE_FS_TYPE.add("cifs");
		REMOTE_FS_TYPE.add("smbfs");
		REMOTE_FS_TYPE.add("smb");
		REMOTE_FS_TYPE.add("ncp");

		// Group 1 is the base name and group 2 the version digits, and the whole name must match:
		// LVM_x_v3 gives LVM_x and 3, while a name without a trailing _v and digits has no older
		// version.
		INTERNAL_VERSION = Pattern.compile("(.+)_v(\\d+)");
		// Matches messages in which 'Argument' appears before 'required', such as 'Argument
		// SAPSYSTEM required'; throwSpecifcExeption checks this before any type-based mapping.
		REGEX_INVALID_ARG = Pattern.compile("Argument.*required");
		// Two operation definitions of four lines each, one for Unix and one for Windows,
		// differing in the path separator before sapcontrol; executeSAPControlProxyFunction hands
		// them to deployConfiguration when the agent lacks the operation.
		sapControlFunctionConfig = new String[] { "Name: acc_sap_control_function",
				"Command: $[DIR_EXECUTABLE:#sapparam]/sapcontrol -nr $[SAPSYSTEM:#required] -format script -function $[FUNCTION:#required] $[PARAMETER_1] $[PARAMETER_2] $[PARAMETER_3] $[PARAMETER_4]",
				"ResultConverter: flat", "Plattform: Unix", "Name: acc_sap_control_function",
				"Command: $[DIR_EXECUTABLE:#sapparam]\\sapcontrol -nr $[SAPSYSTEM:#required] -format script -function $[FUNCTION:#required] $[PARAMETER_1] $[PARAMETER_2] $[PARAMETER_3] $[PARAMETER_4]",
				"ResultConverter: flat", "Plattform: Windows" };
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
		// Stays null unless saposcol delivers non-empty content; getSAPOscol then falls back to
		// the agent operation.
		String oscolXML = null;
		// The saposcol proxy is obtained from the host control stub through SAPOscolConnector
		// before any saposcol call.
		SAPOscol saposCol = SAPOscolConnector.getConnectorFromHostctrl(sapHostControl);

		try {
			// Any failure here, including a connection error, leaves oscolXML null so the host
			// agent operation is used instead; a null file has the same effect.
			File file = saposCol.getHwConfXML();
			if (file != null) {
				oscolXML = file.getContent();
			}
		} catch (Exception ex) {
			// ignore, will fall back to the saposcol info operation of the host agent
		}

		// XML from saposcol is tried first; if it fails to parse, getSAPOscol retries once through
		// the agent operation.
		return getSAPOscol(sapHostControl, doLogging, oscolXML);
	}

	private static SAPOsColInfo getSAPOscol(SAPHostControlInterface sapHostControl, boolean doLogging, String oscolXML)
			throws NoSuchHAOperation, InvalidCredentials, RemoteException, HAOperationException,
			ParserConfigurationException, FactoryConfigurationError, IOException, SAXException {

		// True when saposcol supplied XML; it also decides whether a parse error leads to a retry
		// through the agent or is thrown to the caller.
		boolean usedOSCOL = MiscUtil.notNullAndEmpty(oscolXML);

		final String subloc = "getSAPOscol"; //$NON-NLS-1$

		if (!usedOSCOL) {

			// Null arguments make toWSArrayOfProperties send an empty argument list; the reply's
			// messages carry the XML.
			OperationResult execResp = executeOperation(sapHostControl, HA_OPERATION_SAPOSCOLINFO, null, -1);
			if (execResp == null) {
				// since the result is null returns null
				return null;
			}

			// The XML may arrive split over several result messages, so they are joined below.
			ArrayOfResponseMessages arrayOfRespMsgs = execResp.getMOperationResults();

			StringBuilder buf = new StringBuilder();
			ResponseMessage respMsg;
			for (Iterator<ResponseMessage> iter = arrayOfRespMsgs.getItem().iterator(); iter.hasNext();) {
				respMsg = iter.next();

				String key = respMsg.getMMessageKey();

				// Only messages keyed Result or with an empty key hold XML; log entries with other
				// keys are skipped. Values are appended without separators, so a split document is
				// rebuilt in order.
				if ("Result".equals(key) || "".equals(key)) { //$NON-NLS-1$//$NON-NLS-2$
					String value = respMsg.getMMessageValue();
					buf.append(value);
				}

			}
			oscolXML = buf.toString();

		}

		// An empty result from either source skips parsing and the method returns null.
		if (MiscUtil.notNullAndEmpty(oscolXML)) {
			try {

				// Text around the XML is removed by stripNonXML before parseOsColInfo reads it.
				oscolXML = SAPOsColInfo.stripNonXML(oscolXML);
				SAPOsColInfo oscolInfo = SAPOsColInfo.parseOsColInfo(oscolXML);
				return oscolInfo;
			} catch (SAXException ex) {
				if (doLogging) {
					String msg = "error parsing saposcol -b output:\n" + oscolXML; //$NON-NLS-1$
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, msg, null, ex);
				}
				// Saposcol output that fails to parse is retried once through the agent by passing
				// null XML; that second call has usedOSCOL false, so its own parse error is thrown
				// and the recursion ends.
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
		// Both timeouts are -1, which getComputerSystem documents as leaving the stub's timeouts
		// unchanged.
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

		if (sapHostControl == null) {
			throw new IllegalArgumentException("Argument sapHostControl is null!"); //$NON-NLS-1$
		}

		// perform the HostControl request
		CIMObject resp = getComputerSystem(sapHostControl, connectTimeout, socketTimeout);

		// The hostname comes from the Name attribute of the computer system object, lower-cased.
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
		// The static CIMValue.toString is checked first, covering the case where the Name
		// attribute is absent, before the instance toString is called.
		if (CIMHelper.CIMValue.toString(value) != null) {
			return value.toString().toLowerCase(Locale.ENGLISH);
		}

		return null;
	}



    /**
     * 
     * Performs a GetComputerSystem operation to retrieve the host names of the operating system.
     * 
     * @return the host names, <code>null</code> if they cannot be retrieved
     * @throws RemoteException
     *             in case of technical WebService errors
     */
    public static String[] getHostnames(final SAPHostControlInterface sapHostControl) throws RemoteException {
        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!"); //$NON-NLS-1$
        }
        // Timeouts of -1 leave the stub's current settings in place.
        final CIMObject resp = getComputerSystem(sapHostControl, -1, -1);
        if (resp != null) {
            // An absent Hostnames attribute yields an empty array here; null is only returned when
            // no computer system object came back.
            return extractHostnames(resp);
        }
        return null;
    }

    /**
     * 
     * Performs a GetComputerSystem operation to retrieve the IP addresses of the operating system.
     * 
     * @return the IP addresses, <code>null</code> if they cannot be retrieved
     * @throws RemoteException
     *             in case of technical WebService errors
     */
    public static String[] getIPAddresses(final SAPHostControlInterface sapHostControl) throws RemoteException {
        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!"); //$NON-NLS-1$
        }
        final CIMObject resp = getComputerSystem(sapHostControl, -1, -1);
        if (resp != null) {
            return extractIPAddresses(resp);
        }
        return null;
    }

    /**
     * 
     * Retrieves the hostname(s) from the given CIMObject.
     * 
     * 
     * @param result
     *            The CIMObject
     * @return a String array of hostnames or blank array if not available
     */
    public static String[] extractHostnames(final CIMObject result) {
        if (result == null) {
            throw new IllegalArgumentException("Argument CIMObject is null!"); //$NON-NLS-1$
        }

        String[] resultArray = new String[0];
        final CIMHelper.CIMValue value = CIMHelper.getCIMAttribute(result, "Hostnames");
        if (MiscUtil.notNullAndEmpty(CIMHelper.CIMValue.toString(value))) {
            // Example: ' HostA;HostA.Lab ' becomes {hosta, hosta.lab}. Only the ends of the whole
            // string are trimmed, so spaces around each ';' stay part of the names.
            resultArray = value.toString().trim().toLowerCase(Locale.ENGLISH).split(";");
        }
        return resultArray;
    }

    /**
     * Returns the IP address at the same position as the first host name equal, ignoring case, to
     * hostname. Arrays of different length give null since the positional pairing cannot hold.
     * Example: HOSTB with host names {a, hostb} and addresses {ip1, ip2} gives ip2; no match also
     * gives null.
     */
    public static String getCorrespondingIPAddresse(String hostname, String[] hostnames, String[] ipAddresses) {
        if ((hostnames == null) || (ipAddresses == null) || ipAddresses.length != hostnames.length) {
            return null;
        }
        String ipAddress = null;
        for (int i = 0; i < hostnames.length; i++) {
            String hn = hostnames[i];
            if (MiscUtil.equalsIgnoreCase(hostname, hn)) {
                ipAddress = ipAddresses[i];
                break;
            }
        }
        return ipAddress;
    }

    /**
     * Retrieve IPAddresses for these hostnames from the given CIMObject.
     * 
     * @param result
     *            The CIMObject
     * @return a String array of IP addresses or blank array if not available
     */
    public static String[] extractIPAddresses(final CIMObject result) {
        if (result == null) {
            throw new IllegalArgumentException("Argument CIMObject is null!"); //$NON-NLS-1$
        }

        String[] resultArray = new String[0];
        final CIMHelper.CIMValue value = CIMHelper.getCIMAttribute(result, "IPAdresses");
        if (MiscUtil.notNullAndEmpty(CIMHelper.CIMValue.toString(value))) {
            // Unlike host names, the addresses are neither trimmed nor lower-cased before
            // splitting.
            resultArray = value.toString().split(";");
        }
        return resultArray;
    }

    /**
     * Extracts the OS name from the CIMObject.
     * 
     * @param osCIM
     *            the CIMObject
     * @return String the OS name, <code>null</code> if this information could not be
     *         extracted
     */
    public static String extractOSType(final CIMObject osCIM) {
        // Returns the raw Name value without lower-casing, or null when the attribute is missing.
        final CIMHelper.CIMValue value = CIMHelper.getCIMAttribute(osCIM, "Name");
        if (value != null) {
            return value.toString();
        }
        return null;
    }

    /**
     * Performs a host agent getComputerSystem operation and extracts the the fully qualified hostname.
     * 
     * @param sapHostControl
     *            the stub
     * @return the fully qualified hostname
     * @throws RemoteException
     *             in case of technical WebService errors
     */
    public static String getFullQualifiedHostname(final SAPHostControlInterface sapHostControl) throws RemoteException {
        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!"); //$NON-NLS-1$
        }
        final CIMObject resp = getComputerSystem(sapHostControl, -1, -1);

        // The first fully qualified entry of the host name list is searched below.
        final String[] resultArray = extractHostnames(resp);

        if (resultArray != null) {
            // Returns the first entry that is not an IPv4 address and contains a dot, lower-cased.
            // Example: {an IPv4 address, hosta, hosta.lab} gives hosta.lab; a list of short names
            // only gives null.
            for (final String name : resultArray) {
                if (!NameResolutionUtil.isIp4Address(name)) {
                    final String[] namePatrs = name.split("\\.");
                    if (namePatrs.length > 1) {
                        return name.toLowerCase(Locale.ENGLISH);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Finds the fully qualified hostname for the given host in the computer system result.
     * 
     * @param hn
     *            the hostname or IP address, <code>null</code> to use the hostname of the result
     * @param resp
     *            the CIM result of the computer system operation
     * @return the fully qualified hostname, <code>null</code> if not found
     * @throws RemoteException
     */
    public static String getFullQualifiedHostnameForHost(String hn, final CIMObject resp) throws RemoteException {
        if (resp == null) {
            throw new IllegalArgumentException("Argument CIMObject is null!"); //$NON-NLS-1$
        }
        final String[] hns = extractHostnames(resp);
        // Without an explicit host, the agent's own Name attribute is looked up in its host name
        // list.
        if (hn == null) {
            hn = extractHostname(resp);
        }
        final String[] ips = extractIPAddresses(resp);
        return getFullQualifiedHostnameForHost(hn, hns, ips);
    }

    /**
     * Finds the fully qualified hostname for the given host among the given hostnames.
     * 
     * @param hn
     *            the hostname or IP address
     * @param hns
     *            the known hostnames
     * @param ips
     *            the IP addresses belonging to the known hostnames
     * @return the fully qualified hostname, <code>null</code> if not found
     */
    public static String getFullQualifiedHostnameForHost(String hn, final String[] hns, String[] ips) {
        if (hns == null) {
            throw new IllegalArgumentException("Argument hns is null!"); //$NON-NLS-1$
        }
        if (hn != null) {
            final boolean isIPAddress = NameResolutionUtil.isIp4Address(hn);
            int index = -1;
            // An IPv4 argument is first matched against the agent's addresses; the host name at
            // the same position is the answer only if it is fully qualified, otherwise null, with
            // no name search.
            if (isIPAddress && ips != null) {
                int i = 0;
                for (i = 0; i < ips.length; i++) {
                    final String ipAddress = ips[i];
                    if (ipAddress != null && MiscUtil.equals(ipAddress, hn)) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    hn = hns[index];
                    if (NameResolutionUtil.isFullQualifiedHostname(hn)) {
                        return hn.toLowerCase(Locale.ENGLISH);
                    }
                    return null;
                }
            }
            // Reached for a name, or for an IP address that matched none of the agent's addresses.
            // isSameHostname compares using both the given and the unqualified form; a null result
            // counts as no match.
            final boolean isFQDN = NameResolutionUtil.isFullQualifiedHostname(hn);
            final String nonFQDN = NameResolutionUtil.getNonQualifiedHostname(hn);
            String fqdn = null;
            for (int i = 0; i < hns.length; i++) {
                final String hostname = hns[i];
                if (hostname != null) {
                    final Boolean result = NameResolutionUtil.isSameHostname(hn, nonFQDN, isFQDN, hostname);
                    // Only fully qualified candidates count. The last one found is kept as the
                    // fallback answer, but a candidate whose lookup gives the address at the same
                    // position is returned at once.
                    if (result != null && result && NameResolutionUtil.isFullQualifiedHostname(hostname)) {
                        fqdn = hostname.toLowerCase(Locale.ENGLISH);
                        final String accIP = NameResolutionUtil.lookupHostname(hostname);
                        if (ips != null && i < ips.length && MiscUtil.equals(accIP, ips[i])) {
                            return fqdn;
                        }
                    }
                }
            }
            return fqdn;
        }
        // A null host gives null.
        return null;
    }

    /**
     * 
     * Finds all 'valid' network interface ids.
     * 
     * @param sapHostControl
     *            the stub
     * @return the list of 'valid' network interface ids
     * @throws RemoteException
     *             in case of technical WebService errors
     */
    public static String[] getNetworkInterfaceIds(final SAPHostControlInterface sapHostControl) throws RemoteException {
        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!"); //$NON-NLS-1$
        }
        final Collection<String> deviceIds = new ArrayList<String>();
        final CIMObject result = getComputerSystem(sapHostControl, -1, -1);
        // Members of the computer system object include its network ports, each recognized by its
        // CreationClassName attribute.
        final ArrayOfCIMObject cimObjectArray = result.getMMembers();
        final List<CIMObject> cimObjects = cimObjectArray.getItem();
        for (final CIMObject cimObject : cimObjects) {
            boolean isNetworkPortObject = false;
            String deviceId = null;
            final ArrayOfCIMAttribute cimAttrArray = cimObject.getMProperties();
            final List<CIMAttribute> cimAttributes = cimAttrArray.getItem();
            // The inner loop stops once both the network port class and a DeviceID have been seen,
            // in either order; all other attributes are skipped with continue.
            for (final CIMAttribute cimAttribute : cimAttributes) {
                final String key = cimAttribute.getMName();
                final String value = cimAttribute.getMValue();
                if ("CreationClassName".equals(key) && "ITSAMNetworkPort".equals(value)) {
                    isNetworkPortObject = true;
                    if (deviceId == null) {
                        continue;
                    }
                } else if ("DeviceID".equals(key)) {
                    deviceId = value;
                    if (!isNetworkPortObject) {
                        continue;
                    }
                } else {
                    continue;
                }
                break;
            }
            // Interfaces named lo or sit are left out, as are blank IDs and members that are not
            // network ports.
            if (isNetworkPortObject && deviceId != null && deviceId.trim().length() > 0 && !"lo".equals(deviceId)
                    && !"sit".equals(deviceId)) {
                deviceIds.add(deviceId);
            }
        }
        return deviceIds.toArray(new String[deviceIds.size()]);
    }

    /**
     * 
     * Performs a host agent getComputerSystem operation.
     * 
     * @param sapHostControl
     *            the stub
     * @param connectTimeout
     *            the new connect timeout value (in ms), <code>-1</code> to skip
     * @param socketTimeout
     *            the new socket timeout value (in ms), <code>-1</code> to skip
     * @return the computer system CIM object
     * @throws RemoteException
     *             in case of technical WebService errors
     */
    public static CIMObject getComputerSystem(final SAPHostControlInterface sapHostControl, final long connectTimeout, final long socketTimeout)
            throws RemoteException {
        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!"); //$NON-NLS-1$
        }
        // Timeouts are applied to the stub before the request is sent.
        setTimeouts(sapHostControl, connectTimeout, socketTimeout);
        try {
            return sapHostControl.getComputerSystem(GETCS_ARRAYOFPROPERTY);
        } catch (Exception ex) {
            // throwSpecifcExeption turns the failure into a specific exception and throws it; for
            // instance a message containing 'Unable to load ITSAMComputerSystem' becomes
            // OscolNotRunningException.
            throwSpecifcExeption(ex, "getComputerSystem", sapHostControl);
        }
        return null;
    }

    /**
     * 
     * Performs a host agent getComputerSystem operation and extracts the file systems.
     * 
     * @param sapHostControl
     *            the stub
     * @param connectTimeout
     *            the new connect timeout value (in ms), <code>-1</code> to skip
     * @param socketTimeout
     *            the new socket timeout value (in ms), <code>-1</code> to skip
     * @return the mount points
     * @throws RemoteException
     *             in case of technical WebService errors
     */
    public static HashMap<String, FileSystemEntry> getFileSystems(final SAPHostControlInterface sapHostControl, final long connectTimeout, final long socketTimeout)
            throws RemoteException {
        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!"); //$NON-NLS-1$
        }
        // The result is a map keyed by local mount path; extractFileSystems throws
        // IllegalArgumentException when no computer system object came back.
        return extractFileSystems(getComputerSystem(sapHostControl, connectTimeout, socketTimeout));
    }

    /**
     * Sets the connection & socket read timeout to the provided value.
     * 
     * @param sapHostControl
     *            the stub
     * @param connectTimeout
     *            the connect timeout in ms
     * @param socketTimeout
     *            the socket read timeout in ms
     */
    public static void setTimeouts(final SAPHostControlInterface sapHostControl, final long connectTimeout, final long socketTimeout) {
        // Timeout values are handed to WSUtil unchanged; -1 is the value the callers here pass to
        // skip a change.
        WSUtil.setTimeouts(sapHostControl, connectTimeout, socketTimeout);
    }

    /**
     * Returns the current db status.
     * 
     * @param sapHostControl
     *            the stub
     * @param dbName
     *            the name of the database
     * @param dbType
     *            the type of the database
     * @param dbHost
     *            the hostname of the db
     * @param dbUser
     *            the db user
     * @param dbPassword
     *            the db password
     * @param additionalDbProperties
     *            additional db properties
     * @param dbInstance
     *            the db instance
     * @return the server status as specified in {@link DatabaseStatus}
     * @throws RemoteException
     *             in case of technical WebService errors
     */
    public static String getDbStatus(final SAPHostControlInterface sapHostControl, final String dbName, final String dbType, final String dbHost,
            final String dbUser,
            final String dbPassword, final Map<String, String> additionalDbProperties, final String dbInstance) throws RemoteException {
        // Delegates with -1 timeouts, the value the timeout parameters document for skipping a
        // change.
        return getDbStatus(sapHostControl, dbName, dbType, dbHost, dbUser, dbPassword, additionalDbProperties, dbInstance, -1, -1);
    }

    /**
     * Returns DatabaseStatus.value() of the agent's reply; argument checks and credential handling
     * happen in getDbStatusDetailed.
     */
    public static String getDbStatus(final SAPHostControlInterface sapHostControl, String dbName, final String dbType, final String dbHost, final String dbUser,
            final String dbPassword, final Map<String, String> additionalDbProperties, final String dbInstance, final long connectTimeout,
            final long socketTimeout) throws RemoteException {

        final GetDatabaseStatusResponse dbStatusResp = getDbStatusDetailed(sapHostControl, dbName, dbType, dbHost, dbUser, dbPassword, additionalDbProperties, dbInstance,
                connectTimeout, socketTimeout);

        final DatabaseStatus dbStatusWrapper = dbStatusResp.getStatus();
        final String dbStatus = dbStatusWrapper.value();
        return dbStatus;
    }

    /**
     * Only type HDB, matched case-sensitively, is queried; any other type or null returns an empty
     * map. The database name goes in as SAPDBNAME, and any failure, including a fault, becomes
     * HdbOperationException.
     */
    public static Map<String, String> getDbReplicationProperties(SAPHostControlInterface sapHostControl, String dbType, String dbName, String dbInstance)
            throws HdbOperationException {
        Map<String, String> replicationProperties = new HashMap<String, String>();

        if (null != dbType && dbType.equals("HDB")) {
            try {
                final Properties properties = new Properties();
                properties.put("SAPDBNAME", dbName);

                Map<String, Map<String, String>> inifile = executeGetGlobalIniOperation(sapHostControl, properties);
                parseGlobalIniReplication(replicationProperties, inifile);
            } catch (Exception e) {
                throw new HdbOperationException("LVM_hdb_getglobalini", e);
            }
        }

        return replicationProperties;
    }

    /**
     * Fills the replication properties from the system replication sections of the global.ini content.
     */
    public static void parseGlobalIniReplication(Map<String, String> replicationProperties, Map<String, Map<String, String>> inifile) {
        // An empty ini leaves the map untouched. Otherwise every key below is first put with null,
        // and full_sync with false, so callers find all keys even when a section is missing.
        if (inifile.size() > 0) {
            replicationProperties.put("dbReplicationModeOriginal", null);
            replicationProperties.put("dbReplicationModeActual", null);
            replicationProperties.put("dbTierId", null);
            replicationProperties.put("dbTierName", null);
            replicationProperties.put("dbTierPrimarySite", null);
            replicationProperties.put("dbTierPublicHostnames", null);
            // full_sync keeps the string false unless enable_full_sync is present in the
            // system_replication section.
            replicationProperties.put("full_sync", Boolean.FALSE.toString());
            Map<String, String> sysRepProps = inifile.get("system_replication");
            if (sysRepProps != null) {
                addProperty(replicationProperties, sysRepProps, "mode", "dbReplicationModeOriginal");
                addProperty(replicationProperties, sysRepProps, "enable_full_sync", "full_sync");
                addProperty(replicationProperties, sysRepProps, "site_id", "dbTierId");
                addProperty(replicationProperties, sysRepProps, "actual_mode", "dbReplicationModeActual");
                addProperty(replicationProperties, sysRepProps, "site_name", "dbTierName");
            }
            Map<String, String> siteMasters = inifile.get("system_replication_site_masters");
            if (siteMasters != null) {
                Set<Map.Entry<String, String>> entrySet = siteMasters.entrySet();
                if (entrySet != null) {
                    // Every entry of the site masters section overwrites dbTierPrimarySite, so
                    // with several entries the last in the map's iteration order wins.
                    for (Map.Entry<String, String> entry : entrySet) {
                        if (entry == null) {
                            continue;
                        }
                        replicationProperties.put("dbTierPrimarySite", entry.getKey());
                    }
                }
            }

            // dbTierSRHostnames is not preset above, so that key appears only when its section
            // exists and holds values.
            addPublicHostnames(replicationProperties, "system_replication_hostname_resolution", inifile, "dbTierSRHostnames");
            addPublicHostnames(replicationProperties, "public_hostname_resolution", inifile, "dbTierPublicHostnames");
        }
    }

    /**
     * Joins the values of one ini section into a sorted, comma-separated string under propertyKey.
     * The TreeSet sorts and removes duplicates, so values {b, a, b} give 'a,b'. A missing or empty
     * section leaves the key as it was.
     */
    private static void addPublicHostnames(Map<String, String> replicationProperties, String replicationTier, Map<String, Map<String, String>> inifile,
            String propertyKey) {
        Map<String, String> systemReplicationHostnames = inifile.get(replicationTier);
        if (systemReplicationHostnames != null) {
            Set<Map.Entry<String, String>> entrySet = systemReplicationHostnames.entrySet();
            SortedSet<String> hostnameSet = new TreeSet<String>();
            for (Map.Entry<String, String> entry : entrySet) {
                if (entry == null) {
                    continue;
                }
                hostnameSet.add(entry.getValue());
            }
            String systemReplicationHostnamesString = null;
            if (hostnameSet.size() > 0) {
                String delim = ",";
                systemReplicationHostnamesString = "";
                for (String hostname : hostnameSet) {
                    // The delimiter goes before every value but the first.
                    if (!systemReplicationHostnamesString.equals("")) {
                        systemReplicationHostnamesString += delim;
                    }
                    systemReplicationHostnamesString += hostname;
                }
            }
            if (systemReplicationHostnamesString != null) {
                replicationProperties.put(propertyKey, systemReplicationHostnamesString);
            }
        }
    }

    /**
     * Copies one ini key to an output key only when present, so a missing key keeps the default
     * put earlier by parseGlobalIniReplication.
     */
    private static void addProperty(Map<String, String> replicationProperties, Map<String, String> sysRepProps, Object globalParam, String lvmProperty) {
        String mode = sysRepProps.get(globalParam);
        if (mode != null) {
            replicationProperties.put(lvmProperty, mode);
        }
    }

    /**
     * Returns the current db status.
     * 
     * @param sapHostControl
     *            the stub
     * @param dbDetails
     *            db details info
     * @param connectTimeout
     *            the new connect timeout value (in ms), <code>-1</code> to skip
     * @param socketTimeout
     *            the new socket timeout value (in ms), <code>-1</code> to skip
     * @return the database status
     * @throws RemoteException
     *             in case of technical WebService errors
     */
    public static String getDbStatus(final SAPHostControlInterface sapHostControl, final DBDetails dbDetails, final long connectTimeout, final long socketTimeout)
            throws RemoteException {

        // Unpacks DBDetails, reading the host through getHost(), and delegates to the field-based
        // overload.
        return getDbStatus(sapHostControl, dbDetails.Name, dbDetails.Type, dbDetails.getHost(), dbDetails.User, dbDetails.Password, dbDetails.AdditionalProps,
                dbDetails.InstanceName, connectTimeout,
                socketTimeout);
    }

    /**
     * Returns the db status.
     * 
     * @param sapHostControl
     *            the stub
     * @param dbName
     *            the name of the database
     * @param dbType
     *            the type of the database
     * @param dbHost
     *            the hostname of the db
     * @param dbUser
     *            the db user
     * @param dbPassword
     *            the db password
     * @param additionalDbProperties
     *            additional db properties
     * @param dbInstance
     *            the db instance
     * @param connectTimeout
     *            the new connect timeout value (in ms), <code>-1</code> to skip
     * @param socketTimeout
     *            the new socket timeout value (in ms), <code>-1</code> to skip
     * @return the database components and status
     * @throws RemoteException
     *             in case of technical WebService errors
     */
    public static GetDatabaseStatusResponse getDbStatusDetailed(final SAPHostControlInterface sapHostControl, final String dbName, final String dbType,
            final String dbHost, final String dbUser,
            final String dbPassword, final Map<String, String> additionalDbProperties, final String dbInstance, final long connectTimeout,
            final long socketTimeout) throws RemoteException {
        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!"); //$NON-NLS-1$
        }
        if ((dbName == null) || dbName.trim().equals("")) {
            throw new IllegalArgumentException("Argument dbName is null or empty!");
        }
        if ((dbType == null) || dbType.trim().equals("")) {
            throw new IllegalArgumentException("Argument dbType is null or empty!");
        }
        if ((dbHost == null) || dbHost.trim().equals("")) {
            throw new IllegalArgumentException("Argument dbHost is null or empty!");
        }

        // Null credentials become empty strings; setDatabaseDetails then leaves the user and
        // password out entirely because the user is blank.
        final String user = dbUser == null ? "" : dbUser;
        final String password = dbPassword == null ? "" : dbPassword;

        setTimeouts(sapHostControl, connectTimeout, socketTimeout);

        // No configuration path and no sapadm password are sent for a status query.
        final ArrayOfProperty propArray = HostAgentBaseAdapter.setDatabaseDetails(dbName, dbType, dbHost, user, password, additionalDbProperties, null, dbInstance,
                null);

        // The service returns components and status through JAX-WS Holder out-parameters; both are
        // copied into one response object for callers.
        final Holder<ArrayOfDatabaseComponent> dbCompHolder = new Holder<ArrayOfDatabaseComponent>();
        final Holder<DatabaseStatus> dbStatusHolder = new Holder<DatabaseStatus>();
        sapHostControl.getDatabaseStatus(propArray, dbCompHolder, dbStatusHolder);

        final GetDatabaseStatusResponse dbStatusResp = new GetDatabaseStatusResponse();
        dbStatusResp.setResult(dbCompHolder.value);
        dbStatusResp.setStatus(dbStatusHolder.value);
        return dbStatusResp;
    }

    /**
     * Check the credentials by creating a host agent connector and calling the acosPrepare method.
     * 
     * @param sapHostControl
     * @param hostname
     *            the host name used for the simulation headers
     * @param username
     * @param password
     * @throws EngineBaseException
     * @throws InvalidCredentials
     */
    public static void checkCredentials(SAPHostControlInterface sapHostControl, final String hostname, final String username, final String password)
            throws EngineBaseException, InvalidCredentials {
        // The Local System user, as in LOCAL_SYSTEM_USER, returns at once without a remote check.
        if ("Local System".equals(username)) {
            // no credential check for the local system user
            return;
        }
        try {
            // A new connector to the same endpoint and proxy is created with the given user, so
            // the caller's stub keeps its own credentials.
            final String address = WSUtil.getEndPointAddressFromStub(sapHostControl);
            sapHostControl = HostAgentConnector.getConnector(address, username, password, null,
                    WSUtil.getHttpProxyFromStub(sapHostControl));

            // Simulation headers for the given host name are added to the new connector before the
            // call.
            SimulationHelper.addSimulationHeaders(sapHostControl, hostname);
            checkCredentials(sapHostControl);
        } catch (HAOperationException e) {
            // ignored
        } catch (InvalidCredentials e) {
            // An HAOperationException is ignored above, so the check passes; InvalidCredentials
            // alone reaches the caller unchanged.
            throw e;
        } catch (Exception e) {
            // A message containing 'permission denied', such as the RemoteException
            // throwSpecifcExeption makes from an unauthorized reply, also counts as passing; other
            // failures are wrapped in EngineBaseException.
            if (e.getMessage() != null && e.getMessage().toLowerCase(Locale.ENGLISH).contains("permission denied")) {
                return;
            }
            // any unknown error
            throw new EngineBaseException(e);
        }
    }

    /**
     * Check the credentials by calling the acosPrepare method.
     * 
     * @param sapHostControl
     * @throws RemoteException
     * @throws HAOperationException
     * @throws InvalidCredentials
     */
    public static void checkCredentials(final SAPHostControlInterface sapHostControl) throws RemoteException, HAOperationException, InvalidCredentials {
        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!"); //$NON-NLS-1$
        }
        // An empty acosPrepare request serves as an authenticated round trip; its result is not
        // read.
        final ArrayOfACOperation acOpsArray = new ArrayOfACOperation();
        final OperationOptions opOptions = new OperationOptions();
        opOptions.setMTimeout(-1L);
        final ArrayOfInstanceOptionsFlags instanceOptionsFlags = new ArrayOfInstanceOptionsFlags();
        opOptions.setMOptions(instanceOptionsFlags);

        try {
            sapHostControl.acosPrepare(acOpsArray, opOptions);
        } catch (Exception e) {
            // Failures are mapped by throwSpecifcExeption, so rejected credentials surface as
            // InvalidCredentials.
            throwSpecifcExeption(e, "ACOSPrepare", (String[]) null, sapHostControl);
        }
    }



    /**
     * Checks SID, instance number and host, then asks the agent to register the instance service
     * with the O_SERVICE flag. Example: instanceNr '0a' fails the number check with
     * IllegalArgumentException before any remote call.
     */
    public static OperationResult registerAndStartInstanceAgent(
            final SAPHostControlInterface sapHostControl, final String sid, final String instanceNr,
            final String instanceHost, final String startProfilePath, final String instanceServiceUser,
            final String instanceServicePassword) throws RemoteException, OperationExceptionFault {

        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!");
        }
        if (sid == null || sid.trim().equals("")) {
            throw new IllegalArgumentException("Argument sid is null or empty!");
        }
        if (instanceNr == null || instanceNr.trim().equals("")) {
            throw new IllegalArgumentException("Argument instanceNr is null or empty!");
        }

        try {
            // Only the format is checked; the original string, not the parsed int, is sent, so
            // '00' keeps its leading zero.
            Integer.parseInt(instanceNr);
        } catch (final NumberFormatException e) {
            throw new IllegalArgumentException("Instance number '" + instanceNr + "' is not a valid number", e);
        }

        if (instanceHost == null || instanceHost.trim().equals("")) {
            throw new IllegalArgumentException("Argument instanceHost is null or empty!");
        }

        final SAPControlInstance instanceParams = new SAPControlInstance();

        instanceParams.setMSid(sid);
        instanceParams.setMSystemNumber(instanceNr);
        instanceParams.setMHostname(instanceHost);
        // A blank start profile path is left unset in the request.
        if (startProfilePath != null && !startProfilePath.trim().equals("")) {
            instanceParams.setMStartProfilePath(startProfilePath);
        }

        // Credentials are set only for a non-blank user; the password is then sent as given, even
        // if null.
        if (instanceServiceUser != null && !instanceServiceUser.trim().equals("")) {
            instanceParams.setMUsername(instanceServiceUser);
            instanceParams.setMPassword(instanceServicePassword);
        }

        final ArrayOfInstanceOptionsFlags instanceOptions = new ArrayOfInstanceOptionsFlags();
        instanceOptions.getItem().add(InstanceOptionsFlags.O_SERVICE);

        final OperationOptions operationOptions = new OperationOptions();
        operationOptions.setMTimeout(-1L);
        operationOptions.setMOptions(instanceOptions);

        try {
            return sapHostControl.registerInstanceService(instanceParams, operationOptions);
        } catch (final Exception ex) {
            // Failures are mapped by throwSpecifcExeption, so callers see InvalidCredentials,
            // timeouts or RemoteException rather than the raw proxy error.
            throwSpecifcExeption(ex, "RegisterInstanceService", null, sapHostControl);
            return null;
        }
    }

    /**
     * Unpacks DBDetails and delegates to the field-based getDbProperties.
     */
    public static Map<DBProperty, Object> getDbProperties(final SAPHostControlInterface sapHostControl,
            final DBDetails dbDetails, final long connectTimeout, final long socketTimeout) throws RemoteException {
        return getDbProperties(sapHostControl, dbDetails.Name, dbDetails.Type, dbDetails.getHost(), dbDetails.User,
                dbDetails.Password, dbDetails.AdditionalProps, dbDetails.InstanceName, connectTimeout, socketTimeout);
    }

    public static Collection<DBProperty.ConnectAddress> getDbConnectAdresses(final SAPHostControlInterface sapHostControl,
            final DBDetails dbDetails, final long connectTimeout, final long socketTimeout) throws RemoteException {
        return getDbConnectAddresses(sapHostControl, dbDetails.Name, dbDetails.Type, dbDetails.getHost(),
                dbDetails.User, dbDetails.Password, dbDetails.AdditionalProps, dbDetails.InstanceName, connectTimeout,
                socketTimeout);
    }

    public static Collection<DBProperty.ConnectAddress> getDbConnectAddresses(final SAPHostControlInterface sapHostControl,
            final String dbName, final String dbType, final String dbHost, final String dbUser,
            final String dbPassword, final Map<String, String> additionalDbProperties, final String dbInstance,
            final long connectTimeout, final long socketTimeout) throws RemoteException {

        final Map<DBProperty, Object> dbProperties = getDbProperties(sapHostControl, dbName, dbType, dbHost, dbUser,
                dbPassword, additionalDbProperties, dbInstance, connectTimeout, socketTimeout);
        final Collection<DBProperty.ConnectAddress> conAddresses = new ArrayList<DBProperty.ConnectAddress>();
        // A property seen once is a String and seen more often a List, so both shapes are handled;
        // each string is parsed by ConnectAddress.parseConnectAddress.
        final Object connectAddresses = dbProperties.get(DBProperty.CONNECT_ADDRESS);
        if (connectAddresses != null) {
            if (connectAddresses instanceof Collection<?>) {
                final Collection<String> collection = (Collection<String>) connectAddresses;
                for (final String string : collection) {
                    conAddresses.add(DBProperty.ConnectAddress.parseConnectAddress(string));
                }
            } else {
                conAddresses.add(DBProperty.ConnectAddress.parseConnectAddress(connectAddresses.toString()));
            }
        }
        return conAddresses;
    }

    public static Map<DBProperty, Object> getDbProperties(final SAPHostControlInterface sapHostControl,
            final String dbName, final String dbType, final String dbHost, final String dbUser,
            final String dbPassword, final Map<String, String> additionalDbProperties, final String dbInstance,
            final long connectTimeout, final long socketTimeout) throws RemoteException {

        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!");
        }
        if (dbName == null || dbName.trim().equals("")) {
            throw new IllegalArgumentException("Argument dbName is null or empty!");
        }
        if (dbType == null || dbType.trim().equals("")) {
            throw new IllegalArgumentException("Argument dbType is null or empty!");
        }
        if (dbHost == null || dbHost.trim().equals("")) {
            throw new IllegalArgumentException("Argument dbHost is null or empty!");
        }

        setTimeouts(sapHostControl, connectTimeout, socketTimeout);
        // No configuration path is sent for a property query.
        final String dbConfigPath = null;
        final ArrayOfProperty propArray = setDatabaseDetails(dbName, dbType, dbHost, dbUser, dbPassword,
                additionalDbProperties, dbConfigPath, dbInstance, null);

        final ArrayOfProperty dbPropsResp = sapHostControl.getDatabaseProperties(propArray);
        final List<Property> dpPropsItem = dbPropsResp.getItem();
        final Map<DBProperty, Object> dbProperties = new HashMap<DBProperty, Object>(dpPropsItem.size());
        for (final Property property : dpPropsItem) {
            // Keys that DBProperty.getDBPropertyByName does not know are dropped.
            final DBProperty dbProp = DBProperty.getDBPropertyByName(property.getMKey());
            if (dbProp != null) {
                final String value = property.getMValue();
                final Object prevValue = dbProperties.get(dbProp);
                // The first value is stored as a String; a second turns it into a List of both
                // values and later ones are appended. Example: CONNECT_ADDRESS a then b gives [a,
                // b].
                if (prevValue != null) {
                    if (prevValue instanceof Collection<?>) {
                        final Collection<String> coll = (Collection<String>) prevValue;
                        coll.add(value);
                    } else {
                        final List<String> list = new ArrayList<String>();
                        list.add(prevValue.toString());
                        list.add(value);
                        dbProperties.put(dbProp, list);
                    }
                } else {
                    dbProperties.put(dbProp, value);
                }
            }
        }
        return dbProperties;
    }

    public static String getDbDefaultConfigDirectory(final SAPHostControlInterface sapHostControl, final String dbName,
            final String dbType, final String dbHost, final String dbUser, final String dbPassword,
            final Map<String, String> additionalDbProperties, final String dbInstance, final long connectTimeout,
            final long socketTimeout) throws RemoteException {
        final Map<DBProperty, Object> dbDetails = getDbProperties(sapHostControl, dbName, dbType, dbHost, dbUser,
                dbPassword, additionalDbProperties, dbInstance, connectTimeout, socketTimeout);
        if (dbDetails != null) {
            // Returns null when the property is missing or occurred more than once, since a
            // repeated property is held as a List rather than a String.
            final Object value = dbDetails.get(DBProperty.DEFAULT_CONFIGURATION_PATH);
            if (value instanceof String) {
                return (String) value;
            }
        }
        return null;
    }

    // retrieve sap instance info
    public static Collection<InstanceDetails> getInstances(final SAPHostControlInterface pHostControlStub,
            final String pSID, final String physicalHostname, final boolean detectInstancesWithPhyHostname,
            String[] ipAddresses, String[] hostNames) throws RemoteException {

        // All installed instances are listed first; host names and addresses cost one extra
        // computer system call, made only when either array is missing, and then both are
        // replaced.
        final ArrayOfSAPInstance allSAPInstances = listInstances(pHostControlStub);
        if (hostNames == null || ipAddresses == null) {
            final CIMObject csResp = getComputerSystem(pHostControlStub, -1L, -1L);
            hostNames = extractHostnames(csResp);
            ipAddresses = extractIPAddresses(csResp);
        }
        return retrieveInstances(allSAPInstances, pSID, physicalHostname, detectInstancesWithPhyHostname, ipAddresses,
                hostNames);
    }

    // retrieve sap instance info
    public static Collection<InstanceDetails> retrieveInstances(final ArrayOfSAPInstance allSAPInstances,
            final CIMObject csResp, final String physicalHostname, final boolean detectInstancesWithPhyHostname) {

        // Host names and addresses come from the given computer system object; no SID filter is
        // applied.
        final String[] hostNames = extractHostnames(csResp);
        final String[] ipAddresses = extractIPAddresses(csResp);
        return retrieveInstances(allSAPInstances, null, physicalHostname, detectInstancesWithPhyHostname, ipAddresses,
                hostNames);
    }

    /**
     * Builds one InstanceDetails per listed instance, optionally filtered by SID, and decides
     * whether each instance runs on this physical host.
     */
    private static Collection<InstanceDetails> retrieveInstances(final ArrayOfSAPInstance allSAPInstances,
            final String pSID, final String physicalHostname, final boolean detectInstancesWithPhyHostname,
            final String[] ipAddresses, String[] hostNames) {
        final List<SAPInstance> arrayOfInstances = allSAPInstances.getItem();
        final Collection<InstanceDetails> result = new ArrayList<InstanceDetails>();

        if (hostNames == null) {
            hostNames = new String[0];
        }

        for (final SAPInstance instance : arrayOfInstances) {
            final String sid = instance.getMSid();
            final String hostname = instance.getMHostname();
            final String number = instance.getMSystemNumber();

            // A null pSID keeps every instance; otherwise SIDs must match exactly, including case.
            if (pSID != null && !sid.equals(pSID)) {
                continue;
            }
            try {
                String phyHN = null;
                // Example: '01' gives 1, from which getDefaultInstanceAgentPort derives the port.
                // A non-numeric number throws, and the catch below skips that instance.
                final int nr = Integer.parseInt(number);
                final int port = InstanceAgentConnector.getDefaultInstanceAgentPort(nr);

                // phyHN stays null for an instance whose host name is not local, not among the
                // agent's host names and does not resolve to one of its addresses; InstanceDetails
                // then gets null as its physical host.
                if (!NameResolutionUtil.isLocalHost(hostname)) {
                    for (final String hn : hostNames) {
                        if (NameResolutionUtil.isSameHostname(hostname, hn)) {
                            phyHN = physicalHostname;
                            break;
                        }
                    }
                    // Name resolution is tried only after no host name matched and only when both
                    // a host name and the agent's addresses are present.
                    if (phyHN == null && MiscUtil.notNullAndEmpty(hostname) && ipAddresses != null) {
                        // last resort, resolve IP address and compare
                        final String accIPAddress = NameResolutionUtil.lookupHostname(hostname);
                        if (accIPAddress != null) {
                            for (final String haIPAddress : ipAddresses) {
                                if (MiscUtil.equals(accIPAddress, haIPAddress)) {
                                    phyHN = physicalHostname;
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    phyHN = physicalHostname;
                }
                final InstanceDetails iad = new InstanceDetails(phyHN, detectInstancesWithPhyHostname, sid, hostname,
                        nr, port, null, null);

                // A missing version string or a null parse result leaves the release fields of the
                // instance unset.
                final String vinfo = instance.getMSapVersionInfo();
                if (MiscUtil.notNullAndEmpty(vinfo)) {
                    final IAgentReleaseVersion v = VersionValidationUtil.parseVersionString(vinfo, true);
                    if (v != null) {
                        iad.AgentReleaseVersion = v.getRelease();
                        iad.AgentReleasePatchVersion = VersionValidationUtil.toString(v);
                    }
                }
                result.add(iad);
            } catch (final Exception e) {
                // instances that cannot be evaluated are skipped
            }
        }

        return result;

    }

    /**
     * Asks only for instances in status S_INSTALLED; a null stub throws NullPointerException
     * rather than the IllegalArgumentException most other helpers use.
     */
    public static ArrayOfSAPInstance listInstances(final SAPHostControlInterface pHostControlStub) {
        if (pHostControlStub == null) {
            throw new NullPointerException("Arguments must not be null");
        }
        final InstanceSelector pSelector = new InstanceSelector();
        final InstanceStatus pInstanceStatus = InstanceStatus.S_INSTALLED;
        pSelector.setAInstanceStatus(pInstanceStatus);
        return pHostControlStub.listInstances(pSelector);
    }

    /**
     * Fetches the messages of an earlier operation by ID and turns them into issues. A fault with
     * code 255 returns null; any other fault adds an execution error issue and still converts the
     * messages the fault carries.
     */
    public static Collection<ValidationIssue> getValidationResults(final SAPHostControlInterface sapHostControl,
            final String operationId) throws InvalidCredentials, RemoteException {
        final ArrayList<ValidationIssue> issues = new ArrayList<ValidationIssue>();
        OperationResult execResp = null;
        ArrayOfResponseMessages arrayOfRespMsgs = null;
        try {
            final OperationOptions aOptions = new OperationOptions();
            execResp = sapHostControl.getOperationResults(operationId, aOptions);
            if (execResp != null) {
                arrayOfRespMsgs = execResp.getMOperationResults();
            }
        } catch (final OperationExceptionFault operationException) {
            // fault code 255 yields no result at all
            if (255L == operationException.getFaultInfo().getMFaultCode()) {
                return null;
            }
            issues.add(new ValidationIssue(ValidationIssue.SEVERITY_ERROR_EXEC, "Retrieving results of " + operationId
                    + " failed: " + operationException.getFaultInfo().getMMessage()));
            arrayOfRespMsgs = operationException.getFaultInfo().getMResponseMessages();
        }

        if (arrayOfRespMsgs != null) {
            convertToValidationIssues(issues, arrayOfRespMsgs);
        }
        return issues;
    }

    /**
     * Walks the messages in order with a pending severity: a LogMsg/Severity of Error or Warning
     * sets it, and the next text line becomes an issue at that severity before it resets to info.
     * Example: Severity=Warning, Text='disk low' gives one warning; a following Text='[ERROR]:x'
     * gives an error 'x'.
     */
    private static void convertToValidationIssues(final ArrayList<ValidationIssue> issues,
            final ArrayOfResponseMessages arrayOfRespMsgs) {
        final List<ResponseMessage> respMsgs = arrayOfRespMsgs.getItem();
        int severityType = ValidationIssue.SEVERITY_INFO;
        String val = null;
        for (int i = 0; i < respMsgs.size(); i++) {
            final ResponseMessage msg = respMsgs.get(i);
            final String key = msg.getMMessageKey();
            val = msg.getMMessageValue();
            if (key.equals("LogMsg/Severity")) {
                if (MiscUtil.equalsIgnoreCase(val, "Error")) {
                    severityType = ValidationIssue.SEVERITY_ERROR;
                } else if (MiscUtil.equalsIgnoreCase(val, "Warning")) {
                    severityType = ValidationIssue.SEVERITY_WARNING;
                }
            } else if (key.equals("LogMsg/Source")) {
                if (MiscUtil.equalsIgnoreCase(val, "saphostcontrol")) {
                    // With this increment and the loop's own the index advances by two, so the
                    // message right after a saphostcontrol source is never examined.
                    i++; // skip the following message
                }
            } else if (key.equals("LogMsg/TimeStamp")) {
                // ignored
            } else if (key.equals("LogMsg/Text") || MiscUtil.nullOrEmpty(key)) {
                // Prefixes in the trimmed text override the pending severity: WARNING and ERROR
                // set it, DEBUG lines are dropped without resetting it, and LOGFILE and RESULT
                // only lose their prefix.
                if (val.trim().startsWith("[WARNING]:")) {
                    severityType = ValidationIssue.SEVERITY_WARNING;
                    val = val.trim().substring("[WARNING]:".length());
                } else if (val.trim().startsWith("[ERROR]:")) {
                    severityType = ValidationIssue.SEVERITY_ERROR;
                    val = val.trim().substring("[ERROR]:".length());
                } else if (val.trim().startsWith("[DEBUG]:")) {
                    continue;
                } else if (val.trim().startsWith("[LOGFILE]:")) {
                    val = val.trim().substring("[LOGFILE]:".length());
                } else if (val.trim().startsWith("[RESULT]:")) {
                    val = val.trim().substring("[RESULT]:".length());
                }

                // Prefixed values are trimmed and then cut, while unprefixed values are added
                // exactly as received.
                issues.add(new ValidationIssue(severityType, val));
                severityType = ValidationIssue.SEVERITY_INFO; // reset severity type
            }
        }
    }

    /**
     * Runs an operation and converts its messages into issues. A fault adds an error issue with
     * the fault text and then issues from the messages inside the fault; a missing operation,
     * rejected credentials and remote errors propagate.
     */
    public static Collection<ValidationIssue> validateGeneric(final SAPHostControlInterface sapHostControl,
            final String operationName, final Properties arguments) throws NoSuchHAOperation, InvalidCredentials,
            RemoteException {
        final ArrayList<ValidationIssue> issues = new ArrayList<ValidationIssue>();
        OperationResult execResp = null;
        ArrayOfResponseMessages arrayOfRespMsgs = null;
        try {
            execResp = executeOperation(sapHostControl, operationName, arguments, -1L);
            if (execResp != null) {
                arrayOfRespMsgs = execResp.getMOperationResults();
            }
        } catch (final OperationExceptionFault e) {
            issues.add(new ValidationIssue(ValidationIssue.SEVERITY_ERROR, operationName + " failed: "
                    + e.getFaultInfo().getMMessage()));
            arrayOfRespMsgs = e.getFaultInfo().getMResponseMessages();
        }

        if (arrayOfRespMsgs != null) {
            convertToValidationIssues(issues, arrayOfRespMsgs);
        }
        return issues;
    }

    /**
     * Sends the database details plus Database/CopyMethod, Online or Offline, and
     * Database/DoStateChange, true or false, to prepareDatabaseCopy.
     */
    public static OperationResult prepareDBCopy(final SAPHostControlInterface sapHostCtrl, final DBDetails dbDetails,
            final boolean isOnlineCopy, final boolean doStateChange, final int operationTimeout,
            final boolean doUserExits) throws HAOperationException {
        final ArrayOfProperty arrayOfProperty = setDatabaseDetails(dbDetails);
        final Property dbStateProp = new Property();

        // set database state as method for prepare DB copy operation
        dbStateProp.setMKey("Database/CopyMethod");
        if (isOnlineCopy) {
            dbStateProp.setMValue("Online");
        } else {
            dbStateProp.setMValue("Offline");
        }
        // add copy method to the operation parameters
        arrayOfProperty.getItem().add(dbStateProp);

        // add the doStateChange property
        final Property dbStateChangeProp = new Property();
        dbStateChangeProp.setMKey("Database/DoStateChange");
        if (doStateChange) {
            dbStateChangeProp.setMValue(Boolean.TRUE.toString());
        } else {
            dbStateChangeProp.setMValue(Boolean.FALSE.toString());
        }
        arrayOfProperty.getItem().add(dbStateChangeProp);

        OperationResult respResp = null;
        // Null options are passed to the service.
        OperationOptions aOptions = null;

        try {
            respResp = sapHostCtrl.prepareDatabaseCopy(arrayOfProperty, aOptions);
        } catch (final OperationExceptionFault e) {
            // A service fault becomes HAOperationException tagged with the operation name; other
            // runtime failures propagate unchanged.
            throw new HAOperationException(e, "prepareDatabaseCopy");
        }
        return respResp;
    }

    /**
     * Unlike the status and property queries, this form also sends the configuration directory and
     * the sapadm password when set.
     */
    public static ArrayOfProperty setDatabaseDetails(final DBDetails dbDetails) {
        return setDatabaseDetails(dbDetails.Name, dbDetails.Type, dbDetails.getHost(), dbDetails.User,
                dbDetails.Password, dbDetails.AdditionalProps, dbDetails.ConfigDir, dbDetails.InstanceName,
                dbDetails.sidAdmPassword);
    }

    /**
     * Builds the property list for database calls, skipping unset values, in the order name, type,
     * host, credentials, configuration path, instance, sapadm password and then the additional
     * properties.
     */
    public static ArrayOfProperty setDatabaseDetails(final String dbName, final String dbType, final String dbHost,
            final String user, final String password, final Map<String, String> additionalProps,
            final String dbConfigPath, final String dbInstance, final String sidAdmPasswd) {
        final ArrayOfProperty propArray = new ArrayOfProperty();
        if (dbName != null) {
            addProperty(propArray, "Database/Name", dbName);
        }
        if (dbType != null) {
            addProperty(propArray, "Database/Type", dbType);
        }
        if (dbHost != null) {
            addProperty(propArray, "Database/Host", dbHost);
        }
        // User and password are sent together only for a non-blank user; a null password is then
        // sent as a null value.
        if (user != null && user.trim().length() > 0) {
            addProperty(propArray, "Database/Username", user);
            addProperty(propArray, "Database/Password", password);
        }
        if (MiscUtil.notNullAndEmpty(dbConfigPath)) {
            addProperty(propArray, DBProperty.CONFIGURATION_PATH.getPropertyName(), dbConfigPath);
        }
        if (MiscUtil.notNullAndEmpty(dbInstance)) {
            addProperty(propArray, "Database/InstanceName", dbInstance);
        }
        if (MiscUtil.notNullAndEmpty(sidAdmPasswd)) {
            addProperty(propArray, "sapadmPassword[HIDDEN]", sidAdmPasswd);
        }

        // Additional properties are appended last, so a key that repeats a standard one appears
        // twice in the list.
        if (additionalProps != null) {
            for (final Map.Entry<String, String> entry : additionalProps.entrySet()) {
                final String key = entry.getKey();
                final String value = entry.getValue();
                addProperty(propArray, key, value);
            }
        }
        return propArray;
    }

    /**
     * Maps a property list back onto DBDetails: known keys fill fields and any other non-empty
     * pair goes into AdditionalProps, created on first need. Username and Password are not mapped,
     * so they land in AdditionalProps; pairs with an empty key or value are dropped.
     */
    public static DBDetails getDatabaseDetails(final List<Property> props) {
        final DBDetails dbi = new DBDetails();

        for (final Property p : props) {
            final String key = p.getMKey();
            final String val = p.getMValue();
            if (key != null && key.length() > 0 && val != null && val.length() > 0) {
                if ("Database/Name".equals(key)) {
                    dbi.Name = val;
                } else if ("Database/Host".equals(key)) {
                    dbi.setHost(val);
                } else if ("Database/Type".equals(key)) {
                    dbi.Type = val;
                } else if ("Database/Release".equals(key)) {
                    dbi.Release = val;
                } else if ("Database/InstanceName".equals(key)) {
                    dbi.InstanceName = val;
                } else {
                    if (dbi.AdditionalProps == null) {
                        dbi.AdditionalProps = new HashMap<String, String>();
                    }
                    dbi.AdditionalProps.put(key, val);
                }
            }
        }
        return dbi;
    }



  /**
   * Formats messages as a text table, reading them in groups of four: the second value is shown as
   * severity, the third as code and the fourth as message, and the first is not shown. The list
   * size must be a multiple of four, or the last group's get throws IndexOutOfBoundsException.
   */
  public static String parseResponseMessages(List<ResponseMessage> respMsgs) {
    final StringBuffer sb = new StringBuffer();
    sb.append("Response Messages:\n");
    sb.append("Nr.  | MsgCode  | Severity |            Message\n");
    sb.append("---------------------------------------------------------------------------------\n");

    int i = 0;
    int j = 0;
    while (i < respMsgs.size()) {
      // fillWhiteSpaces pads each column to a fixed width without cutting longer values, which
      // push later columns right. Example: '3' padded to 6 gives '3' and five spaces.
      final String nr = fillWhiteSpaces(Integer.toString(j), 6);
      final String code = fillWhiteSpaces(respMsgs.get(i + 2).getMMessageValue(), 11);
      final String severity = fillWhiteSpaces(respMsgs.get(i + 1).getMMessageValue(), 11);
      final String message = respMsgs.get(i + 3).getMMessageValue();

      sb.append(nr);
      sb.append(code);
      sb.append(severity);
      sb.append(message);
      sb.append("\n");
      i += 4;
      j++;
    }

    sb.append("---------------------------------------------------------------------------------\n");
    return sb.toString();
  }
  
	/**
	 * One log entry built from a four-message group by parseHostagentResultMessages.
	 */
	public static class HostagentMessage
	{
		public String severity;
		public String message;
		public String source;
	}
	
	/**
	 * Uses the same four-message grouping as parseResponseMessages: in each group the second value
	 * is the severity, upper-cased, the third the source and the fourth the text, while the first
	 * is ignored. The size must be a multiple of four.
	 */
	public static List<HostagentMessage> parseHostagentResultMessages(List<ResponseMessage> respMsgs)
	{
		List<HostagentMessage> messages = new ArrayList<HostagentMessage>();
		
		int i = 0;
		int j = 0;
		while (i<respMsgs.size())
		{
			String severity = MiscUtil.toUpper(respMsgs.get(i + 1).getMMessageValue());
			String source = respMsgs.get(i + 2).getMMessageValue();
			String message = respMsgs.get(i + 3).getMMessageValue();
			HostagentMessage hm = new HostagentMessage();
			hm.severity = severity;
			hm.message = message;
			
			// missing source -> use saphostcontrol
			if( MiscUtil.nullOrEmpty(source)) {
				// An entry without a source is attributed to saphostcontrol, matching the source
				// value convertToValidationIssues checks.
				source = "saphostcontrol";
			}
				
			hm.source = source;
			messages.add(hm);
			i += 4;
			j++;
		}
		return messages;
	}
	
	/**
	 * Wraps the database name as SAPDBNAME for executeGetGlobalIniOperation.
	 */
	public static Map<String, Map<String, String>> getHdbGlobalIni(SAPHostControlInterface sapHostControl, String dbname) 
	  throws RemoteException, OperationExceptionFault
	{
	  Properties prop = new Properties();
	  prop.setProperty("SAPDBNAME", dbname);
	  return HostAgentBaseAdapter.executeGetGlobalIniOperation(sapHostControl, prop);
	}
	
	public static Map<String, Map<String, String>> executeGetGlobalIniOperation(SAPHostControlInterface sapHostControl, Properties properties)
	    throws RemoteException, OperationExceptionFault {
	  if (sapHostControl == null) {
	       throw new NullPointerException("Argument sapHostControl is null!");
     }
	
     if (properties == null) {
         throw new NullPointerException("Argument properties is null!");
     }
     
	  String operation = "LVM_hdb_getglobalini";
	  OperationResult execResp = HostAgentBaseAdapter.executeOperation(sapHostControl, operation, properties, -1L);
	  ArrayOfResponseMessages arrayOfRespMsgs = execResp.getMOperationResults();
	  List<ResponseMessage> respMsgs = arrayOfRespMsgs.getItem();
	  List<String> retList = new ArrayList<String>();
	  for (ResponseMessage rspMsg : respMsgs) {
	      String mMessageKey = rspMsg.getMMessageKey();
	      // Only unkeyed messages and LogMsg/Text values are ini lines; severity, source and time
	      // stamp entries are skipped, as are null values.
	      if ((!MiscUtil.notNullAndEmpty(mMessageKey)) || ("LogMsg/Text".equals(mMessageKey))) {
	          if (rspMsg.getMMessageValue() != null) {
	              retList.add(rspMsg.getMMessageValue());
	          }
	      }
	  }
	  
	  // IniFileReader turns the lines into a map from section name to key/value map, the shape
	  // parseGlobalIniReplication expects.
	  Map<String, Map<String, String>> iniFile = IniFileReader.parseIniFile(retList);
	  return iniFile;
	}
	
	
	/**
	 * Same text extraction as the global.ini reader, applied to the nameserver ini operation.
	 */
	public static Map<String, Map<String, String>> executeGetNameserverIniOperation(SAPHostControlInterface sapHostControl, Properties properties)
	    throws RemoteException, OperationExceptionFault {
	  if (sapHostControl == null) {
	       throw new NullPointerException("Argument sapHostControl is null!");
      }
	
      if (properties == null) {
          throw new NullPointerException("Argument properties is null!");
      }
      
	  String operation = "LVM_hdb_getnameserverini";
	  OperationResult execResp = HostAgentBaseAdapter.executeOperation(sapHostControl, operation, properties, -1L);
	  ArrayOfResponseMessages arrayOfRespMsgs = execResp.getMOperationResults();
	  List<ResponseMessage> respMsgs = arrayOfRespMsgs.getItem();
	  final List<String> retList = new ArrayList<String>();
	  for (ResponseMessage rspMsg : respMsgs) {
	      String mMessageKey = rspMsg.getMMessageKey();
	      if ((!MiscUtil.notNullAndEmpty(mMessageKey)) || ("LogMsg/Text".equals(mMessageKey))) {
	          if (rspMsg.getMMessageValue() != null) {
	              retList.add(rspMsg.getMMessageValue());
	          }
	      }
	  }
	  Map<String, Map<String, String>> iniFile = IniFileReader.parseIniFile(retList);
	  return iniFile;
	}
	
	public static HdbUserStore getHdbuserstore(SAPHostControlInterface sapHostControl, 
	                                    String hdbclientPath,
	                                    String sid, 
                                       String instanceNr, 
                                       String hostname, 
                                       String username) throws RemoteException, OperationExceptionFault {
        if (sapHostControl == null) {
            throw new NullPointerException("Argument sapHostControl is null!");
        }
        
        String operation = "LVM_hdb_userstore";
        
        Properties properties = new Properties();
        // Properties rejects null values, so hdbclientPath and sid must not be null; host and user
        // are sent only when not empty.
        properties.setProperty("DIR_EXECUTEABLE", hdbclientPath);
        properties.setProperty("SAPSYSTEMNAME", sid);
        if (MiscUtil.notNullAndEmpty(hostname)) {
            properties.setProperty("HOSTNAME", hostname);
        }
        if (MiscUtil.notNullAndEmpty(username)) {
            properties.setProperty("USERNAME", username);
        }
        
        OperationResult execResp = HostAgentBaseAdapter.executeOperation(sapHostControl, operation, properties, -1L);
        ArrayOfResponseMessages arrayOfRespMsgs = execResp.getMOperationResults();
        List<ResponseMessage> respMsgs = arrayOfRespMsgs.getItem();
        List<String> retList = new ArrayList<String>();
        for (ResponseMessage rspMsg : respMsgs) {
            String mMessageKey = rspMsg.getMMessageKey();
            if ((!MiscUtil.notNullAndEmpty(mMessageKey)) || ("LogMsg/Text".equals(mMessageKey))) {
                if (rspMsg.getMMessageValue() != null) {
                    retList.add(rspMsg.getMMessageValue());
                }
            }
        }
        
        return HdbUserStore.parseHdbstore(retList);
    }
	
	/**
	 * Reads the nameserver ini for an HDB database and lets HANANameServerIniFileUtil fill role
	 * properties for dbHost. A non-HDB type, compared ignoring case, or a null stub, SID or host,
	 * returns an empty map without a remote call.
	 */
	public static Map<String, String> getRolePropertiesFromNameServerIni(SAPHostControlInterface sapHostControl, 
	                String dbHost, String dbType, String sid, String dbInstance,
	                String user, String password) throws HdbOperationException {
        final Map<String, String> multiNodeProperties = new HashMap<String, String>();
        Map<String, Map<String, String>> iniFile = null;
        String errMsg = "";
        try {
            Properties dbprops = new Properties();
            if (dbType == null || !dbType.equalsIgnoreCase("hdb")) {
                return multiNodeProperties;
            }
            if (sapHostControl == null) return multiNodeProperties;

            if (sid == null) return multiNodeProperties;
            if (dbHost == null) return multiNodeProperties;
            dbprops.put("SAPDBNAME", sid);
            ArrayOfResponseMessages arrayOfRespMsgs = null;
            try {
                iniFile = HostAgentBaseAdapter.executeGetNameserverIniOperation(sapHostControl, dbprops);
                if (iniFile != null) {
                    try {
                        HANANameServerIniFileUtil.parseIniFile(sapHostControl, dbHost, sid, multiNodeProperties, iniFile);
                    } catch (EngineException ex) {
                        // The EngineException message is extended with the host, SID and the
                        // agent's host and port before it is wrapped.
                        errMsg = ex.getMessage() + "'" + dbHost + "' for '" + sid + "' from the nameserver.ini file on " + WSUtil.getHostnameAndPortFromStub(sapHostControl);
                                    throw new HdbOperationException(
                                  "LVM_hdb_getnameserverini", new EngineBaseException(
                                                  errMsg, ex));
                    }
                    return multiNodeProperties;
                }
            }
            catch (OperationExceptionFault oef) {
                arrayOfRespMsgs = oef.getFaultInfo().getMResponseMessages();
                throw oef;
            }
            return multiNodeProperties;
        } catch (Exception e) {
            // Every failure, including the rethrown fault and the wrapped parse error, ends here;
            // an HdbOperationException from the parse step is wrapped once more.
            throw new HdbOperationException("LVM_hdb_getnameserverini",
                                            e);
        }
	}
	
	/**
	 * Runs the replication operation with -sr_state and collects host names from mapping lines.
	 * Example: a line 'hosta ... -> ... hostb' adds hosta and hostb, while a line containing
	 * not_mapped is ignored.
	 */
	public static Set<String> getSystemReplicationHosts(SAPHostControlInterface sapHostControl, String dbName, String dbInstance) 
	  throws RemoteException, OperationExceptionFault
	{
	  if (sapHostControl == null) {
          throw new NullPointerException("Argument sapHostControl is null!");
      }
      if (dbName == null) {
          throw new NullPointerException("Argument dbName is null!");
      }
      
      if (dbInstance == null) {
          throw new NullPointerException("Argument dbInstance is null!");
      }

      Properties properties = new Properties();
      properties.put("SAPDBNAME", dbName);
      properties.put("SAPDBINSTANCE", dbInstance);
      properties.put("PARAM-OPERATION", "-sr_state");

      final Set<String> hosts = new HashSet<String>();
      List<String> stateAsList = executeHdbnsUtilOperation(sapHostControl, properties);
      if (stateAsList != null) {
          String targetNotMapped = "not_mapped";
          // lines of the form "<source> ... -> ... <target>"
          for (String item : stateAsList) {
              if (item.contains("->") && !item.contains(targetNotMapped)) {
                  // The source is the text before the first space and the target the text after
                  // the last space; a line with no space would make substring throw
                  // StringIndexOutOfBoundsException.
                  String sourceHostName = item.substring(0, item.indexOf(" ")).trim();
                  String targetHostName = item.substring(item.lastIndexOf(" ")).trim();
                  if (!hosts.contains(sourceHostName))
                      hosts.add(sourceHostName);
                  if (!hosts.contains(targetHostName))
                      hosts.add(targetHostName);
              }
          }
      }

      return hosts;
	}
	
	public static List<String> executeHdbnsUtilOperation(SAPHostControlInterface sapHostControl, 
    Properties properties) throws RemoteException, OperationExceptionFault {
     
     if (sapHostControl == null) {
          throw new NullPointerException("Argument sapHostControl is null!");
     }
     if (properties == null) {
         throw new NullPointerException("Argument properties is null!");
     }
     
     String operation = "LVM_hdb_systemreplication";
     OperationResult execResp = HostAgentBaseAdapter.executeOperation(sapHostControl, operation, properties, -1L);
     ArrayOfResponseMessages arrayOfRespMsgs = execResp.getMOperationResults();
     List<ResponseMessage> respMsgs = arrayOfRespMsgs.getItem();
     List<String> retList = new ArrayList<String>();
     for (ResponseMessage rspMsg : respMsgs) {
         // Unlike the ini readers, messages are kept whatever their key, so values of keyed log
         // entries are in the list too; only blank values are dropped.
         if (!rspMsg.getMMessageValue().trim().equals("")) {
             retList.add(rspMsg.getMMessageValue());
         }
     }
     return retList;
	}
	
	/**
	 * Runs the landscape configuration operation for an HDB database and extracts the row of
	 * dbHost. A fault does not end the call; the messages inside the fault are parsed the same
	 * way.
	 */
	public static Map<String, String> getDBMultiNodeProperties(SAPHostControlInterface sapHostControl, String dbHost, String dbType, String sid, String dbInstance,
	                                                    String user, String password) throws HdbOperationException {
        final Map<String, String> multiNodeProperties = new HashMap<String, String>();
        try {
            Properties dbprops = new Properties();
            if (dbType == null || !dbType.equalsIgnoreCase("hdb")) {
                return multiNodeProperties;
            }
            if (sapHostControl == null) return multiNodeProperties;

            if (sid == null) return multiNodeProperties;
            if (dbHost == null) return multiNodeProperties;
            dbprops.put("SAPDBNAME", sid);
            ArrayOfResponseMessages arrayOfRespMsgs = null;
            try {
             OperationResult execResp = HostAgentBaseAdapter.executeOperation(sapHostControl,
                                                     "LVM_hdb_landscapeConfiguration",
                                                     dbprops, -1L);
             arrayOfRespMsgs = execResp.getMOperationResults();
            }
            catch (OperationExceptionFault oef) {
                // The fault's messages may still hold the landscape table, so they are parsed like
                // a normal reply.
                arrayOfRespMsgs = oef.getFaultInfo().getMResponseMessages();
            }
            if(arrayOfRespMsgs != null) {
             List<ResponseMessage> respMsgs = arrayOfRespMsgs.getItem();
             parseMultinodeProps(dbHost, respMsgs, multiNodeProperties);
            }
            return multiNodeProperties;
        } catch (Exception e) {
            // Any other failure, including a table row with too few columns, becomes
            // HdbOperationException.
            throw new HdbOperationException("LVM_hdb_landscapeConfiguration",
                                            e);
        }
	}

	/**
	 * Scans table lines of the form '| host | ... |' for the row of dbHost. Columns in order:
	 * host, active, status, failover status, failover config group, storage partition, storage
	 * status, failover actual group, nameserver config, nameserver actual, index server config,
	 * index server actual. A row with fewer columns throws NoSuchElementException.
	 */
	private static void parseMultinodeProps(String dbHost, List<ResponseMessage> respMsgs, 
                                           Map<String, String> multiNodeProperties) {
	    String hostname = NameResolutionUtil
	                    .getNonQualifiedHostname(dbHost);
	    for (ResponseMessage responseMsg : respMsgs) {
	        String val = responseMsg.getMMessageValue();
	        // The short host name must be followed by a space or a dot, so host db1 does not pick
	        // the row of db10.
	        if (val.startsWith("| " + hostname + " ")
	                        || val.startsWith("| " + hostname + ".")) {
	            // StringTokenizer skips empty tokens, so the leading '|' yields none and the first
	            // token is the host column.
	            StringTokenizer tokenizer = new StringTokenizer(val, "|");
	            String host = tokenizer.nextToken().trim();
	            if (!NameResolutionUtil.isSameHostname(host, hostname)) {
	                continue;
	            }
	            // The host is stored as written in the table, which may be its qualified form.
	            multiNodeProperties.put("dbHostname", host);

	            String dbHostActive = tokenizer.nextToken().trim();
	            String dbHostStatus = tokenizer.nextToken().trim();
	            String dbFailOverStatus = tokenizer.nextToken().trim();
	            // failover config group is skipped
	            tokenizer.nextToken();
	            String dbStoragePartition = tokenizer.nextToken().trim();
	            // storage status is skipped
	            tokenizer.nextToken().trim();
	            String dbFailOverActualGroup = tokenizer.nextToken().trim();
	            String ns_config = tokenizer.nextToken().trim();
	            String ns_actual = tokenizer.nextToken().trim();
	            String is_config = tokenizer.nextToken().trim();
	            DBRole.getDBRole(is_config);
	            String is_actual = tokenizer.nextToken().trim();
	            DBRole.getDBRole(is_actual);

	            // Configured role: a nameserver config of 'master 1' wins over the index server
	            // value, then worker, then standby; any other value leaves dbRoleConfig unset.
	            if ("master 1".equals(ns_config)) {
	                multiNodeProperties.put("dbRoleConfig", DBRole.MASTER.name());
	            } else if ("worker".equals(is_config)) {
	                multiNodeProperties.put("dbRoleConfig", DBRole.WORKER.name());
	            } else if ("standby".equals(is_config)) {
	                multiNodeProperties.put("dbRoleConfig", DBRole.STANDBY.name());
	            }

	            // If either actual column is '?', the actual role falls back to the configured
	            // values, and failover status, group and storage partition are not set.
	            if ("?".equals(ns_actual) || "?".equals(is_actual)) {
	                // actual roles unknown -> fall back to the configured roles
	                if ("master 1".equals(ns_config)) {
	                    multiNodeProperties.put("dbRole", DBRole.MASTER.name());
	                } else if ("worker".equals(is_config)) {
	                    multiNodeProperties.put("dbRole", DBRole.WORKER.name());
	                } else if ("standby".equals(is_config)) {
	                    multiNodeProperties.put("dbRole", DBRole.STANDBY.name());
	                }
	            } else {
	                // Actual nameserver master wins; an actual index server value of slave maps to
	                // WORKER and standby to STANDBY.
	                if ("master".equals(ns_actual)) {
	                    multiNodeProperties.put("dbRole", DBRole.MASTER.name());
	                } else if ("slave".equals(is_actual)) {
	                    multiNodeProperties.put("dbRole", DBRole.WORKER.name());
	                } else if ("standby".equals(is_actual)) {
	                    multiNodeProperties.put("dbRole", DBRole.STANDBY.name());
	                }
	                multiNodeProperties.put("dbFailOverStatus", dbFailOverStatus);
	                multiNodeProperties.put("dbFailOverGroup", dbFailOverActualGroup);
	                multiNodeProperties.put("dbStoragePartition",
	                                        dbStoragePartition);
	            }

	            multiNodeProperties.put("dbHostActive", dbHostActive);
	            multiNodeProperties.put("dbHostStatus", dbHostStatus);
	            // Only the first matching row is used.
	            break;
	        }
	    }
	}
	
	/**
	 * Lists every database the agent knows using only the given credentials, then maps each
	 * database's property list through getDatabaseDetails; the stub must not be null.
	 */
	public static Collection<DBDetails> listDatabases(SAPHostControlInterface pHostControlStub, String user, String password) throws RemoteException
    {
      ArrayList<DBDetails> al = new ArrayList<DBDetails>();
      ArrayOfDatabase res = pHostControlStub.listDatabases(HostAgentBaseAdapter.setDatabaseDetails(null, null, null, user, password, null, null, null, null));
      for (Database db : res.getItem())
      {
        al.add(HostAgentBaseAdapter.getDatabaseDetails(db.getMDatabase().getItem()));
      }
      return al;
    }

  /**
   * Name and checksum of one operation or hook the agent reports; listGenericOperations builds
   * these from the CIM Name and Checksum attributes.
   */
  public static class GenericOperation
  {
    protected String operationName;
    protected long crc32CheckSum;
    
    public GenericOperation(String operationName, long crc32CheckSum)
    {
      this.operationName = operationName;
      this.crc32CheckSum = crc32CheckSum;
    }

    public String getOperationName()
    {
      return operationName;
    }

    public void setOperationName(String operationName)
    {
      this.operationName = operationName;
    }

    public long getCrc32CheckSum()
    {
      return crc32CheckSum;
    }

    public void setCrc32CheckSum(long crc32CheckSum)
    {
      this.crc32CheckSum = crc32CheckSum;
    }

  }
  
  /**
   * A hook whose name starts with a HookType prefix; the rest of the name is the operation it
   * hooks.
   */
  public static class GenericHook extends GenericOperation
  {
    private String realOperation;
    private HookType hookType;
    
    public GenericHook(GenericOperation genOp)
    {
      super(genOp.getOperationName(), genOp.crc32CheckSum);
  
      // Prefixes are tried in enum order Pre, Post, Error, case-sensitive; 'PreStartDb' gives PRE
      // and real operation StartDb. A name without a prefix leaves hookType and realOperation null
      // rather than throwing.
      HookType[] types = HookType.values();
      for (HookType type : types)
      {
        if (operationName.startsWith(type.toString()))
        {
          hookType = type;
          break;
        }
      }
      if (hookType != null)
        realOperation = operationName.substring(hookType.toString().length());
    }
    
    public HookType getHookType()
    {
      return hookType;
    }
    
    public String getRealOperation()
    {
      return realOperation;
    }

    /**
     * toString returns the prefix text, which the GenericHook constructor matches against
     * operation names.
     */
    public enum HookType {
      PRE("Pre"), POST("Post"), ERROR("Error");

      private String fType;

      private HookType(String pKey) {
        this.fType = pKey;
      }

      public String getType() {
        return fType;
      }

      @Override
      public String toString() {
        return getType();
      }
    }

  }
  
  /**
   * A ServerException while reading the agent's CIM data gives null, the same value as a reply
   * without operation data.
   */
  public static Collection<GenericHook> listHooks(SAPHostControlInterface pHostControlStub) throws RemoteException
  {
    ArrayOfCIMObject resp = null;
    try {
       resp = GetCIMHostAgent(pHostControlStub);
    }catch ( ServerException ex) {
      return null;
    }
    return listHooks(resp);
  }
 
  public static Collection<GenericHook> listHooks(ArrayOfCIMObject resp)
  {
    // Hooks are the SAPHostAgent members of class Hook; every one is returned, including those
    // without a valid prefix.
    Map<String, GenericOperation> genOps = listGenericOperations(resp, "Hook");
    if (genOps != null)
    {
      Collection<GenericHook> hooks = new ArrayList<GenericHook>(genOps.size());
      for (GenericOperation genOp : genOps.values())
      {
        try
        {
          hooks.add(new GenericHook(genOp));
        }
        // ignore invalid hooks
        catch (IllegalArgumentException ex)
        {
        }
      }
      return hooks;
    }
    return null;
  }

  public static Map<String, GenericOperation> listGenericOperations(ArrayOfCIMObject resp)
  {
    return listGenericOperations(resp, "Operation");
  }
  
  public static Collection<GenericOperation> getAllAvailableCustomOperations(final SAPHostControlInterface hostControl, int timeout) throws RemoteException
  {
    // timeout is in seconds and becomes milliseconds for both connect and read; 30 gives 30000.
    // Multiplying by 1000L makes the arithmetic long, so large values do not overflow int.
    WSUtil.setTimeouts(hostControl, timeout*1000L, timeout*1000L);
    final ArrayOfCIMObject cimObjectResponse = GetCIMHostAgent(hostControl);
    return getAllAvailableCustomOperations(cimObjectResponse);
  }

  public static Collection<GenericOperation> getAllAvailableCustomOperations(final ArrayOfCIMObject resp) throws RemoteException
  {
    
    // Filters out, in this order, names built into the agent, custom service operations and names
    // starting with LVM_sapcontrol_.
    final Map<String, GenericOperation> genOps = listGenericOperations(resp, "Operation");
    if (genOps != null)
    {
      final Collection<GenericOperation> operations = new ArrayList<GenericOperation>(genOps.size());
      for (GenericOperation genericOperation : genOps.values()) {
        if(genericOperation == null) {
          continue;
        }
        if (internalHAOperations.contains(genericOperation.getOperationName())) {
          continue;
        }
        
        // do not return operations from custom services
        if(CustomServiceAdapter.isCustomServiceOperation(genericOperation.getOperationName())) { 
          continue;
        }
        
        // do not return operations that start with LVM_sapcontrol_
        if(genericOperation.getOperationName().startsWith("LVM_sapcontrol_")) {
          continue;
        }
        operations.add(genericOperation);
      }
      return operations;
    }
    return null;
  }

  public static Map<String, GenericOperation> listGenericOperations(SAPHostControlInterface pHostControlStub) throws RemoteException
  {
    return listGenericOperations(pHostControlStub, "Operation");
  }

  public static ArrayOfCIMObject GetCIMHostAgent(SAPHostControlInterface pHostControlStub) throws RemoteException {
    ArrayOfProperty propertyArr = new ArrayOfProperty();
    // Asks for the CIM instances of SAPHostAgent, among which listGenericOperations finds the
    // Operation and Hook members.
    addProperty(propertyArr, "instances", "SAPHostAgent");

    return pHostControlStub.getCIMObject(propertyArr);
  }


    /**
     * A ServerException from the CIM request gives null instead of propagating.
     */
    private static Map<String, GenericOperation> listGenericOperations(SAPHostControlInterface pHostControlStub, String opType) throws RemoteException {
        ArrayOfCIMObject resp = null;
        try {
            resp = GetCIMHostAgent(pHostControlStub);
        } catch(ServerException ex) {
            return null;
        }
        return listGenericOperations(resp, opType);
    }

    /**
     * Map keyed by operation name; a later item with the same name replaces the earlier one. A
     * null result, or no matching items, gives null rather than an empty map.
     */
    public static Map<String, GenericOperation> listGenericOperations(ArrayOfCIMObject result, String opType) {
        Map<String, GenericOperation> map = new HashMap<String, GenericOperation>();
        if (result == null)
            return null;
        Collection<CIMObject> items = CIMHelper.getCIMObjects(result, new String[] {"SAPHostAgent",opType}, 0);
        if (items == null)
            return null;

        for (CIMObject cimItem : items) {
            Map<String, CIMHelper.CIMValue> values = CIMHelper.getCIMAttributes(cimItem, "Name", "Checksum");
            String name = CIMHelper.CIMValue.toString(values.get("Name"));
            long checkSum = CIMHelper.CIMValue.toLong(values.get("Checksum"));
            // Items without a Name attribute are dropped.
            if (name != null) {
                map.put(name, new GenericOperation(name, checkSum));
            }
        }
        return map;
    }

    /**
     * Right-pads with spaces up to length; null gives length spaces, and a longer input comes back
     * unchanged because the count is negative and the loop does not run. Example: ('ab', 5) gives
     * 'ab' followed by three spaces.
     */
    private static String fillWhiteSpaces(String chars, int length) {
        int whiteSpaces = (chars == null) ? length : length - chars.length();
        StringBuffer sb = new StringBuffer();
        if (chars != null)
            sb.append(chars);
        for (int i=0; i < whiteSpaces; i++) {
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Collects issues about the agent: hooks with no valid Pre, Post or Error prefix, an agent too
     * old to list operations, and whether hostname is among the agent's host names.
     */
    public static List<ValidationIssue> validateResourceVF(SAPHostControlInterface hostControl, String hostname, FileSystemValidationSettings fsvs) throws RemoteException, OperationExceptionFault {
        List<ValidationIssue> validationIssues = new ArrayList<ValidationIssue>();
        String hn;
        try {
            ArrayOfCIMObject cimObjectResponse = GetCIMHostAgent(hostControl);
            listGenericOperations(cimObjectResponse);
            Collection<GenericHook> hooks = listHooks(cimObjectResponse);
            if(hooks!=null)
                for(GenericHook hook: hooks){
                    if(hook.getHookType()==null){
                        validationIssues.add(ValidationIssue.newInfo("Hook: " + hook.getOperationName() + " is not a valid hook-type Pre/Post/Error"));
                    }
                }
        } catch(ServerException ex) {
            //The hostagent is too old to report host-agent generic operations.
            if(ex.getMessage().startsWith("Server Exception: GetCIMObject failed. Wrong Arguments")||
               ex.getMessage().startsWith("Server Exception: Invalid argument: Unsupported instance type 'SAPHostAgent'")){
                // Only these two message starts count as an old agent; any other ServerException
                // leaves the method.
                validationIssues.add(ValidationIssue.newInfo("Hostagent is too old, to report generic operations and hooks"));
            } else {
                throw ex;
            }
        }
        try{
            // A missing saposcol, mapped to OscolNotRunningException, becomes an error issue with
            // its hint instead of an exception.
            CIMObject csResp = getComputerSystem(hostControl, -1, -1);
            if(csResp!=null){
                hn = extractHostname(csResp);
                String[] hostnames = extractHostnames(csResp);

                // A mismatch is only a warning and names both the detected and the configured host
                // name.
                if(!NameResolutionUtil.isPhysicalHostInHostnames(hostname, hostnames)) {
                    validationIssues.add(ValidationIssue.newWarning("Physical hostname " + hn + " and configured hostname "+ hostname +" don't match"));
                } else {
                    validationIssues.add(ValidationIssue.newInfo("Physical hostname is: " + hn));
                }
            }
        }catch (OscolNotRunningException ex) {
            validationIssues.add(ValidationIssue.newError(ex.getHintMessage()));
        }
        catch(ServerException ex) {
            validationIssues.add(ValidationIssue.newError(ex));
        }
        return validationIssues;
    }

    /**
     * Builds a map from local mount path to FileSystemEntry from the computer system members whose
     * first attribute names a file system class.
     */
    public static HashMap<String, FileSystemEntry> extractFileSystems(CIMObject cimObj) {
       if(cimObj==null){
           throw new IllegalArgumentException("Argument CIMObject is null!");
       }
       HashMap<String,FileSystemEntry> fsMap = new HashMap<String,FileSystemEntry>();
       ArrayOfCIMAttribute cimPropsArray = cimObj.getMProperties();
       List<CIMObject> cimObjArray = cimObj.getMMembers().getItem();
       Iterator<CIMObject> cimObjArrayIter = cimObjArray.iterator();
       while (cimObjArrayIter.hasNext()) {
          CIMObject co = cimObjArrayIter.next();
          cimPropsArray = co
                .getMProperties();
        List<CIMAttribute> cimAttribute =  cimPropsArray.getItem();
        // The class is read from the first attribute by position, not by name, so the attribute
        // order the agent sends matters; a member with no attributes would throw.
        String AttrType = cimAttribute.get(0).getMValue();
        if ("ITSAMFileSystem".equals(AttrType) || "SAP_ITSAMFileSystem".equals(AttrType)) {
           FileSystemEntry fse = createFsEntryFromCim(cimAttribute);
           // A second entry with the same local path replaces the first.
           fsMap.put(fse.fsLocalPath,fse);
        }
       }
       return fsMap;
   }

    /**
     * Unknown attributes are ignored and a repeated attribute keeps its last value.
     */
    private static FileSystemEntry createFsEntryFromCim(List<CIMAttribute> cas) {
        String fsName = null;
        String fsSource = null;
        String fsExport = null;
        String fsSize = null;
        String fsAvailSpace = null;
        String fsOptions = null;
        String fsType = null;
        String fsRoot = null;
        Iterator<CIMAttribute> casIt = cas.iterator();
        CIMAttribute ca = null;
        while (casIt.hasNext()) {
            ca = casIt.next();
            if ("Name".equals(ca.getMName())) {
                fsName = ca.getMValue();
            } else if ("Device".equals(ca.getMName())) {
                fsSource = ca.getMValue();
            } else if ("FileSystemType".equals(ca.getMName())) {
                fsType = ca.getMValue();
            } else if ("FileSystemSize".equals(ca.getMName())) {
                fsSize = ca.getMValue();
            } else if ("AvailableSpace".equals(ca.getMName())) {
                fsAvailSpace = ca.getMValue();
            } else if ("MountOptions".equals(ca.getMName())) {
                fsOptions = ca.getMValue();
            } else if ("Export".equals(ca.getMName())) {
                fsExport = ca.getMValue();
            } else if ("Root".equals(ca.getMName())) {
                fsRoot = ca.getMValue();
            }
        }
        // Without a device value, the export becomes the source.
        if (!MiscUtil.notNullAndEmpty(fsSource) && MiscUtil.notNullAndEmpty(fsExport)) {
            fsSource = fsExport;
        }
        // no device and no export but a root: the name is the source, the root is the mount path
        if (MiscUtil.nullOrEmpty(fsSource) && MiscUtil.nullOrEmpty(fsExport) && MiscUtil.notNullAndEmpty(fsRoot)) {
            // Example: Name 'srv:/x', no Device or Export, and Root '/mnt/x' give source 'srv:/x'
            // and path '/mnt/x'.
            fsSource = fsName;
            fsName = fsRoot;
        }
        // Export and Root themselves are not stored in the entry.
        return new FileSystemEntry(fsName, fsSource, fsOptions, fsSize, fsAvailSpace, fsType);
    }

    /**
     * Thresholds and exclusion patterns, with -1 and null meaning unset, plus per-option
     * exceptions parsed from one mount option string.
     */
    public static class FileSystemValidationSettings {
        public int fsThreshRel                  = -1;
        public long fsThreshAbs                 = -1;
        public Pattern fsExcludePattern         = null;
        public Pattern fsTypeExcludePattern     = null;

        private Map<String, Collection<String>> ignoreMntOptions = null;

        public FileSystemValidationSettings(long pFsThreshAbs, int pFsThreshRel, Pattern pFsExcludeRegex, Pattern pFsTypeExcludeRegex, String pMntOptionExcludeExpr) {
            fsThreshAbs = pFsThreshAbs;
            fsThreshRel = pFsThreshRel;
            fsExcludePattern = pFsExcludeRegex;
            fsTypeExcludePattern = pFsTypeExcludeRegex;
            if (MiscUtil.notNullAndEmpty(pMntOptionExcludeExpr)) {
                // Format: rules separated by ';', each an option optionally followed by
                // '!'-separated exceptions. Example: 'ro!nfs;noexec' maps ro to {nfs} and noexec
                // to an empty set.
                String[] ignoreExpressions = pMntOptionExcludeExpr.split(";");
                ignoreMntOptions = new HashMap<String, Collection<String>>(ignoreExpressions.length);
                for (String expr : ignoreExpressions) {
                    String[] negativeOptions = expr.split("\\!");
                    String ignoreOption = negativeOptions[0];
                    Set<String> negativeFSOptions = new HashSet<String>(negativeOptions.length - 1);
                    if (negativeOptions.length > 1) {
                        for (int i=1; i < negativeOptions.length; i++) {
                            negativeFSOptions.add(negativeOptions[i]);
                        }
                    }
                    ignoreMntOptions.put(ignoreOption, negativeFSOptions);
                }
            }
        }

        /**
         * Returns the exceptions for an option, an empty set for a rule without any, and null when
         * the option has no rule or no rules were given.
         */
        public Collection<String> getNegativeOptions(String mntOption) {
            if (ignoreMntOptions != null)
                return ignoreMntOptions.get(mntOption);
            return null;
        }
    }

    /**
     * Validates agent version
     * 
     * @param sapHostControl    stub to connect to host agent
     * @param relMap            map of min. release versions
     * @return                  validation issue
     */
    public static ValidationIssue validateAgentVersion (SAPHostControlInterface sapHostControl, Map<String, IAgentReleaseVersion> relMap) {
        // Every way of failing to read the version becomes an error issue rather than an
        // exception; a missing version operation gets its own text.
        String msgAgentMissingOrTooOld = "Error while trying to detect host agent version: Either failed to get the version or agent is too old to report a version.";

        IAgentReleaseVersion haVersion = null;        
        try {
            haVersion = getAgentVersion(sapHostControl);
        } catch (EngineBaseException ebe) {
            return ValidationIssue.newError(msgAgentMissingOrTooOld + "\n" + ebe.getMessage());
        } catch (NoSuchHAOperation nsha) {
            return ValidationIssue.newError("Hostagent is too old to report a version");
        } catch (ServerException se) {
            return ValidationIssue.newError(msgAgentMissingOrTooOld + "\n" + se.getMessage());
        } catch (Exception e) {
            return ValidationIssue.newError(msgAgentMissingOrTooOld + "\n" + e.getMessage());
        }
        
        // Null means versioninfo produced no line with a release for saphostexec.
        if (haVersion == null) {
            return ValidationIssue.newError(msgAgentMissingOrTooOld);
        }
        
        boolean isValid = VersionValidationUtil.isValidAgentVersion(haVersion, relMap);
        if (!isValid) {
            String minVer;            
            IAgentReleaseVersion vi = null;
            if (relMap != null ) {
                // The minimum for the agent's exact platform key is preferred, otherwise the
                // default platform's minimum is used.
                vi = (relMap.get(haVersion.getReleasePlatformKey()) != null) ? relMap.get(haVersion.getReleasePlatformKey()) : relMap.get(haVersion.getDefaultReleasePlatformKey());
            }
            if (vi != null) {
                // The patch is named only when both the minimum and the agent report one above
                // zero; otherwise the change list is named. Example: minimum patch 30 and agent
                // patch 25 give 'patch 30'.
                if (vi.getPatch() > 0 && haVersion.getPatch() > 0) {
                    minVer = "patch " + vi.getPatch();                    
                } else {
                    minVer = "changelist " + vi.getChangelist();
                }
                return ValidationIssue.newError("Host Agent Version '" + haVersion + "' is too old. The minimum required version is: " + minVer);
            }
            return ValidationIssue.newError("Host Agent Version '" + haVersion + "' is too old.");
        }
        return ValidationIssue.newInfo("Host Agent Version: " + haVersion.toString());
    }

    /**
     * Converts Properties into the service's property array; null gives an empty array, and keys
     * whose getProperty is null, such as entries with non-String values, are skipped. The order
     * follows the Properties hash order, not insertion.
     */
    private static ArrayOfProperty toWSArrayOfProperties(Properties props) {
        ArrayOfProperty arrayOfProperty = new ArrayOfProperty();
        if (props == null) {
            return arrayOfProperty;
        }

        Set<Object> keys = props.keySet();
        for (Object obj : keys) {
            String key = obj.toString();
            String value = props.getProperty(key);
            if (value == null) {
                continue;
            }
            addProperty(arrayOfProperty, key, value);
        }

        return arrayOfProperty;
    }

    /**
     * Builds the same request that executeOperation assembles, for callers that pass it to
     * executeOperation(stub, execOp) or to the deploying variant.
     */
    public static ExecuteOperation createExecuteOperationRequest(String operationName, Properties arguments, long operationTimeout) {
        if (operationName == null) {
            throw new IllegalArgumentException("Argument OperationName is null!");
        }

        ExecuteOperation execOp = new ExecuteOperation();
        execOp.setAOperation(operationName);
        OperationOptions oOptions = new OperationOptions();
        oOptions.setMTimeout(operationTimeout);
        oOptions.setMOptions(new ArrayOfInstanceOptionsFlags());
        execOp.setAOptions(oOptions);
        execOp.setAArguments(toWSArrayOfProperties(arguments));
        return execOp;
    }

    /** Get the operation name of the previous version.
     *
     * @param operationName - the versioned operation name
     * @return the name without version suffix if the version is 1 or lower, otherwise the name with the
     *         version decreased by one, or null, if the name did not match the version pattern.
     */
    protected static String getOldVersionOperationName(String operationName) {
        // Example: 'op_v3' gives 'op_v2', 'op_v1' gives 'op', and 'op' gives null. Version digits
        // too long for an int make parseInt throw NumberFormatException.
        Matcher matcher = INTERNAL_VERSION.matcher(operationName);
        if (matcher.matches()&& matcher.groupCount()==2) {
            int version = Integer.parseInt(matcher.group(2));
            if(version <=1){
                return matcher.group(1);
            }else{
                version--;
                return matcher.group(1) + "_v" + version;
            }
        }
        return null;
    }

    /**
     * Builds a request from name, Properties and timeout and runs it through the deploy and
     * version fallback logic of executeOperationInternal.
     */
    public static OperationResult executeOperation(SAPHostControlInterface sapHostControl, String operationName, Properties arguments, long operationTimeout)
            throws NoSuchHAOperation, InvalidCredentials, RemoteException, HAOperationException {

        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!");
        }

        OperationOptions oOptions = new OperationOptions();
        oOptions.setMTimeout(operationTimeout);
        oOptions.setMOptions(new ArrayOfInstanceOptionsFlags());
        ExecuteOperation execOp = new ExecuteOperation();
        execOp.setAArguments(toWSArrayOfProperties(arguments));
        execOp.setAOptions(oOptions);
        execOp.setAOperation(operationName);
        return executeOperationInternal(sapHostControl, execOp, false);
    }

    public static OperationResult executeOperation(SAPHostControlInterface sapHostControl, ExecuteOperation execOp)
            throws NoSuchHAOperation, InvalidCredentials, RemoteException, HAOperationException {
        return executeOperationInternal(sapHostControl, execOp, false);
    }

    /**
     * Runs an operation once. On NoSuchHAOperation it deploys the operation and runs it again if
     * it is a known internal custom operation not yet deployed in this chain, or else falls back
     * to the previous _vN name; alreadyDeployed limits the deploy-and-retry to one round per name.
     */
    private static OperationResult executeOperationInternal(SAPHostControlInterface sapHostControl, ExecuteOperation execOp, boolean alreadyDeployed)
            throws NoSuchHAOperation, InvalidCredentials, RemoteException, HAOperationException {

        String subLocation = "executeOperation(sapHostControl, execOp)";

        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!");
        }

        OperationResult eoRes = null;
        String operationName = execOp.getAOperation();
        ArrayOfProperty aArguments = execOp.getAArguments();
        if(aArguments!=null){
            List<Property> items = aArguments.getItem();
            if(items!=null){
                for(Property property : items) {
                    if(property!=null){
                        // Example: a 1025-character value throws IllegalArgumentException naming
                        // its key, before any logging or remote call.
                        if (property.getMValue() != null && property.getMValue().length() > MAX_CUST_OP_PARAM_SIZE) {
                            throw new IllegalArgumentException("Value for Parameter " + property.getMKey() + " execeeds max value of " + MAX_CUST_OP_PARAM_SIZE);
                        }
                    }
                }
            }
        }
        try {
            j2eeLog.traceEntering(subLocation, sapHostControl, operationName);
            // The context class loader is switched to this class's loader for the remote call and
            // restored in finally, even on failure, so the caller's thread is left as it was.
            ClassLoader currentLoader = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(HostAgentBaseAdapter.class.getClassLoader());
            try {
                eoRes = sapHostControl.executeOperation(operationName, aArguments, execOp.getAOptions());
            } finally {
                Thread.currentThread().setContextClassLoader(currentLoader);
            }
            j2eeLog.traceExiting(subLocation, eoRes);
        } catch (OperationExceptionFault e) {
            // A fault from the agent is wrapped with the operation name and triggers neither
            // deployment nor version fallback.
            throw new HAOperationException(e, operationName);
        } catch (Exception e) {
            try {
                // throwSpecifcExeption ends in a throw; only NoSuchHAOperation is caught here and
                // every other mapped exception propagates.
                throwSpecifcExeption(e, operationName, null, sapHostControl);
            } catch (NoSuchHAOperation nsoe) {
                String oldOpName = getOldVersionOperationName(operationName);
                Collection<String> internalCustomOperations;
                try {
                    internalCustomOperations = CustomOperationDeployer.getInternalCustomOperations();
                } catch (EngineBaseException e2) {
                    throw new RuntimeException("Error getting internal custom operations", e2);
                }
                try {
                    // Deploys and retries once with alreadyDeployed true; if the operation is
                    // still missing after that, the version fallback below runs in the nested
                    // call.
                    if (!alreadyDeployed && internalCustomOperations.contains(operationName)) {
                        CustomOperationDeployer.deployInternalOperation(sapHostControl, operationName);
                        return executeOperationInternal(sapHostControl, execOp, true);
                    }
                } catch (EngineBaseException e1) {
                    // deployment failed: retry with the previous version of the operation, if it is known
                    if (oldOpName != null && internalCustomOperations.contains(oldOpName)) {
                        // Deployment failure falls back to the previous version when it is known,
                        // e.g. LVM_x_v2 after LVM_x_v3. execOp is changed in place, so the
                        // caller's request object names the older operation afterwards.
                        Throwable allowedIssue = e1;
                        j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "executeOperationInternal", " Cause: " + allowedIssue.getMessage() + " for {0}, trying old version {1} now", new Object[] { operationName, oldOpName }, allowedIssue );
                        execOp.setAOperation(oldOpName);
                        return executeOperationInternal(sapHostControl, execOp, false);
                    }
                    throw new RuntimeException("Error deploying custom operation " + operationName + " Cause:" + e1.getMessage(), e1);
                }
                // operation not available: retry with the previous version of the operation, if it is known
                if (oldOpName != null && internalCustomOperations.contains(oldOpName)) {
                    // Each step down the version chain is again allowed one deployment, since
                    // alreadyDeployed is reset to false.
                    execOp.setAOperation(oldOpName);
                    j2eeLog.log(IJ2eeLog.SEVERITY_ERROR, "executeOperationInternal", " Operation {0} does not exist trying old version {1} now", operationName, oldOpName);
                    return executeOperationInternal(sapHostControl, execOp, false);
                }
                // No known older version: the original NoSuchHAOperation reaches the caller.
                throw nsoe;
            }
        }
        return eoRes;
    }

    /**
     * Variant for operations defined by caller-supplied configuration lines, which
     * deployConfiguration sends when the agent lacks the operation.
     */
    public static OperationResult executeOperation(SAPHostControlInterface sapHostControl, ExecuteOperation execOp, String[] operationConfiguration)
            throws InvalidCredentials, RemoteException, DeployHAOpException, OperationExceptionFault {

        return executeOperationInternal(sapHostControl, execOp, operationConfiguration, false);
    }  



    private static OperationResult executeOperationInternal(SAPHostControlInterface sapHostControl, ExecuteOperation execOp, String[] operationConfiguration,
                                                            boolean alreadyDeployed)
                                                                                     throws InvalidCredentials,
                                                                                     RemoteException,
                                                                                     DeployHAOpException,
                                                                                     OperationExceptionFault {

        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!");
        }

        // execute operation
        OperationResult eoRes = null;
        String operationName = execOp.getAOperation();
        boolean deploymentSuccessFull = false;
        try {

            // The normal path runs first and already deploys internal custom operations and tries
            // older versions.
            eoRes = executeOperation(sapHostControl, execOp);

        }
        catch (NoSuchHAOperation e) {
            // Operation not deployed
            if ( !alreadyDeployed) {
                // operation not deployed. Let's deploy it
                String checkSum = null;
                // try to deploy the configuration
                ArrayOfProperty deployResp = deployConfiguration(sapHostControl, operationName, operationConfiguration);
                // The deploy reply is scanned for a key that contains the operation name; its
                // value is taken as the checksum and marks success.
                for (Property prop : deployResp.getItem()) {
                    if (prop.getMKey().contains(operationName)) {
                        checkSum = prop.getMValue();
                        break;
                    }
                }

                if (checkSum != null) {
                    deploymentSuccessFull = true;
                }

                if (deploymentSuccessFull) {
                    // try to execute another
                    OperationResult eor = executeOperationInternal(sapHostControl, execOp, true);
                    // The retry ran with alreadyDeployed true, so a second NoSuchHAOperation is
                    // thrown instead of deploying again.
                    return eor;
                }
            }

            // Also reached when the reply named no checksum for the operation.
            throw e;
        }
        return eoRes;
    }

    /**
     * Deploy the operation with the given name on the target agent.
     *
     * @param sapHostControl the stub to the agent.
     * @param operationName the deployed operation name.
     * @param confItem the file content with deployment data.
     * @return the deployBundleResponse
     * @throws RemoteException one of the non-forwarded RemoteExceptions
     * @throws InvalidCredentials invalid user or password specified
     */
    public static ArrayOfProperty deployConfiguration(SAPHostControlInterface sapHostControl, String operationName, String confItem[])
                                                                                                                                       throws InvalidCredentials,
                                                                                                                                       RemoteException,
                                                                                                                                       OperationExceptionFault,
                                                                                                                                       DeployHAOpException {

        // check for null arguments

        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!");
        }

        // Operations the engine ships are deployed from its own definitions, and confItem is
        // ignored for them.
        if (operationName == null) {
            throw new IllegalArgumentException("Argument OperationName is null!");
        }

        try {
            if (CustomOperationDeployer.getInternalCustomOperations().contains(operationName)) {
                return CustomOperationDeployer.deployInternalOperation(sapHostControl, operationName);
            }
        }
        catch (EngineBaseException e1) {
            throw new RuntimeException("Error deploying custom operation " + operationName, e1);
        }

        // A null confItem sends an empty configuration.
        ArrayOfString aString = new ArrayOfString();
        if (confItem != null) {
            for (String s : confItem) {
                aString.getItem().add(s);
            }
        }
        // Initialize HostAgentConfiguration
        HostAgentConfiguration haConfiguration = new HostAgentConfiguration();
        // The configuration targets a single operation named operationName.
        haConfiguration.setTarget("operation");
        haConfiguration.setName(operationName);
        haConfiguration.setConfiguration(aString);
        // Initialize ArrayOfHostAgentConfiguration
        ArrayOfHostAgentConfiguration arrayOfHostAgentConfiguration = new ArrayOfHostAgentConfiguration();
        arrayOfHostAgentConfiguration.getItem().add(haConfiguration);

        ArrayOfProperty dcRes = null;
        try {
            dcRes = sapHostControl.deployConfiguration(arrayOfHostAgentConfiguration);
        }
        catch (Exception e) {
            // Mapped failures include DeployHAOpException when the message starts with 'Remote
            // deployment not permitted'.
            HostAgentBaseAdapter.throwSpecifcExeption(e, operationName, confItem, sapHostControl);
        }
        return dcRes;
    }

    /**
     * Throws correct exception for the given operation.
     *
     * @param e The Exception
     * @param operationName The name of the operation that has been executed
     * @param stub the stub to the host agent that was called to
     *        execute the operation.
     * @throws InvalidCredentials invalid user or password specified
     * @throws DeployHAOpException the deployment of the HA operation fails.
     * @throws ServerException if the WS call can't be completed.
     * @throws RemoteException if something else goes wrong.
     */
    public static void throwSpecifcExeption(Exception e, String operationName, Object stub) throws InvalidCredentials,
        DeployHAOpException, ServerException, RemoteException {
        // Same mapping without configuration lines; an HAOperationException is rewrapped as
        // HostAgentOperationException so this variant does not have to declare it.
        try {
            throwSpecifcExeption(e, operationName, null, stub);
        }
        catch (HAOperationException ex) {
            throw new HostAgentOperationException(ex);
        }
    }

    /**
     * Throws correct exception for the given operation.
     *
     * @param e Exception
     * @param operationName name of the operation that has been executed
     * @param confItem String Array with the configuration of the host agent
     * @param stub reference to the host agent
     * @throws InvalidCredentials invalid user or password specified
     * @throws DeployHAOpException HA Operation failed
     * @throws ServerException remote operation has been rejected
     * @throws RemoteException otherwise
     */
    public static void throwSpecifcExeption(Exception e, String operationName, String confItem[], Object stub)
                                                                                                      throws InvalidCredentials,
                                                                                                      DeployHAOpException,
                                                                                                      ServerException,
                                                                                                      RemoteException,
                                                                                                      HAOperationException {

        // Checks run in a fixed order and the first match wins, so the message checks for a
        // missing argument or an unloaded computer system come before any type check; even an
        // InvalidCredentials whose message matches 'Argument.*required' becomes
        // MissingArgumentException.
        String message = e.getMessage() == null ? "" : e.getMessage();
        String hostnameAndPort = null;

        if (stub != null) {
            hostnameAndPort = WSUtil.getHostnameAndPortFromStub(stub);
        }

        String hostname = WSUtil.getHostname(hostnameAndPort);
        String port = WSUtil.getPort(hostnameAndPort);
        if (REGEX_INVALID_ARG.matcher(message).find()) {
            // Example: 'Argument SAPSYSTEM required' gives SAPSYSTEM; indexOf plus 8 lands on the
            // space after 'Argument', which trim removes with the one before 'required'.
            String missingArgument = message.substring(message.indexOf("Argument ") + 8, message.lastIndexOf("required") - 1).trim();
            throw new MissingArgumentException(e.getMessage(), e, missingArgument);
        }
        else if (message.contains("Unable to load ITSAMComputerSystem")) {
            throw new OscolNotRunningException("Unable to load ITSAMComputerSystem", e);
        }
        else if (e instanceof InvalidCredentials) {
            throw (InvalidCredentials)e;
        }
        else if (e instanceof DeployHAOpException) {
            throw (DeployHAOpException)e;
        }
        else if (WSUtil.isInvalidHAException(e)) {
            // WSUtil decides from the exception whether it is a login failure; the user name from
            // the stub and the host go into the new InvalidCredentials.
            String user = WSUtil.getStubProperty(stub, WSUtil.StubProperty.USERNAME_PROPERTY);
            throw new InvalidCredentials("Invalid Hostagent Credentials", e, hostname, user);
        }
        else if (WSUtil.isUnauthorizedWSException(e)) {
            // Unauthorized replies become RemoteException with 'Permission denied', which the
            // host-specific checkCredentials treats as passing.
            throw new RemoteException("Permission denied", e);
        }
        else if (e instanceof NoSuchHAOperation) {
            throw (NoSuchHAOperation)e;
        }

        else if (message.contains("Operation not defined")) {
            // An agent that does not know the operation is detected from the message text and
            // reported with the operation and host names.
            throw new NoSuchHAOperation(operationName, "Operation " + operationName + " not defined on " + hostname, e, hostname);
        }
        else if (message.startsWith("Remote deployment not permitted")) {
            throw new DeployHAOpException(operationName, confItem, e, hostname);
        }
        else if (e instanceof OperationExceptionFault) {
            throw new HAOperationException((OperationExceptionFault)e, operationName);
        }
        else if (e instanceof SocketTimeoutException || MiscUtil.toLower(e.getMessage()).contains("socket read timeout")) {
            // Timeouts become translatable exceptions carrying host and port, detected either by
            // type or by message text.
            throw new GenericTranslateableException(e.getMessage(), "EXEC_HA_SOCKET_TIMEOUT", e, hostname, port);
        }
        else if (MiscUtil.toLower(e.getMessage()).contains("connection timeout")) {
            throw new GenericTranslateableException(e.getMessage(), "EXEC_CONNECT_TIMEOUT", e, hostname, port);
        }
        else if (e instanceof ServerException) {
            throw (ServerException)e;
        }
        else if (e instanceof RemoteException) {
            throw (RemoteException)e;
        }
        else if (e instanceof WebServiceException) {
            WebServiceException wse = (WebServiceException)e;
            // A WebServiceException with a distinct Exception cause is mapped through that cause
            // instead, recursively.
            if ((wse.getCause() instanceof Exception) && (wse != wse.getCause())) {
                throwSpecifcExeption((Exception)wse.getCause(), operationName, confItem, stub);
                return;
            }
            // Here the cause is null, the exception itself or a non-Exception throwable: without a
            // usable cause the WebServiceException itself is thrown, while an Error cause is
            // wrapped in RemoteException.
            Throwable thr = wse;
            if ((wse != wse.getCause()) && (wse.getCause() != null)) {
                thr = wse.getCause();
            }
            if (thr instanceof RuntimeException) {
                throw (RuntimeException)thr;
            }
            throw new RemoteException(thr.getMessage(), thr);
        }
        else {
            // Anything else, for example a NullPointerException from the stub, becomes
            // RemoteException with the same message.
            throw new RemoteException(e.getMessage(), e);
        }
    }

    public static IAgentReleaseVersion getAgentVersion(SAPHostControlInterface sapHostControl) throws EngineBaseException,
                                                                                              OperationExceptionFault,
                                                                                              RemoteException {

        // versioninfo output is scanned line by line; null arguments send an empty argument list.
        OperationResult eoRes = executeOperation(sapHostControl, "versioninfo", null, -1L);

        if (eoRes != null) {
            List<ResponseMessage> respMesgs = eoRes.getMOperationResults().getItem();
            IAgentReleaseVersion agentVersion = null;
            int patch = 0;
            int changeList = 0;
            int idx = -1;
            for (ResponseMessage mesg : respMesgs) {
                String s = mesg.getMMessageValue();
                if (MiscUtil.nullOrEmpty(s)) {
                    continue;
                }
                // The release line is found by saphostexec anywhere in it, ignoring case; the text
                // after the first ':' following the name is parsed as the version.
                if (s.toLowerCase(Locale.ENGLISH).indexOf("saphostexec") >= 0) {
                    int posOfExecutable = s.toLowerCase(Locale.ENGLISH).indexOf("saphostexec");
                    String rightPartOfVersion = s.substring(posOfExecutable);
                    String[] splittedParts = rightPartOfVersion.split(":");
                    // A release line with no ':' after the executable name throws
                    // EngineBaseException.
                    if (splittedParts.length > 1) {
                        String relStr = splittedParts[1];
                        // Patch and change list from the release line stand unless separate 'patch
                        // number' or 'latest change number' lines come later, which override them
                        // in the order they appear.
                        agentVersion = VersionValidationUtil.parseVersionString(relStr, false);
                        patch = agentVersion.getPatch();
                        changeList = agentVersion.getChangelist();
                    }
                    else {
                        throw new EngineBaseException("Problem while parsing the release " + rightPartOfVersion, null);
                    }
                }
                else if ((idx = s.indexOf("patch number")) >= 0) {
                    // The +1 skips one separator character after the label; 'patch number 12'
                    // gives 12.
                    String patchNumber = s.substring(idx + "patch number".length() + 1);
                    patch = Integer.parseInt(patchNumber.trim());
                }
                else if ((idx = s.indexOf("latest change number")) >= 0) {
                    String numberString = s.substring(idx + "latest change number".length() + 1);
                    changeList = Integer.parseInt(numberString.trim());
                }
            }
            // Patch or change number lines without a release line give null.
            if (agentVersion != null) {
                return new VersionValidationUtil.AgentReleaseVersion(agentVersion.getRelease(), agentVersion.getPlatform(), patch, changeList);
            }
        }
        return null;
    }

    /**
     * @param sapHostControl reference to the according host agent
     * @param operation operation name; must not be null
     * @param properties key-value properties to be passed to the executed
     *        operation
     * @throws RemoteException non-forwarded exception
     * @return List containing response messages
     */
    public static List<ResponseMessage> executeASProvOperation(SAPHostControlInterface sapHostControl, String operation, Properties properties)
                                                                                                                                               throws RemoteException,
                                                                                                                                               OperationExceptionFault {

        // Runs the built-in ASUIOperation with the given properties and returns its raw response
        // messages; all three arguments must be non-null.
        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!");
        }
        if (operation == null) {
            throw new IllegalArgumentException("Argument operation is null!");
        }
        if (properties == null) {
            throw new IllegalArgumentException("Argument properties is null!");
        }

        final String DEP_CONF_OPERATION = "ASUIOperation";

        OperationResult execResp = executeOperation(sapHostControl, DEP_CONF_OPERATION, properties, -1L);

        ArrayOfResponseMessages arrayOfRespMsgs = execResp.getMOperationResults();
        List<ResponseMessage> respMsgs = arrayOfRespMsgs.getItem();

        return respMsgs;
    }

    /**
     * Get the default SAPINST Inifile
     *
     * @param sapHostControl
     * @param SAPinstsourcepath
     * @return Operation response messages
     * 
     * @throws EngineBaseException error in execute installation procedure call
     */

    public static List<ResponseMessage> getSAPINSTInifile(SAPHostControlInterface sapHostControl, String SAPinstsourcepath)
                                                                                                                            throws EngineBaseException {
        String ProdID = "ByD_getInfileForACC";
        // A minimal document with an empty tables element, sent as the parameter container.
        String SAPinstInifile = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><?xml-stylesheet type=\"text/xsl\" href=\"keydb.xsl\" ?>"
                                +"<!DOCTYPE tables SYSTEM \"keydb.dtd\" ><!-- to be done  --><tables/>";
        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!");
        }

        try {
            List<ResponseMessage> respMesgs = null;
            // get default (sapinst) op. options
            OperationOptions opOptions = new OperationOptions();
            opOptions.setMTimeout(-1);
            ArrayOfInstanceOptionsFlags instanceOptions = new ArrayOfInstanceOptionsFlags();
            instanceOptions.getItem().add(InstanceOptionsFlags.O_SERVICE);
            opOptions.setMOptions(instanceOptions);

            // form arguments
            ArrayOfProperty arguments = new ArrayOfProperty();
            // A source containing ':' is treated as remote and mounted at a fixed local path; any
            // other value is used as a local installation path.
            if (SAPinstsourcepath.contains(":")) {
                addProperty(arguments, "SOURCE_MOUNT_PATH", SAPinstsourcepath);
                addProperty(arguments, "TARGET_MOUNT_PATH", "/tmp/install/SC_IM_LKG");
            }
            else {
                addProperty(arguments, "SOURCE_INSTALLATION_PATH", SAPinstsourcepath);
            }
            addProperty(arguments, "PRODID", ProdID);
            addProperty(arguments, "SAPINST_TRACE", "info");
            addProperty(arguments, "DIR_HOME", "/tmp");
            addProperty(arguments, "AUTOCLEANUP", "true");
            addProperty(arguments, "SAPINST_OPTARGS", "SAPINST_START_GUISERVER=false");

            ArrayOfString parameterContainer = new ArrayOfString();
            parameterContainer.getItem().add(SAPinstInifile);

            OperationResult eipResponse = sapHostControl.executeInstallationProcedure(arguments, opOptions, parameterContainer);

            respMesgs = eipResponse.getMOperationResults().getItem();
            return respMesgs;
        }
        catch (OperationExceptionFault e) {
            // A fault still yields the messages it carries, so callers get the installer's output
            // either way.
            return e.getFaultInfo().getMResponseMessages().getItem();

        }
        catch (Exception e) {
            // Other failures, including a null source path, become EngineBaseException.
            throw new EngineBaseException("Error getting SAPINST inifile", e);
        }
    }



    /**
     * Check SAPINST by product ID and parameter file
     *
     * @param hostname
     * @param ostype
     * @param SAPinstsourcepath
     * @param ProdID
     * @param SAPinstInifile
     * @param sapinstUser
     * @param sapinstPwd
     * @return Operation response messages
     * 
     * @throws EngineBaseException error in execute installation procedure call
     */
    public static List<ResponseMessage> checkSAPINST(String hostname, String ostype, String SAPinstsourcepath, String ProdID, String SAPinstInifile,
                                                     String sapinstUser, String sapinstPwd) throws EngineBaseException {
        // ostype must not be null; 'windows' anywhere in it, in any case, selects the Windows
        // argument set.
        boolean isWinOS = ostype.toLowerCase(Locale.ENGLISH).contains("windows");
        List<ResponseMessage> respMesgs;

        try {
            // A new connector is opened for the host and given 300000 ms for both connect and
            // read.
            SAPHostControlInterface sapHostControl = HostAgentConnector.getConnector(hostname);
            HostAgentBaseAdapter.setTimeouts(sapHostControl, 300000L, 300000L);

            // Arguments: timeout -1, no mount point, no parameter file, no extra installer
            // arguments, no auto cleanup, prerequisite check mode and no work directory.
            OperationResult eipResponse = executeSAPInst(sapHostControl, isWinOS, SAPinstsourcepath, ProdID, SAPinstInifile, -1, sapinstUser, sapinstPwd, null, false,
                            null, false, true, null);

            respMesgs = eipResponse.getMOperationResults().getItem();
            return respMesgs;

        }
        catch (OperationExceptionFault e) {
            return e.getFaultInfo().getMResponseMessages().getItem();

        }
    }
    /**
     * @param sapHostControl
     * @param isWinOS
     * @param SAPinstsourcepath
     * @param ProdID
     * @param SAPinstInifile
     * @param operationTimeout timeout for the installation operation
     * @param instEffectiveUser user under which sapinst runs on Windows
     * @param instEffectivePwd password of that user
     * @param mountPoint target mount path for a remote source on non-Windows OS
     * @param isParamFile
     * @param sapinstOptArgs
     * @param autoCleanup
     * @param isPrerequisteChecker
     * @param sapInstWorkDir
     * @throws EngineBaseException if something fails
     */
    public static OperationResult executeSAPInst(SAPHostControlInterface sapHostControl, boolean isWinOS, String SAPinstsourcepath, String ProdID, String SAPinstInifile,
                                                 int operationTimeout, String instEffectiveUser, String instEffectivePwd,
                                                 String mountPoint, boolean isParamFile, Collection<String> sapinstOptArgs,
                                                 boolean autoCleanup, boolean isPrerequisteChecker,
                                                 String sapInstWorkDir)
                                                                                          throws EngineBaseException,
                                                                                          OperationExceptionFault {

        // Builds and sends an installation request: work directory, platform-specific source and
        // credential arguments, optional installer arguments, product ID and parameter file flag.
        if (sapHostControl == null) {
            throw new IllegalArgumentException("Argument sapHostControl is null!");
        }

        try {

            // The work directory depends on the platform and on prerequisite check mode; it is
            // created on the host before the request is sent.
            String dir_home = ProvisionHelper.getSapinstDirHome(isWinOS, isPrerequisteChecker);
            // always define a mountpoint
            if (MiscUtil.nullOrEmpty(mountPoint) && !isWinOS) {
                mountPoint = "/tmp/install/VCM_sapinst"; // for non-Windows OS
            }

            // create the work directory
            ASProvHelper.createDir(dir_home, sapHostControl);
            // get default (sapinst) op. options
            OperationOptions opOptions = new OperationOptions();
            // The timeout is passed in the operation options with the O_SERVICE flag.
            opOptions.setMTimeout(operationTimeout);
            ArrayOfInstanceOptionsFlags instanceOptions = new ArrayOfInstanceOptionsFlags();
            instanceOptions.getItem().add(InstanceOptionsFlags.O_SERVICE);
            opOptions.setMOptions(instanceOptions);

 
            ArrayOfProperty arguments = new ArrayOfProperty();
            // On Windows, credentials are sent only for a real user, not Local System, and the
            // source is always passed as installation path, never mounted.
            if (isWinOS) {
                    if (MiscUtil.notNullAndEmpty(instEffectiveUser) && !"Local System".equals(instEffectiveUser)) {
                        if (MiscUtil.notNullAndEmpty(instEffectiveUser)) {
                            addProperty(arguments, "INST_EFFECTIVE_USER", instEffectiveUser);
                        }
                        if (MiscUtil.notNullAndEmpty(instEffectivePwd)) {
                            addProperty(arguments, "INST_EFFECTIVE_PWD", instEffectivePwd);
                        }
                    }
                addProperty(arguments, "SOURCE_INSTALLATION_PATH", SAPinstsourcepath);

            }
            else {
                // On other systems a path containing ':' is mounted at mountPoint, with UMOUNT
                // true and AUTOCLEANUP auto.
                if (SAPinstsourcepath.contains(":")) {
                    addProperty(arguments, "SOURCE_MOUNT_PATH", SAPinstsourcepath);
                    addProperty(arguments, "TARGET_MOUNT_PATH", mountPoint);
                    addProperty(arguments, "UMOUNT", "true");
                    addProperty(arguments, "AUTOCLEANUP", "auto");
                }
                else {
                    addProperty(arguments, "SOURCE_INSTALLATION_PATH", SAPinstsourcepath);
                }
            }

            // With autoCleanup on, a remote source gets AUTOCLEANUP twice, both times with the
            // value auto.
            if (autoCleanup) {
                // add autocleanup property
                addProperty(arguments, "AUTOCLEANUP", "auto");
            }

            // Installer arguments start with the GUI log threshold and are joined with single
            // spaces, skipping null entries; {'A=1', null, 'B=2'} appends ' A=1 B=2'.
            StringBuilder SAPInstOptArgs = new StringBuilder("SAPINST_MESSAGE_GUILOG_THRESHOLD=info");
            if (sapinstOptArgs != null) {
                for (String sapinstOptArg : sapinstOptArgs) {
                    if (sapinstOptArg == null) {
                        continue;
                    }
                    SAPInstOptArgs.append(' ');
                    SAPInstOptArgs.append(sapinstOptArg);
                }
            }
            // On Windows, arguments matching the capabilities of the sapinst.exe version in the
            // source are appended.
            if (isWinOS) {
            	addSAPInstOptArgsWin(SAPinstsourcepath, sapHostControl, SAPInstOptArgs);
            }
            
            addProperty(arguments, "SAPINST_OPTARGS", SAPInstOptArgs.toString());
            addProperty(arguments, "PRODID", ProdID);
            addProperty(arguments, "SAPINST_TRACE", "external");

            // if there is a parameter file then use it
            if (isParamFile) {
                addProperty(arguments, "USE_PARAMETER_FILE", Boolean.TRUE.toString());
            }

            ArrayOfString parameterContainer = new ArrayOfString();
            parameterContainer.getItem().add(SAPinstInifile);

            // a given work directory is reused as a retry
            if (MiscUtil.notNullAndEmpty(sapInstWorkDir)) {
                // A given work directory is marked as retry and replaces the computed home
                // directory.
                addProperty(arguments, "RETRY", Boolean.TRUE.toString());
                addProperty(arguments, "DIR_HOME", sapInstWorkDir);
            }
            else {
                addProperty(arguments, "DIR_HOME", dir_home);
            }

            OperationResult eipResponse = sapHostControl.executeInstallationProcedure(arguments, opOptions, parameterContainer);
            return eipResponse;
        }
        catch (OperationExceptionFault e) {
            // Faults pass through unchanged, as checkSAPINST reads their messages; other failures
            // become EngineBaseException naming the product ID.
            throw e;
        }
        catch (Exception e) {
            throw new EngineBaseException("Error checking SAPinst with product ID: " + ProdID + " Cause: " + e.getMessage(), e);
        }
        
    }

    /**
     * Reads the installer version from the source path and appends the arguments it supports.
     */
    public static void addSAPInstOptArgsWin(String SAPinstsourcepath, SAPHostControlInterface sapHostControl, StringBuilder SAPInstOptArgs) {
        VersionValidationUtil.IPatchVersion sapinstversion = getSapinstPatchVersion(sapHostControl, SAPinstsourcepath);
        addSapinstOptArgsWin(SAPInstOptArgs, sapinstversion);
    }



  /**
   * Appends, space-separated, the argument of every SAPInstCapabilities value the version
   * supports.
   */
  public static void addSapinstOptArgsWin(StringBuilder SAPInstOptArgs, VersionValidationUtil.IPatchVersion sapinstversion) {
    String subLocation = "addSapinstOptArgsWin(, SAPInstOptArgs, sapinstversion)";
    j2eeLog.traceEntering(subLocation, SAPInstOptArgs);

    SAPInstCapabilities[] values = SAPInstCapabilities.values();
    if (values != null) {
      for (SAPInstCapabilities sapInstCapabilities : values) {
        if (sapInstCapabilities == null) {
          continue;
        }

        // With a null version, for instance when it could not be read, every capability's argument
        // is appended.
        if (sapinstversion == null || sapInstCapabilities.hasCapability(sapinstversion)) {
          if (MiscUtil.notNullAndEmpty(sapInstCapabilities.getSapinstArgument())) {
            SAPInstOptArgs.append(' ').append(sapInstCapabilities.getSapinstArgument());
          }
        }

      }
    }


    j2eeLog.traceExiting(subLocation, SAPInstOptArgs.toString());
  }


  /**
   * Reads the version of sapinst.exe in the given source path.
   *
   * @param hostAgentConn
   * @param SAPPinstSourcePath
   * @return the patch version, or null if it could not be determined
   */
  public static VersionValidationUtil.IPatchVersion getSapinstPatchVersion(SAPHostControlInterface hostAgentConn, String SAPPinstSourcePath) {
    String subLocation = "getSapinstPatchVersion(hostAgentConn, SAPPinstSourcePath)";

    j2eeLog.traceEntering(subLocation, hostAgentConn, SAPPinstSourcePath);

    try {
      // Any failure reading the version of sapinst.exe is logged and gives null, which makes
      // addSapinstOptArgsWin add all capability arguments.
      VersionValidationUtil.IPatchVersion versionInfo = ProvisionHelper.getVersionInfo(hostAgentConn, SAPPinstSourcePath, "sapinst.exe");
      j2eeLog.traceExiting(subLocation, versionInfo);
      return versionInfo;
    } catch (Exception ex) {
      j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subLocation, "could not get sapinst patch version from path {0} Cause: " + ex.getMessage(), new Object[] { SAPPinstSourcePath }, ex);
    }

    return null;
  }

  /**
   * Appends one key/value pair without checking for duplicates, so the list keeps every pair in
   * call order.
   */
  private static void addProperty(ArrayOfProperty props, String key, String value) {
    Property prop = new Property();
    prop.setMKey(key);
    prop.setMValue(value);
    props.getItem().add(prop);
  }

  /**
   * Runs a sapcontrol function for an instance number through acc_sap_control_function and parses
   * the script output into one map per index. At most four parameters are passed and the rest are
   * ignored.
   */
  public static List<Map<String, String>> executeSAPControlProxyFunction(SAPHostControlInterface sapHostControl, String sapcontrolFunction,
      String instanceNumber, String[] parameters) throws InvalidCredentials, DeployHAOpException, RemoteException, OperationExceptionFault, EngineBaseException {
    if (sapHostControl == null) {
      throw new IllegalArgumentException("Argument sapHostControl is null!"); //$NON-NLS-1$
    }
    if (sapcontrolFunction == null) {
      throw new IllegalArgumentException("Argument sapcontrolFunction is null!"); //$NON-NLS-1$
    }
    if (instanceNumber == null) {
      throw new IllegalArgumentException("Argument instanceNumber is null!"); //$NON-NLS-1$
    }
    Properties arguments = new Properties();
    arguments.put("SAPSYSTEM", instanceNumber); //$NON-NLS-1$
    arguments.put("FUNCTION", sapcontrolFunction); //$NON-NLS-1$
    int index = 0;
    if (parameters != null) {
      // Example: parameters {a, b} set PARAMETER_1=a and PARAMETER_2=b; entries must not be null,
      // since Properties rejects null values.
      for (; index < parameters.length && index < 4; index++) {
        // index + 1 is needed because the number series starts with 1
        arguments.put("PARAMETER_" + (index + 1), parameters[index]); //$NON-NLS-1$
      }
    }
    ExecuteOperation execOp = createExecuteOperationRequest("acc_sap_control_function", arguments, -1L);
    ArrayOfResponseMessages aorm = null;

    try {
      // Passing sapControlFunctionConfig lets a host without the operation get it deployed first.
      OperationResult eor = executeOperation(sapHostControl, execOp, sapControlFunctionConfig);
      if (eor != null) {
        aorm = eor.getMOperationResults();
      }
    } catch (HAOperationException e) {
      // A failed run is still parsed from the messages in the fault, so an error line from
      // sapcontrol reaches the caller through getIdxOfPayLoad.
      aorm = e.getFaultInfo().getMResponseMessages();
    }

    return parseSapControlOutput(sapcontrolFunction, aorm);
  }


  /**
   * Finds the unkeyed line equal to the function name; if the next message is OK, the index after
   * it is where the payload starts, otherwise the next text is thrown as EngineBaseException.
   * Returns -1 when the name line never appears.
   */
  protected static int getIdxOfPayLoad(String sapcontrolFunction, List<ResponseMessage> respMsgs) throws EngineBaseException {
    for (int i = 0; i < respMsgs.size(); i++) {
      ResponseMessage responseMessage = respMsgs.get(i);
      if (responseMessage == null || MiscUtil.notNullAndEmpty(responseMessage.getMMessageKey())) {
        continue;
      }
      String msgValue = responseMessage.getMMessageValue();
      if (msgValue == null) {
        continue;
      }
      msgValue = msgValue.trim();
      if (MiscUtil.equals(sapcontrolFunction, msgValue)) {
        i++;
        responseMessage = respMsgs.get(i);
        msgValue = responseMessage.getMMessageValue();
        if (MiscUtil.equals("OK", msgValue)) {
          i++;
          return i;
        }
        // Text up to and including FAIL: is removed: 'x FAIL: Permission denied' gives 'Permission
        // denied'.
        int idxFail = msgValue.indexOf("FAIL:");
        if (idxFail >= 0) {
          msgValue = msgValue.substring(idxFail + "FAIL:".length()).trim();
        }
        throw new EngineBaseException(msgValue);
      }
    }
    return -1;
  }



  /**
   * Turns sapcontrol script output such as '0 name: value' into maps: a line starting with an
   * index and a key opens or reuses the map at that index, and lines without a key are appended to
   * the current map.
   */
  @SuppressWarnings("nls")
  protected static List<Map<String, String>> parseSapControlOutput(String sapcontrolFunction, ArrayOfResponseMessages aorm) throws EngineBaseException {
    int index = -1;
    if (aorm != null) {
      List<ResponseMessage> respMsgs = aorm.getItem();
      if (respMsgs != null) {
        List<Map<String, String>> results = new ArrayList<Map<String, String>>(respMsgs.size());

        // Parsing starts after the OK line, or at 0 when the function line was not found.
        for (int i = Math.max(0, getIdxOfPayLoad(sapcontrolFunction, respMsgs)); i < respMsgs.size(); i++) {
          ResponseMessage responseMessage = respMsgs.get(i);
          if (responseMessage == null || MiscUtil.notNullAndEmpty(responseMessage.getMMessageKey())) {
            continue;
          }
          String msgValue = responseMessage.getMMessageValue();
          if (msgValue == null) {
            continue;
          }
          msgValue = msgValue.trim();
          int idx = msgValue.indexOf(' ');
          // A line whose first word is followed by a space may be 'index key: value'; if the first
          // word is not a number, the previous index stays in use.
          if (idx > 0) {


            String idxS = msgValue.substring(0, idx);
            // it s a new line, let s see if we find an index at the start
            try {
              index = Integer.parseInt(idxS.trim());
            } catch (NumberFormatException nfe) {
              // ignore
            }
            int keyIdx = msgValue.indexOf(":");
            // The colon must come after the first space; a colon inside the first word sends the
            // line to the continuation case.
            if (keyIdx > 0 && keyIdx > idx) {
              String key = msgValue.substring(idx, keyIdx);

              key = key.trim();

              Map<String, String> map = null;
              // Example: '0 name: a' then '1 name: b' give two maps, and a later '0 pid: 1' adds
              // pid to map 0.
              if (index < results.size()) {
                map = results.get(index);

              }
              if (map == null) {
                map = new HashMap<String, String>();

                // An index larger than the list size is lowered by one before add, so index 1 on
                // an empty list becomes 0.
                if (index > results.size()) {
                  index--;
                }
                results.add(index, map);

              }
              String value = msgValue.substring(keyIdx + 1).trim();
              if (key != null && value != null) {
                map.put(key, value);
              }
              continue;

            }
          }

          // no new indexed entry on this line
          if (index >= 0 && results.size() > index) {
            // ok we append it.
            // perhaps multiple lines belong together!
            Map<String, String> map = results.get(index);

            // Continuation lines are joined with a newline to the first entry of the map in
            // iteration order, which for a HashMap with several keys need not be the first key
            // parsed.
            if (map != null) {
              Set<Map.Entry<String, String>> entries = map.entrySet();
              if (entries != null && entries.size() >= 1) {
                Map.Entry<String, String> entry = entries.iterator().next();
                String key = entry.getKey();
                String value = entry.getValue();
                if (value == null) {
                  map.put(key, msgValue);
                } else {
                  value = value + '\n' + msgValue;
                  map.put(key, value);
                }
              }
            }
          }

        }

        return results;

      }
    }

    // Null messages give null rather than an empty list.
    return null;
  }



  /**
   * Finds the versioninfo line containing executable and returns the text before the first ':'
   * after it. Only the line is lower-cased, so executable must be given in lower case to match.
   */
  public static String getLocalPathForHostagentExecutable(SAPHostControlInterface sapHostControl, String executable) throws NoSuchHAOperation, InvalidCredentials, RemoteException,
      HAOperationException {
    OperationResult eoRes = executeOperation(sapHostControl, "versioninfo", null, -1L);
    if (eoRes != null) {
      List<ResponseMessage> respMesgs = eoRes.getMOperationResults().getItem();
      for (ResponseMessage mesg : respMesgs) {
        String s = mesg.getMMessageValue();
        int posOfExecutable = -1;
        if (s != null && (posOfExecutable = s.toLowerCase(Locale.ENGLISH).indexOf(executable)) != -1) {
          posOfExecutable = s.indexOf(':', posOfExecutable);
          if (posOfExecutable != -1) {
            return s.substring(0, posOfExecutable);
          }
          // there were some strings with executable, but not the one we searched for.
          // try the next one!
        }
      }
      // there was no line, where a path was returned
      return null;
    }
    return null;
  }


  /**
   * This method triggers netstat on a remote host and returns the results.
   *
   *
   * @param onHost
   *          The host on which the inspection shall be run.
   *
   * @return Returns a collection of {@link ProvisionHelper.NetStatResult}s.
   *
   * @throws EngineBaseException
   */
  public static Collection<ProvisionHelper.NetStatResult> doNetstatOnHost(String onHost) throws EngineBaseException {

    // Opens a connector for the host and lets ProvisionHelper.getNetstat run and parse netstat
    // there.
    SAPHostControlInterface sapHostControl = HostAgentConnector.getConnector(onHost);


    return ProvisionHelper.getNetstat(sapHostControl);
  }

  /**
   * One file share from the registry: the value name is the share name, and Path and Remark come
   * from its entries.
   */
  public static class WinShare {
    public String localPath;
    public String shareName;
    public String remark;

  }

  /**
   * Reads the values of the given Windows registry key through the host agent.
   *
   * @param pHostControlStub
   * @throws RemoteException
   */
  public static ArrayOfCIMObject GetWinRegistryValueByPath(SAPHostControlInterface pHostControlStub, String registryPath) throws RemoteException {
    // The GetInstance query names the WinRegistry class with the path as WinRegistryPath.
    ArrayOfProperty propertyArr = new ArrayOfProperty();
    addProperty(propertyArr, "GetInstance", "WinRegistry?WinRegistryPath=" + registryPath); //$NON-NLS-1$ //$NON-NLS-2$
    return pHostControlStub.getCIMObject(propertyArr);
  }

  /**
   * Enumerates the values of the given Windows registry key through the host agent.
   *
   * @param pHostControlStub
   * @throws RemoteException
   */
  public static ArrayOfCIMObject EnumWinRegistryValuesByPath(SAPHostControlInterface pHostControlStub, String registryPath) throws RemoteException {
    // Same query form, using enumInstances to list the values under the path.
    ArrayOfProperty propertyArr = new ArrayOfProperty();
    addProperty(propertyArr, "enumInstances", "WinRegistry?WinRegistryPath=" + registryPath); //$NON-NLS-1$ //$NON-NLS-2$
    return pHostControlStub.getCIMObject(propertyArr);
  }

  public static String getUNCPath(SAPHostControlInterface pHostControlStub, String localPath, String hostname, String preferredShare) throws RemoteException {
    // A null path, or one already in UNC form starting with two backslashes, is returned without
    // asking the agent for shares.
    if (localPath != null && !localPath.startsWith("\\\\")) {
      List<WinShare> shares = getWinShares(pHostControlStub);
      return getUNCPath(shares, localPath, hostname, preferredShare);
    }
    return localPath;
  }

  /**
   * Maps a local path to a UNC path through the first share whose local path is a case-insensitive
   * prefix, or the preferred share if it also matches. Example: share data$ at C:\data, path
   * C:\data\x and host h give \\h\data$\x.
   */
  public static String getUNCPath(List<WinShare> shares, String localPath, String hostname, String preferredShare) {
    if (localPath != null && !localPath.startsWith("\\\\")) {
      if (shares != null) {
        String lcPath = localPath.toLowerCase(Locale.ENGLISH).trim();
        String uncPath = null;
        for (WinShare winShare : shares) {
          if (winShare == null || winShare.localPath == null) {
            continue;
          }
          // A prefix check only, so a share at C:\d also matches C:\data.
          int idx = lcPath.indexOf(winShare.localPath.toLowerCase(Locale.ENGLISH));

          if (idx != 0) {
            continue;
          }
          // found share for given path
          String sharePath = winShare.shareName + localPath.substring(winShare.localPath.length());
          boolean isPreferredShare = MiscUtil.equalsIgnoreCase(winShare.shareName, preferredShare);
          // The first match is kept unless a later match is the preferred share.
          if (uncPath == null || isPreferredShare) {
            uncPath = "\\\\" + hostname + '\\' + sharePath;
          }
          if (isPreferredShare) {
            // we found the perferred share, nothing more to do
            break;
          }
        }
        return uncPath;
      }
    } else {
      return localPath;
    }
    // Null shares give null.
    return null;
  }

  /**
   * Registry facts about a Windows host; toMap and getWinInfo convert to and from a map with the
   * keys Timezone, Owner and Org, which does not carry TimezoneKeyName.
   */
  public static class WindowsInfo {
    public static String PROD_ID = "ProdId";
    public static String ORG = "Org";
    public static String OWNER = "Owner";
    public static String TIME_ZONE = "Timezone";

    public String TimezoneDisplayName;
    public String RegisteredOrganization;
    public String RegisteredOwner;
    public String TimezoneKeyName;

    public Map<String, String> toMap() {
      Map<String, String> map = new HashMap<String, String>(4);
      map.put(TIME_ZONE, TimezoneDisplayName);
      map.put(OWNER, RegisteredOwner);
      map.put(ORG, RegisteredOrganization);
      return map;
    }

    public static WindowsInfo getWinInfo(Map<String, String> map) {
      WindowsInfo winInfo = new WindowsInfo();
      winInfo.TimezoneDisplayName = map.get(TIME_ZONE);
      winInfo.RegisteredOwner = map.get(OWNER);
      winInfo.RegisteredOrganization = map.get(ORG);
      return winInfo;
    }
  }


  @SuppressWarnings("nls")
  public static Map<String, String> getSAPDBTechInfo(SAPHostControlInterface pHostControlStub) throws RemoteException {
    // Attributes of all returned instances go into one map by attribute name; a later name
    // replaces an earlier one.
    ArrayOfCIMObject resp = GetWinRegistryValueByPath(pHostControlStub, "HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP DBTech");
    Map<String, String> info = new HashMap<String, String>();
    if (resp != null && resp.getItem() != null) {
      for (CIMObject cimObject : resp.getItem()) {
        if (cimObject == null) {
          continue;
        }
        ArrayOfCIMAttribute props = cimObject.getMProperties();
        if (props != null) {
          List<CIMAttribute> attributes = props.getItem();
          if (attributes != null) {
            // now analyze these
            for (CIMAttribute attribute : attributes) {
              if (attribute == null) {
                continue;
              }
              info.put(attribute.getMName(), attribute.getMValue());
            }
          }
        }
      }
    }

    resp = EnumWinRegistryValuesByPath(pHostControlStub, "HKEY_LOCAL_MACHINE\\SOFTWARE\\SAP\\SAP DBTech");
    return info;
  }


  @SuppressWarnings("nls")
  public static WindowsInfo getWinInfo(SAPHostControlInterface pHostControlStub) throws RemoteException {
    // registered owner and organization, then the time zone

    ArrayOfCIMObject resp = GetWinRegistryValueByPath(pHostControlStub, "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion"); //$NON-NLS-1$

    // Owner and organization come first; the time zone lookups run only if that first query
    // returned items, otherwise null is returned.
    WindowsInfo winInfo = new WindowsInfo();
    if (resp != null && resp.getItem() != null) {
      for (CIMObject cimObject : resp.getItem()) {
        if (cimObject == null) {
          continue;
        }
        ArrayOfCIMAttribute props = cimObject.getMProperties();
        if (props != null) {
          List<CIMAttribute> attributes = props.getItem();
          if (attributes != null) {
            for (CIMAttribute attribute : attributes) {
              if (attribute == null) {
                continue;
              }
              String value = attribute.getMValue();

              if ("RegisteredOrganization".equals(attribute.getMName())) {
                winInfo.RegisteredOrganization = value;
              } else if ("RegisteredOwner".equals(attribute.getMName())) {
                winInfo.RegisteredOwner = value;
              }

            }
          }
        }
      }

      // The time zone key name is read in a second registry query.
      resp = GetWinRegistryValueByPath(pHostControlStub, "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\TimeZoneInformation");
      if (resp != null && resp.getItem() != null) {
        for (CIMObject cimObject : resp.getItem()) {
          if (cimObject == null) {
            continue;
          }
          // The first instance with TimeZoneKeyName supplies it.
          CIMHelper.CIMValue attribute = CIMHelper.getCIMAttribute(cimObject, "TimeZoneKeyName");
          if (attribute != null) {
            winInfo.TimezoneKeyName = attribute.toString();
            break;

          }
        }
      }

      // The key name is appended to the time zones path to read the display text; when several
      // instances carry Display, the last one wins.
      if (MiscUtil.notNullAndEmpty(winInfo.TimezoneKeyName)) {
        resp = GetWinRegistryValueByPath(pHostControlStub, "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion" + "\\Time Zones\\"
            + winInfo.TimezoneKeyName);
        if (resp != null && resp.getItem() != null) {
          for (CIMObject cimObject : resp.getItem()) {
            if (cimObject == null) {
              continue;
            }
            CIMHelper.CIMValue attribute = CIMHelper.getCIMAttribute(cimObject, "Display");
            if (attribute != null) {
              winInfo.TimezoneDisplayName = attribute.toString();
            }
          }
        }
      }
      return winInfo;
    }
    return null;
  }

  public static List<WinShare> getWinShares(SAPHostControlInterface pHostControlStub) throws RemoteException {
    ArrayOfCIMObject resp = GetWinRegistryValueByPath(pHostControlStub,
        "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Services\\LanmanServer\\Shares");
    // Each registry value of the shares key is one share whose String[] attribute splits into
    // entries like Path=... and Remark=...; attributes that are not such arrays are skipped.
    if (resp != null && resp.getItem() != null) {


      List<WinShare> shares = new ArrayList<WinShare>();
      if (resp.getItem() != null) {
        for (CIMObject cimObject : resp.getItem()) {
          if (cimObject == null) {
            continue;
          }
          ArrayOfCIMAttribute props = cimObject.getMProperties();
          if (props != null) {
            List<CIMAttribute> attributes = props.getItem();
            if (attributes != null) {
              for (CIMAttribute attribute : attributes) {
                if (attribute == null) {
                  continue;
                }
                String[] values = parseCIMAttribute(attribute);
                if (values == null) {
                  continue;
                }

                WinShare share = new WinShare();
                share.shareName = attribute.getMName();
                for (String shareProps : values) {
                  if (shareProps == null) {
                    continue;
                  }
                  // Split at the first '=', so values may themselves contain '='; keys are matched
                  // ignoring case.
                  int idxSep = shareProps.indexOf('=');
                  if (idxSep != -1) {
                    String key = shareProps.substring(0, idxSep);
                    String value = shareProps.substring(idxSep + 1);
                    if ("Path".equalsIgnoreCase(key)) { //$NON-NLS-1$
                      share.localPath = value;
                    } else if ("Remark".equalsIgnoreCase(key)) { //$NON-NLS-1$
                      share.remark = value;
                    }
                  }
                }
                shares.add(share);
              }
            }
          }
        }
      }
      return shares;
    }
    return null;
  }


  /**
   * Returns the upper-cased names from the InstalledInstances value of the first registry instance
   * carrying one; null when there is none.
   */
  public static Collection<String> getMSSQLInstances(SAPHostControlInterface pHostControlStub) throws RemoteException {
    // make sqlserver remote call
    ArrayOfCIMObject resp = GetWinRegistryValueByPath(pHostControlStub, "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Microsoft SQL Server");
    // Installed HKLM\SOFTWARE\MICROSOFT\Microsoft SQL Server: InstalledInstances (  \MSSQLSERVER)
    if (resp != null && resp.getItem() != null) {
      if (resp.getItem() != null) {
        for (CIMObject cimObject : resp.getItem()) {
          if (cimObject == null) {
            continue;
          }
          ArrayOfCIMAttribute props = cimObject.getMProperties();
          if (props != null) {
            List<CIMAttribute> items = props.getItem();
            if (items != null) {
              for (CIMAttribute cimAttribute : items) {
                if (cimAttribute == null) {
                  continue;
                }
                if (!"InstalledInstances".equals(cimAttribute.getMName())) {
                  // not found, try next
                  continue;
                }
                // The instance names are split with the separator declared in the attribute type.
                String[] attributes = parseCIMAttribute(cimAttribute);
                if (attributes == null) {
                  continue;
                }
                Set<String> set = new HashSet<String>();
                for (int i = 0; i < attributes.length; i++) {
                  // add the instance name to the set
                  set.add(MiscUtil.toUpper(attributes[i]));

                }
                // found instances
                return set;
              }
            }
          }
        }
      }
    }
    return null;
  }



  /**
   * Splits a String[] attribute value with the separator written after 'sep=' in its type.
   * String.split reads it as a regular expression, so a separator like '|' would split between
   * every character. Other types, no separator or a null value give null.
   */
  public static String[] parseCIMAttribute(CIMAttribute attribute) {
    String type = attribute.getMType();
    if (type != null && type.contains("String[]")) {
      // it is an array
      // and we have a separator!
      int idxOfSep = type.indexOf("sep=");
      if (idxOfSep != -1) {
        String sep = type.substring(idxOfSep + 4);
        String value = attribute.getMValue();
        if (value != null) {
          return value.split(sep);
        }
      }
    }
    return null;
  }




    /**
     * Builds an AC_OP_MOUNT request for a network file system. Both flags give GENERIC_OPTIONS
     * 'create_mountpoint;delete_mountpoint', one flag gives its own name, neither omits the
     * argument. Arguments keep a fixed order and a null value is still added.
     */
    public static ACOperation prepareNetfsMount(String storageLocation,
                                                String mountPoint,
                                                String mountOptions,
                                                boolean pCreateMountPoints,
                                                boolean pDeleteMountPoints) {

        ACOperation mountParameters = new ACOperation();
        ArrayOfACOperationArguments mountArgumentsArray = new ArrayOfACOperationArguments();

        String genericOptions = null;
        
        if (pCreateMountPoints || pDeleteMountPoints) {
            if (pCreateMountPoints && pDeleteMountPoints) {
                genericOptions = "create_mountpoint;delete_mountpoint";
            } else if (pCreateMountPoints) {
                genericOptions = "create_mountpoint";
            } else if (pDeleteMountPoints) {
                genericOptions = "delete_mountpoint";
            }
        } 

        // storage type
        addACOpArgument(mountArgumentsArray, "STORAGE_TYPE", "NETFS");
        // filesystem name
        addACOpArgument(mountArgumentsArray, "FS_NAME", storageLocation);
        //filesystem mountpoint
        addACOpArgument(mountArgumentsArray, "FS_MNTPOINT", mountPoint);
        //filesystem mount options
        addACOpArgument(mountArgumentsArray, "FS_OPTIONS", mountOptions);
        //genericOptions
        if (genericOptions != null) {
            addACOpArgument(mountArgumentsArray, "GENERIC_OPTIONS", genericOptions);
        }
        
        mountParameters.setMOperationArguments(mountArgumentsArray);
        mountParameters.setMOperationCode(ACOperationCode.AC_OP_MOUNT);

        return mountParameters;
    }

    /**
     * Same as the network file system mount with storage type DFS, plus FS_TYPE and VENDOR
     * arguments.
     */
    public static ACOperation prepareDfsMount(String storageLocation,
                                              String mountPoint,
                                              String fileSystem,
                                              String vendor,
                                              String mountOptions,
                                              boolean pCreateMountPoints,
                                              boolean pDeleteMountPoints) {

        ACOperation mountParameters = new ACOperation();
        ArrayOfACOperationArguments mountArgumentsArray = new ArrayOfACOperationArguments();

        String genericOptions = null;
        
        if (pCreateMountPoints || pDeleteMountPoints) {
            if (pCreateMountPoints && pDeleteMountPoints) {
                genericOptions = "create_mountpoint;delete_mountpoint";
            } else if (pCreateMountPoints) {
                genericOptions = "create_mountpoint";
            } else if (pDeleteMountPoints) {
                genericOptions = "delete_mountpoint";
            }
        }
        
        // storage type
        addACOpArgument(mountArgumentsArray, "STORAGE_TYPE", "DFS");
        //filesystem name
        addACOpArgument(mountArgumentsArray, "FS_NAME", storageLocation);
        //filesystem mountpoint
        addACOpArgument(mountArgumentsArray, "FS_MNTPOINT", mountPoint);
        //DFS filesystem type
        addACOpArgument(mountArgumentsArray, "FS_TYPE", fileSystem);
        //DFS filesystem vendor
        addACOpArgument(mountArgumentsArray, "VENDOR", vendor);
        //filesystem mount options
        addACOpArgument(mountArgumentsArray, "FS_OPTIONS", mountOptions);        
        //genericOptions
        if (genericOptions != null) {
            addACOpArgument(mountArgumentsArray, "GENERIC_OPTIONS", genericOptions);
        }

        mountParameters.setMOperationArguments(mountArgumentsArray);
        mountParameters.setMOperationCode(ACOperationCode.AC_OP_MOUNT);

        return mountParameters;
    }

    /**
     * Mount request of storage type SR identified by name, type and vendor, with no mount point or
     * generic options.
     */
    public static ACOperation prepareSrMount(String StorageIdentifier,
                                             String StorageType,
                                             String vendor) {

        ACOperation mountParameters = new ACOperation();
        ArrayOfACOperationArguments mountArgumentsArray = new ArrayOfACOperationArguments();
        
        // storage type
        addACOpArgument(mountArgumentsArray, "STORAGE_TYPE", "SR");
        //SR identifier name
        addACOpArgument(mountArgumentsArray, "SRID_NAME", StorageIdentifier);
        //SR identifier type
        addACOpArgument(mountArgumentsArray, "SRID_TYPE", StorageType);
        //SR vendor name
        addACOpArgument(mountArgumentsArray, "VENDOR", vendor);

        mountParameters.setMOperationArguments(mountArgumentsArray);
        mountParameters.setMOperationCode(ACOperationCode.AC_OP_MOUNT);

        return mountParameters;
    }

    /**
     * AC_OP_IFUP request that brings the virtual host name up on the interface with the given
     * netmask and broadcast address.
     */
    public static ACOperation prepareBind(String virtualHost,
                                          String interfaceName,
                                          String netMask,
                                          String broadcastAddress) {

        ACOperation bindParameters = new ACOperation();
        ArrayOfACOperationArguments bindArgumentsArray = new ArrayOfACOperationArguments();

        //virtual hostname
        addACOpArgument(bindArgumentsArray, "HOSTNAME", virtualHost);
        //network interface name
        addACOpArgument(bindArgumentsArray, "INTERFACE", interfaceName);
        //network interface netmask
        addACOpArgument(bindArgumentsArray, "NETMASK", netMask);
        //network interface broadcast address
        addACOpArgument(bindArgumentsArray, "BROADCAST", broadcastAddress);

        bindParameters.setMOperationArguments(bindArgumentsArray);
        bindParameters.setMOperationCode(ACOperationCode.AC_OP_IFUP);

        return bindParameters;
    }
    
    /**
     * Unmount request; the only generic option here is deleting the mount point.
     */
    public static ACOperation prepareNetfsUnmount(String storageLocation,
                                                  String mountPoint,
                                                  boolean pDeleteMountPoints) {

        ACOperation unMountParameters = new ACOperation();
        ArrayOfACOperationArguments unMountArgumentsArray = new ArrayOfACOperationArguments();

        // storage type
        addACOpArgument(unMountArgumentsArray, "STORAGE_TYPE", "NETFS");
        //filesystem name
        addACOpArgument(unMountArgumentsArray, "FS_NAME", storageLocation);
        //filesystem mountpoint
        addACOpArgument(unMountArgumentsArray, "FS_MNTPOINT", mountPoint);
        
        //genericOptions
        if (pDeleteMountPoints) {
            addACOpArgument(unMountArgumentsArray, "GENERIC_OPTIONS", "delete_mountpoint");
        }        

        unMountParameters.setMOperationArguments(unMountArgumentsArray);
        unMountParameters.setMOperationCode(ACOperationCode.AC_OP_UMOUNT);

        return unMountParameters;
    }

    /**
     * DFS unmount request, without mount options or generic options.
     */
    public static ACOperation prepareDfsUnmount(String storageLocation,
                                                String mountPoint,
                                                String fileSystem,
                                                String vendor) {

        ACOperation mountParameters = new ACOperation();
        ArrayOfACOperationArguments mountArgumentsArray = new ArrayOfACOperationArguments();

        // storage type                                                    
        addACOpArgument(mountArgumentsArray, "STORAGE_TYPE", "DFS");
        //filesystem name
        addACOpArgument(mountArgumentsArray, "FS_NAME", storageLocation);
        //filesystem mountpoint
        addACOpArgument(mountArgumentsArray, "FS_MNTPOINT", mountPoint);
        //DFS filesystem type
        addACOpArgument(mountArgumentsArray, "FS_TYPE", fileSystem);
        //DFS filesystem vendor
        addACOpArgument(mountArgumentsArray, "VENDOR", vendor);
  
        mountParameters.setMOperationArguments(mountArgumentsArray);
        mountParameters.setMOperationCode(ACOperationCode.AC_OP_UMOUNT);

        return mountParameters;
    }

    /**
     * SR unmount request with the same three arguments as prepareSrMount.
     */
    public static ACOperation prepareSrUnmount(String StorageIdentifier,
                                               String StorageType,
                                               String vendor) {

        ACOperation mountParameters = new ACOperation();
        ArrayOfACOperationArguments mountArgumentsArray = new ArrayOfACOperationArguments();

        // storage type                                                    
        addACOpArgument(mountArgumentsArray, "STORAGE_TYPE", "SR");
        //SR identifier name
        addACOpArgument(mountArgumentsArray, "SRID_NAME", StorageIdentifier);
        //SR identifier type
        addACOpArgument(mountArgumentsArray, "SRID_TYPE", StorageType);
        //SR identifier vendor
        addACOpArgument(mountArgumentsArray, "VENDOR", vendor);

        mountParameters.setMOperationArguments(mountArgumentsArray);
        mountParameters.setMOperationCode(ACOperationCode.AC_OP_UMOUNT);

        return mountParameters;
    }
    
    /**
     * AC_OP_IFDOWN request naming only the virtual host.
     */
    public static ACOperation prepareUnBind(String virtualHost) {

        ACOperation unBindParameters = new ACOperation();
        ArrayOfACOperationArguments unBindArgumentArray = new ArrayOfACOperationArguments();

        // virtual hostname
        addACOpArgument(unBindArgumentArray, "HOSTNAME", virtualHost);

        unBindParameters.setMOperationArguments(unBindArgumentArray);
        unBindParameters.setMOperationCode(ACOperationCode.AC_OP_IFDOWN);

        return unBindParameters;
    }
    
    /**
     * Checks the CIM support of the given host.
     * 
     * @param hostname the host
     * 
     * @return true if CIM is supported for this host otherwise false.
     * 
     * @throws EngineBaseException 
     */
    public static boolean isCIMSupported(String hostname) throws EngineBaseException {
        // Opens a connector for the host and runs the capability check through it.
        SAPHostControlInterface sapHostControl = HostAgentConnector.getConnector(hostname, false);
        return isCIMSupported(sapHostControl);
    }
    
    /**
     * Checks the CIM support of the given host.
     * 
     * @param sapHostControl the host control proxy to talk with
     * 
     * @return true if CIM is supported for this host otherwise false.
     * 
     */
    public static boolean isCIMSupported(SAPHostControlInterface sapHostControl) {
        ArrayOfProperty aArguments = new ArrayOfProperty();
        Property e = new Property();
        e.setMKey("Associators");
        // Asks for the classes associated with the agent through SAP_ElementCapabilities.
        e.setMValue("SAPHostAgent?CreationClassName=SAPHostAgent&Name=SAP Host Agent?AssocClass=SAP_ElementCapabilities");        
        aArguments.getItem().add(e);
        
        ArrayOfCIMObject result = null;
        try {
            result = sapHostControl.getCIMObject(aArguments);
        } catch (SOAPFaultException soapeX) {
            // Only a SOAP fault mentioning 'unsupported cim method' means no support; other faults
            // propagate.
            if (soapeX.getMessage().toLowerCase(Locale.ENGLISH).contains("unsupported cim method")) {
                return false;    
            } else {
                throw soapeX;
            }
        }
        
        // Count the returned ClassNames that match one of the needed classes
        
        String[] neededClasses = {
                "SAP_ITSAMFileSystem",
                "SAP_ITSAMComputerSystem",
                "SAP_ITSAMOperatingSystem",
                "SAP_ITSAMProcessor",
                "SAP_MetricValue"};
        
        List<String> neededClassesList = Arrays.asList(neededClasses);
        
        int neededItemsFound = 0;
        
        // Each ClassName attribute in the list counts, so matches are counted rather than distinct
        // classes.
        for (CIMObject supportedItem : result.getItem()) {
            for (CIMAttribute supportedItemAttributes : supportedItem.getMProperties().getItem()) {
                if ("ClassName".equals(supportedItemAttributes.getMName())) {
                    if (neededClassesList.contains(supportedItemAttributes.getMValue())) {
                        neededItemsFound++;
                    }
                }
            }
        }
        
        // Support means at least five matching ClassName attributes.
        return (neededClasses.length <= neededItemsFound);
    }

    /**
     * Appends one name/value pair; the order of calls is the order sent.
     */
    protected static void addACOpArgument(ArrayOfACOperationArguments args,
                                          String name,
                                          String value) {

        ACOperationArguments opArg = new ACOperationArguments();
        opArg.setMArgumentsName(name);
        opArg.setMArgumentsValue(value);
        args.getItem().add(opArg);
    }
    
	/**
	 * Executes an HANA operation to read the tenant status in multi db container mode.
	 * 
	 * @param sapHostControl
	 *            - A Host Agent client port reference.
	 * @param sid
	 *            - a System ID.
	 * @param tenantDbName
	 *            - tenant database name
	 * 
	 * @return String representing current Tenant status
	 * @throws HdbOperationException
	 *             - HdbOperationException.
	 */
	public static String getHANA_MDC_TenantStatus(SAPHostControlInterface sapHostControl,
            String sid, String tenantDbName) throws HdbOperationException {

        // The tenant name is sent as SAPDBNAME, and the answer comes from the second-last message.
        try {
            Properties dbprops = new Properties();
            dbprops.put("SAPDBNAME", tenantDbName);            

            ArrayOfResponseMessages arrayOfRespMsgs = null;
            OperationResult execResp = executeOperation(sapHostControl, "LVM_hdb_getTenantStatus", dbprops,
                    -1L);
            arrayOfRespMsgs = execResp.getMOperationResults();

            if(arrayOfRespMsgs == null)
            	return null;

            List<ResponseMessage> messages = arrayOfRespMsgs.getItem();
            // Fewer than two messages make get throw, which the catch wraps in
            // HdbOperationException.
            return messages.get(messages.size() - 2).getMMessageValue();

        } catch (Exception e) {
            throw new HdbOperationException("LVM_hdb_getTenantStatus", e);
        }
    }
	
	/**
	 * Executes an HANA operation to read the tenant user in multi db container mode.
	 * 
	 * @param sapHostControl
	 *            - A Host Agent client port reference.
	 * @param sid
	 *            - a System ID.
	 * @param tenantDbName
	 *            - tenant database name
	 * 
	 * @return String representing the Tenant user
	 * @throws HdbOperationException
	 *             - HdbOperationException.
	 */
	public static String getHANA_MDC_TenantUser(SAPHostControlInterface sapHostControl,
            String sid, String tenantDbName) throws HdbOperationException {

        try {
            Properties dbprops = new Properties();
            // Unlike the status query, SID and tenant go as SAPDBNAME and TENANTDBNAME.
            dbprops.put("SAPDBNAME", sid);
            dbprops.put("TENANTDBNAME", tenantDbName);            

            ArrayOfResponseMessages arrayOfRespMsgs = null;
            OperationResult execResp = executeOperation(sapHostControl, "LVM_hdb_getTenantUser", dbprops,
                    -1L);
            arrayOfRespMsgs = execResp.getMOperationResults();

            if(arrayOfRespMsgs == null)
            	return null;

            List<ResponseMessage> messages = arrayOfRespMsgs.getItem();
            // The user is taken from the second-last message; a shorter reply throws and is
            // wrapped below.
            return messages.get(messages.size() - 2).getMMessageValue();

        } catch (Exception e) {
            throw new HdbOperationException("LVM_hdb_getTenantUser", e);
        }
    }
	
	/**
	 * Executes an HANA operation to read the tenant group in multi db container mode.
	 * 
	 * @param sapHostControl
	 *            - A Host Agent client port reference.
	 * @param sid
	 *            - a System ID.
	 * @param tenantDbName
	 *            - tenant database name
	 * 
	 * @return String representing the Tenant group
	 * @throws HdbOperationException
	 *             - HdbOperationException.
	 */
	public static String getHANA_MDC_TenantGroup(SAPHostControlInterface sapHostControl,
            String sid, String tenantDbName) throws HdbOperationException {

        try {
            Properties dbprops = new Properties();
            dbprops.put("SAPDBNAME", sid);
            dbprops.put("TENANTDBNAME", tenantDbName);            

            ArrayOfResponseMessages arrayOfRespMsgs = null;
            OperationResult execResp = executeOperation(sapHostControl, "LVM_hdb_getTenantGroup", dbprops,
                    -1L);
            arrayOfRespMsgs = execResp.getMOperationResults();

            if(arrayOfRespMsgs == null)
            	return null;

            List<ResponseMessage> messages = arrayOfRespMsgs.getItem();
            // The group is read the same way, from the second-last message.
            return messages.get(messages.size() - 2).getMMessageValue();

        } catch (Exception e) {
            throw new HdbOperationException("LVM_hdb_getTenantGroup", e);
        }
    }
	
	/**
     * Executes an HANA operation to stop the tenant database in container mode.
     * 
     * @param sapHostControl
     *            - A Host Agent client port reference.
     * @param sid
     *            - a System ID.
     * 
     * @param instancenum
     *            - a System Number.
     * 
     * @return String representing the operation ID of the stop tenant operation
     * @throws HdbOperationException
     *             - HdbOperationException.
     */
    public static String stopTenantDatabase(SAPHostControlInterface sapHostControl,
            String sid, String instancenum, String tenantname, String user, String password, String serviceid) 
            throws HdbOperationException {

    	String opID = null;

        try {
            Properties dbprops = new Properties();
			// A missing stub, SID, user or password returns null without a remote call.
			if (sapHostControl == null || sid == null || user == null || password == null)
				return null;
            dbprops.put("SAPDBNAME", sid);
            dbprops.put("SAPSYSTEM", instancenum);
            dbprops.put("TENANTNAME", tenantname);
            dbprops.put("DBUSER", user);
            // Properties rejects null values, so a null instance number, tenant name or service ID
            // throws NullPointerException, which the outer catch wraps in HdbOperationException.
            dbprops.put("DBPASS", password);
            dbprops.put("TENANTSERVICEID", serviceid);

            try {
                OperationResult execResp = executeOperation(sapHostControl, "LVM_hdb_stopTenant", dbprops,
                        -1L);
                opID = execResp.getMOperationID();
            } catch (OperationExceptionFault oef) {
            }
            // A fault returns null, the same value as the early return.
            return opID;

        } catch (Exception e) {
            throw new HdbOperationException("LVM_hdb_getTenants", e);
        }
    }

    /**
     * Executes an HANA operation to start the tenant database in container mode.
     * 
     * @param sapHostControl
     *            - A Host Agent client port reference.
     * @param sid
     *            - a System ID.
     * 
     * @param instancenum
     *            - a System Number.
     * 
     * @return String representing the operation ID of the start tenant operation
     * @throws HdbOperationException
     *             - HdbOperationException.
     */
    public static String startTenantDatabase(SAPHostControlInterface sapHostControl,
            String sid, String instancenum, String tenantname, String user, String password, String serviceid) 
            throws HdbOperationException {

    	String execResp = null;

        try {
            Properties dbprops = new Properties();
			if (sapHostControl == null || sid == null || user == null || password == null)
				return null;
            dbprops.put("SAPDBNAME", sid);
            dbprops.put("SAPSYSTEM", instancenum);
            dbprops.put("TENANTNAME", tenantname);
            dbprops.put("DBUSER", user);
            dbprops.put("DBPASS", password);
            dbprops.put("TENANTSERVICEID", serviceid);
   
            try {
				OperationResult opResult = executeOperation(sapHostControl, "LVM_hdb_startTenant", dbprops,
                        -1L);
                // The job ID is returned as with stopTenantDatabase; a fault leaves it null.
                execResp = opResult.getMOperationID();
            } catch (OperationExceptionFault oef) {
            }
            return execResp;

        } catch (Exception e) {
            throw new HdbOperationException("LVM_hdb_getTenants", e);
        }
    }

	/**
	 * Executes an HANA operation to read the tenant role in multi db container mode.
	 * 
	 * @param sapHostControl
	 *            - A Host Agent client port reference.
	 * @param sid
	 *            - a System ID.
	 * 
	 * @param instNr
	 *            - a System Number.
	 * 
	 * @param tenantname
	 *            - a tenant name.
	 * 
	 * @param host
	 *            - a host name.
	 * 
	 * @return String representing current Tenant role
	 * @throws HdbOperationException
	 *             - HdbOperationException.
	 */
	public static String getHANAMDCTenantRole(SAPHostControlInterface sapHostControl, String sid,
        String instNr, String tenantname, String host, String user, String password)
        throws HdbOperationException {

		// INACTIVE is returned when the reply has no messages, two or fewer, or the call fails
		// with a fault.
		String role = "INACTIVE";
        try {
            Properties dbprops = new Properties();
			if (sapHostControl == null || sid == null || user == null || password == null)
				return null;
            dbprops.put("SAPDBNAME", sid);
            dbprops.put("SAPSYSTEM", instNr);
            dbprops.put("TENANTDBNAME", tenantname);
            dbprops.put("HOST", host);
            dbprops.put("DBUSER", user);
            dbprops.put("DBPASS", password);

            ArrayOfResponseMessages arrayOfRespMsgs = null;
            try {
				OperationResult opResult = executeOperation(sapHostControl, "LVM_hdb_getTenantRole", dbprops,
                        -1L);
                arrayOfRespMsgs = opResult.getMOperationResults();
                
                if(arrayOfRespMsgs == null)
                	return role;

                List<ResponseMessage> messages = arrayOfRespMsgs.getItem();
                // More than two messages are required here, stricter than the other tenant
                // getters.
                if(messages.size() > 2) {
					role = messages.get(messages.size() - 2).getMMessageValue();
					// SLAVE is reported as WORKER; any other value is returned as received.
					if ("SLAVE".equals(role))
						role = "WORKER";
		        }

            } catch (OperationExceptionFault oef) {
            }

            return role;

        } catch (Exception e) {
            throw new HdbOperationException("LVM_hdb_getTenantRole", e);
        }

	}

	/**
	 * Executes an HANA operation to list tenant details in multi db container mode.
	 * 
	 * @param sapHostControl
	 *            - A Host Agent client port reference.
	 * @param sid
	 *            - a System ID.
	 * 
	 * @return Map of String, representing list of Tenant details
	 * @throws HdbOperationException
	 *             - HdbOperationException.
	 */
    public static Map<String, Map<String, String>> gettHANA_MDC_TenantInfo(SAPHostControlInterface sapHostControl,
            String sid, String instancenum, String user, String password) throws HdbOperationException {

    	Map<String, Map<String, String>> tenantProperties = new HashMap<String, Map<String, String>>();

        try {
            Properties dbprops = new Properties();
			// The early return gives an empty map rather than null.
			if (sapHostControl == null || sid == null || user == null || password == null)
				return tenantProperties;
            dbprops.put("SAPDBNAME", sid);
			dbprops.put("SAPSYSTEM", instancenum);
            dbprops.put("DBUSER", user);
            dbprops.put("DBPASS", password);

            ArrayOfResponseMessages arrayOfRespMsgs = null;
            try {
                OperationResult execResp = executeOperation(sapHostControl, "LVM_hdb_getTenants", dbprops,
                        -1L);
                arrayOfRespMsgs = execResp.getMOperationResults();
            } catch (OperationExceptionFault oef) {
                // Tenant lines inside a fault reply are read the same way.
                arrayOfRespMsgs = oef.getFaultInfo().getMResponseMessages();
            }
            
            if(arrayOfRespMsgs != null) {
                List<ResponseMessage> respMsgs = arrayOfRespMsgs.getItem();
                parseTenantProps(respMsgs, tenantProperties);
            }
            
            return tenantProperties;

        } catch (Exception e) {
            throw new HdbOperationException("LVM_hdb_getTenants", e);
        }
    }

    /**
     * Each message containing a comma is one tenant: name, active status, then optional OS user
     * and group. Example: 'T1, yes, t1adm, grp' gives T1 mapped to mdcACTIVE_STATUS=yes,
     * mdcOS_USER=t1adm and mdcOS_GROUP=grp.
     */
    private static void parseTenantProps(List<ResponseMessage> respMsgs,
    		Map<String, Map<String, String>> tenantProperties) {

    	HashMap<String, String> tenantInfo = null;
        String tenantDBName = null;

        for (ResponseMessage responseMsg : respMsgs) {
            String val = responseMsg.getMMessageValue();
            if(val.indexOf(',') == -1)
                continue;

            StringTokenizer tokenizer = new StringTokenizer(val, ",");

            tenantInfo = new HashMap<String, String>();
            tenantDBName = tokenizer.nextToken().trim();
            tenantInfo.put("mdcACTIVE_STATUS", tokenizer.nextToken().trim());        

            try {
    				// Missing user or group leaves those keys out; if only the user is present it
    				// is kept, since the exception comes on the group.
    				tenantInfo.put("mdcOS_USER", tokenizer.nextToken().trim());
    				tenantInfo.put("mdcOS_GROUP", tokenizer.nextToken().trim());
            } catch(NoSuchElementException ex) {
            }

            // A repeated tenant name replaces the earlier entry.
            tenantProperties.put(tenantDBName, tenantInfo);
        }

    }

}
