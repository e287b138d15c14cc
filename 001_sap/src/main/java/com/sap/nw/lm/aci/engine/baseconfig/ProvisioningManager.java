package com.sap.nw.lm.aci.engine.baseconfig;

import com.sap.nw.lm.aci.engine.api.base.provisioning.IDNSManager;
import com.sap.nw.lm.aci.engine.api.base.provisioning.IUserManager;
import com.sap.nw.lm.aci.engine.api.baseconfig.ISystemProvisioningConfigData;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.OpSysInfo.OpSysCategory;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HttpProxyUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.IHttpProxyData;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.provisioning.SAPInstUserManager;
import com.sap.nw.lm.aci.engine.baseconfig.data.InfraAssignmentData;

import java.util.ArrayList;
import java.util.Collection;

/**
 * ProvisioningManager for getting the correct NameManager, UserManager and HttpProxy from the
 * configured InfrastructureComponents
 * 
 */
public class ProvisioningManager {

	/**
	 * Check if the infrastructure component used by this network is configured.
	 * 
	 * @param nwId -
	 *            the network for which we want to check if configuration exists
	 * @return - <CODE>true</CODE> if there exists a configured infrastructure component using the
	 *         network, <CODE>false</CODE> otherwise
	 */
	public static boolean existsConfigForNetwork(String nwId) {
		// A null result (no assignment data or null id) and an empty result both yield false.
		Collection<InfraAssignmentData> ial = getInfrastructureAssignment(nwId);
		return ial != null && ial.size() > 0;
	}

	/**
	 * Get the infrastructure component configured for the given Network
	 * 
	 * @param networkId -
	 *            the Network for which the infrastructure component is configured
	 * @return - the infrastructure assignment
	 */
	public static InfraAssignmentData getInfrastructreAssignment(String networkId, OpSysCategory os) {
		// Reads BaseConfigurator directly, so the mock flag of BaseConfigurationManager has no
		// effect here. The same holds for getHttpProxy, getNameManager and getUserManager.
		ISystemProvisioningConfigData sysProvCfg = BaseConfigurator.getInstance()
		              .getSystemProvisioningConfigData();
		if (sysProvCfg.getInfrastructureAssignmentData() == null || networkId == null) {
			return null;
		}
		return getInfrastructureComponent(sysProvCfg, networkId, os);
	}

	/**
	 * Get the HTTP proxy of the infrastructure component configured for the given Network and OS
	 * 
	 * @param networkId -
	 *            the Network for which the infrastructure component is configured
	 * @return - the proxy data, or <CODE>null</CODE>
	 * @throws EngineBaseException
	 */
	public static IHttpProxyData getHttpProxy(String networkId, OpSysCategory os) throws EngineBaseException {
		ISystemProvisioningConfigData sysProvCfg = BaseConfigurator.getInstance()
		              .getSystemProvisioningConfigData();
		if (sysProvCfg.getInfrastructureAssignmentData() == null || networkId == null) {
			return null;
		}
		InfraAssignmentData assignmentData = getInfrastructureComponent(sysProvCfg, networkId, os);
		if (assignmentData != null && MiscUtil.notNullAndEmpty(assignmentData.getHttpProxyId())) {
			return HttpProxyUtil.getProxyData(assignmentData.getHttpProxyId());
		}
		return null;
	}

	/**
	 * Get the NameManager configured for the given infrastructure component
	 * 
	 * @param networkId -
	 *            the Network for which the infrastructure component is configured
	 * @return - the NameManager for the given assignment.
	 */
	public static IDNSManager getNameManager(String networkId, OpSysCategory os) {
		ISystemProvisioningConfigData sysProvCfg = BaseConfigurator.getInstance()
		              .getSystemProvisioningConfigData();
		IDNSManager res = null;
		// Null when the network is null, no data exists, or no entry matches both network and OS.
		InfraAssignmentData assignment = getInfrastructreAssignment(networkId,os);
		if (assignment != null) {
			String nameCfgname = null;
			// DNS takes precedence over NIS, and NIS over LDAP. The first non-empty name wins.
			if (MiscUtil.notNullAndEmpty(assignment.dnsConfigName)) {
				nameCfgname = assignment.dnsConfigName;
			} else if (MiscUtil.notNullAndEmpty(assignment.nisNameConfigName)) {
				nameCfgname = assignment.nisNameConfigName;
			} else if (MiscUtil.notNullAndEmpty(assignment.ldapDNSConfigName)) {
				nameCfgname = assignment.ldapDNSConfigName;
			}
			// If no name was set, nameCfgname stays null. No manager then matches, since
			// equals(null) is false, and null is returned.
			for (IDNSManager dnsmgr : sysProvCfg.getAllNameManagers()) {
				if (dnsmgr.getName().equals(nameCfgname)) {
					res = dnsmgr;
					break;
				}
			}
		}
		return res;
	}

