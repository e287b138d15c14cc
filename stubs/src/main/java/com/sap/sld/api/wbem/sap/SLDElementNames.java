/*
 * Stand-in for the landscape directory's WBEM client API: the names of the landscape model's
 * classes (C_, "SAP_" + name) and properties (P_) that callers use.
 */
package com.sap.sld.api.wbem.sap;

import com.sap.sld.api.wbem.cim.ElementName;

public final class SLDElementNames {

	private SLDElementNames() {
	}

	public static final ElementName C_SAP_A1SSystem = new ElementName("SAP_A1SSystem");
	public static final ElementName C_SAP_AppSysInstanceMember = new ElementName("SAP_AppSysInstanceMember");
	public static final ElementName C_SAP_ApplicationSystemInstance = new ElementName("SAP_ApplicationSystemInstance");
	public static final ElementName C_SAP_BCApplicationServer = new ElementName("SAP_BCApplicationServer");
	public static final ElementName C_SAP_BCCentralServiceInstance = new ElementName("SAP_BCCentralServiceInstance");
	public static final ElementName C_SAP_BCCentralServiceInstanceERS = new ElementName("SAP_BCCentralServiceInstanceERS");
	public static final ElementName C_SAP_BCCentralServiceMessageServer = new ElementName("SAP_BCCentralServiceMessageServer");
	public static final ElementName C_SAP_BCSystem = new ElementName("SAP_BCSystem");
	public static final ElementName C_SAP_BCSystemApplicationServer = new ElementName("SAP_BCSystemApplicationServer");
	public static final ElementName C_SAP_BCSystemCentralApplicationServer = new ElementName("SAP_BCSystemCentralApplicationServer");
	public static final ElementName C_SAP_BCSystemInNWBasedSystem = new ElementName("SAP_BCSystemInNWBasedSystem");
	public static final ElementName C_SAP_BCSystemJ2EEEngine = new ElementName("SAP_BCSystemJ2EEEngine");
	public static final ElementName C_SAP_BCSystemMessageServer = new ElementName("SAP_BCSystemMessageServer");
	public static final ElementName C_SAP_BCSystemServiceInstance = new ElementName("SAP_BCSystemServiceInstance");
	public static final ElementName C_SAP_BCSystemSystemDB = new ElementName("SAP_BCSystemSystemDB");
	public static final ElementName C_SAP_BCSystemUsingDB = new ElementName("SAP_BCSystemUsingDB");
	public static final ElementName C_SAP_BCSystemUsingLiveCache = new ElementName("SAP_BCSystemUsingLiveCache");
	public static final ElementName C_SAP_BCWebDispatcher = new ElementName("SAP_BCWebDispatcher");
	public static final ElementName C_SAP_ComputerSystem = new ElementName("SAP_ComputerSystem");
	public static final ElementName C_SAP_DBSystemInstance = new ElementName("SAP_DBSystemInstance");
	public static final ElementName C_SAP_DatabaseInstance = new ElementName("SAP_DatabaseInstance");
	public static final ElementName C_SAP_DatabaseSystem = new ElementName("SAP_DatabaseSystem");
	public static final ElementName C_SAP_ERSInstance = new ElementName("SAP_ERSInstance");
	public static final ElementName C_SAP_HostedWebDispatcherDestination = new ElementName("SAP_HostedWebDispatcherDestination");
	public static final ElementName C_SAP_J2EEEngineCluster = new ElementName("SAP_J2EEEngineCluster");
	public static final ElementName C_SAP_J2EEEngineClusterInNWBasedSystem = new ElementName("SAP_J2EEEngineClusterInNWBasedSystem");
	public static final ElementName C_SAP_J2EEEngineClusterInstance = new ElementName("SAP_J2EEEngineClusterInstance");
	public static final ElementName C_SAP_J2EEEngineInstance = new ElementName("SAP_J2EEEngineInstance");
	public static final ElementName C_SAP_J2EEEngineServiceInstance = new ElementName("SAP_J2EEEngineServiceInstance");
	public static final ElementName C_SAP_J2EEEngineSystemDB = new ElementName("SAP_J2EEEngineSystemDB");
	public static final ElementName C_SAP_J2EEEngineUsingDB = new ElementName("SAP_J2EEEngineUsingDB");
	public static final ElementName C_SAP_LiveCache = new ElementName("SAP_LiveCache");
	public static final ElementName C_SAP_LiveCacheInNWBasedSystem = new ElementName("SAP_LiveCacheInNWBasedSystem");
	public static final ElementName C_SAP_NWBasedSystem = new ElementName("SAP_NWBasedSystem");
	public static final ElementName C_SAP_NWSystem = new ElementName("SAP_NWSystem");
	public static final ElementName C_SAP_TREXServer = new ElementName("SAP_TREXServer");
	public static final ElementName C_SAP_TREXSystemInNWBasedSystem = new ElementName("SAP_TREXSystemInNWBasedSystem");
	public static final ElementName C_SAP_TREXSystemServer = new ElementName("SAP_TREXSystemServer");
	public static final ElementName C_SAP_WebDispatcherTargetMsgSrv = new ElementName("SAP_WebDispatcherTargetMsgSrv");
	public static final ElementName C_SAP_WebDispatcherTargetSCS = new ElementName("SAP_WebDispatcherTargetSCS");

	public static final ElementName P_MachineCategory = new ElementName("MachineCategory");
	public static final ElementName P_Name = new ElementName("Name");
	public static final ElementName P_OpSysBits = new ElementName("OpSysBits");
	public static final ElementName P_OpSysCategory = new ElementName("OpSysCategory");
	public static final ElementName P_PerformanceInSAPS = new ElementName("PerformanceInSAPS");
	public static final ElementName P_PhysicalRAMInMB = new ElementName("PhysicalRAMInMB");
	public static final ElementName P_VendorRelease = new ElementName("VendorRelease");
}
