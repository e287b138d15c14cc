package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.types.DBRole;
import com.sap.nw.lm.aci.engine.hostctrl.wsproxy.SAPHostControlInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handles information from HANA name server ini file
 * 
 */
public class HANANameServerIniFileUtil {

	/**
	 * Name of the landscape group that contains the roles of all landscape
	 * servers
	 */
	public static String GROUP_LANDSCAPE = "landscape";

	/** Name of the role individual entry in the landscape group */
	public static String ROLE_ACTIVE_MASTER = "active_master";

	/** Name of the role individual entry in the landscape group */
	public static String ROLE_MASTER = "master";
	/** Name of the role individual entry in the landscape group */
	public static String ROLE_WORKER = "worker";
	/** Name of the role individual entry in the landscape group */
	public static String ROLE_STANDBY = "standby";

	/**
	 * Prefix of the name of the role individual entry in the landscape group
	 * for every host- this is followed by the host name
	 */
	public static String ROLES_UNDERSCORE = "roles_";
	public static String SPACE_DELIMITER = " ";
	public static String COLON_DELIMITER = ":";

	/**
	 * Returns the first host of the active_master entry with any ":port" suffix removed, or null
	 * when the entry is absent. An empty value yields an empty string, which getRole treats like
	 * null.
	 */
	private static String getActiveMaster(Map<String, String> landscape) {
		String activeMasterHost = null;
		if (landscape.containsKey(ROLE_ACTIVE_MASTER)) {
			List<String> hostList = parseHosts(landscape.get(ROLE_ACTIVE_MASTER));
			if (hostList != null && hostList.size() > 0) {
				activeMasterHost = hostList.get(0);
			}
		}
		return activeMasterHost;
	}

	/**
	 * Requires the landscape group to be present. Takes the text after the first underscore of
	 * every key as a candidate host name, so "roles_hostA" gives "hostA". Keys such as
	 * "active_master" also yield a candidate. The first candidate in key iteration order that
	 * names the same host wins.
	 */
	public static String getInternalHostname(
			Map<String, Map<String, String>> iniFile, String hostname) {
		Map<String, String> landscape = iniFile
				.get(HANANameServerIniFileUtil.GROUP_LANDSCAPE);
		String internalHostname = null;
		// extract hostnames from role lines in ini file
		for (String key : landscape.keySet()) {
			if (key.indexOf('_') != -1) {
				internalHostname = key.substring(key.indexOf('_') + 1);
				if (NameResolutionUtil.isSameHostname(hostname,
						internalHostname)) {
					return internalHostname;
				}
			}
		}

		return null;
	}

	/**
	 * Retrieves current role for a given hostname - can be master/worker/standby
	 * 
	 * @param iniFile
	 *            HANA name server ini file for a Database instance
	 * @param hostname
	 *            complete hostname, physical hostname
	 * @return the active role of that host: "master", "worker" or "standby"
	 *         "null" if no role is being defined for the host - could be
	 *         directly in roles_<hostname> or as active_master
	 */
	public static String getRole(
			Map<String, Map<String, String>> iniFile, String hostname) {
		Map<String, String> landscape = iniFile.get(GROUP_LANDSCAPE);
		String sRole = null;
		String masterHost = null;
		String nonfqdnHostname = null;
		if (MiscUtil.nullOrEmpty(hostname)) {
			return null;
		}
		nonfqdnHostname = NameResolutionUtil
				.getNonQualifiedHostname(hostname);

		// The full name is tried before the short name, so an entry written with the exact name
		// given takes precedence.
		if (landscape.containsKey(ROLES_UNDERSCORE + hostname)
				|| landscape.containsKey(ROLES_UNDERSCORE + nonfqdnHostname)) {
			String sValue = landscape.get(ROLES_UNDERSCORE + hostname);
			if (sValue == null) {
				sValue = landscape.get(ROLES_UNDERSCORE + nonfqdnHostname);
			}
			if (sValue != null && sValue.length() > 0) {
				// check if the host is the active master which is returned
				// always as a hostname
				masterHost = getActiveMaster(landscape);
				/*
				 * if active master is empty, we will not be able to make the
				 * right decision here so go with the configured master.
				 * remember that we are already inside the if where the role at
				 * the host is set.
				 */
				if ((masterHost == null) || (masterHost.length() <= 0)) {
					masterHost = getConfiguredMaster(landscape);
				}
				// Compares short names case-insensitively. A host that is the master is reported
				// as "master" whatever its roles_ entry says; any other host gets its raw roles_
				// value.
				if (masterHost != null && NameResolutionUtil
						.getNonQualifiedHostname(masterHost)
						.equalsIgnoreCase(nonfqdnHostname)) {
					sRole = ROLE_MASTER;
				} else {
					sRole = sValue;
				}
			}
		}

		return sRole;
	}

	/**
	 * Retrieves the configured role of a host - can be master/worker/standby.
	 * 
	 * @param iniFile
	 *            HANA name server ini file for a Database instance
	 * @param hostname
	 *            the hostname to look up
	 * @return the configured role of that host, or null if none is configured
	 */
	public static String getConfigRole(
			Map<String, Map<String, String>> iniFile, String hostname) {
		// Precedence is master, then standby, then worker: a host listed in several entries gets
		// the first of these that matches.
		Map<String, String> landscape = iniFile.get(GROUP_LANDSCAPE);
		String sRole = null;
		String nonfqdnHostname = null;
		if (hostname == null || hostname.equals("")) {
			return null;
		}

		nonfqdnHostname = NameResolutionUtil
				.getNonQualifiedHostname(hostname);
		
		// check the config_role for whatever role information is there
		if (isConfiguredMaster(nonfqdnHostname, landscape)) {
			sRole = ROLE_MASTER;
		} else if (isConfiguredStandby(nonfqdnHostname, landscape)) {
			sRole = ROLE_STANDBY;
		} else if (isConfiguredWorker(nonfqdnHostname, landscape)) {
			sRole = ROLE_WORKER;
		}

		return sRole;
	}