	/**
	 * Get the UserManager configured for the given infrastructure component
	 * 
	 * @param networkId -
	 *            the Network for which the infrastructure component is configured
	 * @return - the UserManager for the given assignment.
	 */
	public static IUserManager getUserManager(String networkId, OpSysCategory os) {
		IUserManager res = null;
		ISystemProvisioningConfigData sysProvCfg = BaseConfigurator.getInstance()
		              .getSystemProvisioningConfigData();
		if (sysProvCfg.getInfrastructureAssignmentData() == null || networkId == null) {
			return null;
		}
		InfraAssignmentData assignment = getInfrastructureComponent(sysProvCfg, networkId, os);
		if (assignment != null) {
			String userCfgname = null;
			// The LDAP user config takes precedence over the NIS one.
			if (MiscUtil.notNullAndEmpty(assignment.ldapUserConfigName)) {
				userCfgname = assignment.ldapUserConfigName;
			} else if (MiscUtil.notNullAndEmpty(assignment.nisUserConfigName)) {
				userCfgname = assignment.nisUserConfigName;
			}

			// map unsupported option to perhaps supported option...
			if (MiscUtil.equals("SAPINST", userCfgname)) {
				userCfgname = SAPInstUserManager.class.getName();
			}
			if (MiscUtil.equals("PASSWD", userCfgname)) {
				userCfgname = SAPInstUserManager.class.getName();
			}

			for (IUserManager usrMgr : sysProvCfg.getAllUserManagers()) {
				if (usrMgr.getName().equals(userCfgname)) {
					res = usrMgr;
					break;
				}
			}
		}
		return res;
	}

	private static InfraAssignmentData getInfrastructureComponent(ISystemProvisioningConfigData configData,
	              String networkId, OpSysCategory os) {
		if (configData.getInfrastructureAssignmentData() == null || networkId == null) {
			return null;
		}

		InfraAssignmentData foundAssignment = null;

		// The constants are compared against os, so a null os makes every flag false and no entry
		// can match.
		final boolean win = OpSysCategory.WINDOWS_NT.equals(os);
		final boolean lin = OpSysCategory.LINUX.equals(os);
		final boolean aix = OpSysCategory.AIX.equals(os);
		final boolean sol = OpSysCategory.SOLARIS.equals(os);
		final boolean hpux = OpSysCategory.HP_UX.equals(os);
		final boolean as400 = OpSysCategory.OS_400.equals(os);
		final boolean zos = OpSysCategory.Z_OS.equals(os);

		// The first entry matching both OS and network wins. List order decides between
		// duplicates.
		for (InfraAssignmentData infraAssignment : configData.getInfrastructureAssignmentData()) {
			if (infraAssignment == null) {
				continue;
			}

			// An entry may serve several OS categories. It qualifies if any of its flags matches
			// os.
			boolean os_usage_ok = 
			    (infraAssignment.isUsedForWindows() && win)
	         || (infraAssignment.isUsedForLinux() && lin)
	         || (infraAssignment.isUsedForAix() && aix)
	         || (infraAssignment.isUsedForSolaris() && sol)
	         || (infraAssignment.isUsedForHpUx() && hpux)
	         || (infraAssignment.isUsedForZOS() && zos)
	         || (infraAssignment.isUsedForAS400() && as400)
	         ;

			if (!os_usage_ok) {
				continue;
			}
			if (networkId.equals(infraAssignment.getNetworkId())) {
				foundAssignment = infraAssignment;
				break;
			}
		}

		return foundAssignment;

	}

	/**
	 * Get the InfrastructureComponent configured for the given Network
	 * 
	 * @param networkId -
	 *            the Network for which the infrastructure component is configured
	 * @return - the InfraAssignmentData
	 */
	public static Collection<InfraAssignmentData> getInfrastructureAssignment(String networkId) {
		// Unlike getInfrastructureComponent, this ignores the OS and collects every entry for the
		// network. It returns null when there is no data or networkId is null, and an empty list
		// when nothing matches.
		Collection<InfraAssignmentData> infraList = new ArrayList<InfraAssignmentData>();
		// Unlike the other lookups, this goes through BaseConfigurationManager and so honours its
		// mock flag.
		ISystemProvisioningConfigData configData = BaseConfigurationManager.getInstance()
		              .getSystemProvisioningConfigData();
		if (configData.getInfrastructureAssignmentData() == null || networkId == null) {
			return null;
		}
		/* this part gets corresponding InfraStructureAssignment configuration for given networkId */
		for (InfraAssignmentData infraAssignment : configData.getInfrastructureAssignmentData()) {
			if (infraAssignment == null) {
				continue;
			}
			if (MiscUtil.equals(networkId, infraAssignment.getNetworkId())) {
				infraList.add(infraAssignment);
			}
		}
		return infraList;
	}
}