	private static boolean isConfiguredWorker(String nonfqdnHostname,
			Map<String, String> landscape) {
		boolean rvalue = false;
		if (!isConfiguredMaster(nonfqdnHostname, landscape)) {
			/*
			 * a host configured as master is never reported as worker, even
			 * if it is also listed among the workers
			 */
			if (landscape.containsKey(ROLE_WORKER)) {
				List<String> hostList = parseHosts(landscape.get(ROLE_WORKER));
				for (String host : hostList) {
					if (nonfqdnHostname.equalsIgnoreCase(NameResolutionUtil
							.getNonQualifiedHostname(host))) {
						rvalue = true;
						break;
					}
				}
			}
		}
		return rvalue;
	}

	private static boolean isConfiguredStandby(String nonfqdnHostname,
			Map<String, String> landscape) {
		boolean rvalue = false;

		if (landscape.containsKey(ROLE_STANDBY)) {
			List<String> hostList = parseHosts(landscape.get(ROLE_STANDBY));
			for (String host : hostList) {
				if (nonfqdnHostname.equalsIgnoreCase(NameResolutionUtil
						.getNonQualifiedHostname(host))) {
					rvalue = true;
					break;
				}
			}
		}

		return rvalue;
	}

	/**
	 * Only the first host of the master entry counts as the configured master.
	 */
	private static boolean isConfiguredMaster(String nonfqdnHostname,
			Map<String, String> landscape) {
		boolean rvalue = false;
		if (landscape.containsKey(ROLE_MASTER)) {
			String configuredMaster = getConfiguredMaster(landscape);
			if (nonfqdnHostname.equalsIgnoreCase(NameResolutionUtil
					.getNonQualifiedHostname(configuredMaster))) {
				rvalue = true;
			}
		}
		return rvalue;
	}

	private static String getConfiguredMaster(Map<String, String> landscape) {
		String rvalue = null;

		List<String> hostList = landscape.get(ROLE_MASTER) == null ? null
				: parseHosts(landscape.get(ROLE_MASTER));
		if ((hostList != null) && (hostList.size() > 0)) {
			rvalue = hostList.get(0);
		}

		return rvalue;
	}

	/**
	 * Splits on single spaces and drops everything from the first colon, so "hostA:30001 hostB"
	 * gives [hostA, hostB]. Never returns null; consecutive spaces produce empty entries.
	 */
	private static List<String> parseHosts(String hostString) {
		String[] hostList = hostString.split(SPACE_DELIMITER);
		List<String> rvalueList = new ArrayList<String>();
		for (String host : hostList) {
			if (host.contains(COLON_DELIMITER)) {
				rvalueList.add(host.substring(0, host.indexOf(COLON_DELIMITER)));
			} else {
				rvalueList.add(host);
			}
		}
		return rvalueList;
	}

	public static String getLandscapeId(
			Map<String, Map<String, String>> nameServerIniFile) {
		// Returns null when the landscape group is missing.
		Map<String, String> landscape = nameServerIniFile.get("landscape");
		if (landscape != null) {
			return landscape.get("id");
		}
		return null;
	}

	/**
	 * Fills multiNodeProperties from the ini file. Throws EngineException when the config role is
	 * missing or is not a DBRole. On that path hdbLandscapeId and dbHostname have already been
	 * written, and dbRole too when the active role is valid.
	 */
	public static void parseIniFile(
			SAPHostControlInterface sapHostControl, String dbHost,
			String sid, Map<String, String> multiNodeProperties,
			Map<String, Map<String, String>> iniFile)
			throws EngineException {
		String landscapeId = getLandscapeId(iniFile);
		if (MiscUtil.notNullAndEmpty(landscapeId)) {
			multiNodeProperties.put(
					"hdbLandscapeId", landscapeId);
		}
		String internalHostname = HANANameServerIniFileUtil.getInternalHostname(
				iniFile, dbHost);
		if (MiscUtil.notNullAndEmpty(internalHostname)) {
			multiNodeProperties
					.put(
							"dbHostname",
							internalHostname);
			// The internal name replaces dbHost so that the role lookups below match the roles_
			// keys written with that name.
			dbHost = internalHostname;
		}
		String sRole = HANANameServerIniFileUtil.getRole(
				iniFile, dbHost);
		String sConfigRole = HANANameServerIniFileUtil
				.getConfigRole(iniFile, dbHost);
		if (MiscUtil.notNullAndEmpty(sRole)
				&& (DBRole.getDBRole(sRole) != null)) {
			multiNodeProperties.put("dbRole",
					DBRole.getDBRole(sRole).name());
		} else if (DBRole.getDBRole(sConfigRole) != null) { // if active role is empty or invalid set the config role into active role as default
			multiNodeProperties
					.put(
							"dbRole",
							DBRole.getDBRole(sConfigRole).name());
		}
	
		if (MiscUtil.notNullAndEmpty(sConfigRole)
				&& (DBRole.getDBRole(sConfigRole) != null)) {
			multiNodeProperties.put(
					"dbRoleConfig",
					DBRole.getDBRole(sConfigRole).name());
		} else {
			String errMsg = "Cannot retrieve config role information for host";
			throw new EngineException(errMsg);
		}
	}
}
