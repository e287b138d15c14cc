/*
 * Keeps release configurations, stored as property sheets under DIP/ReleaseConfiguration, and
 * answers which ones fit a provisioning request. Reads go through getAllReleaseConfigurations,
 * which builds one object per sheet, drops ignored entries and, without an enterprise license,
 * system-copy entries, then sorts. The getAllSuitable methods filter that result further, and the
 * checkFor methods only test it for emptiness. storeReleaseConfigurations replaces the whole
 * stored set: it deletes entries no longer listed, then writes the rest, each batch under its own
 * change-log header that ends SUCCESSFUL or FAILED. A static map links provisioning types to
 * repository types.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogHeader;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogHeader.Action;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogHeader.Status;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IAceLogger;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IAceLogger.ClogAffectedObjectType;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableChangeLogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableLogHeader;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.VersionValidationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.config.ConfigurationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.exception.AceLogException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.ace.AceLogManager;
import com.sap.nw.lm.aci.engine.base.security.authorization.AuthorizationUtility;
import com.sap.nw.lm.aci.engine.base.types.DbTypeForSAP;
import com.sap.tc.vcm.base.eventing.api.IComponentIdentification;
import com.sap.tc.vcm.base.eventing.api.ISituation.SituationName;
import com.sap.tc.vcm.base.repository.api.IRepository;
import com.sap.tc.vcm.base.repository.api.IRepository.RepositoryTypes;
import com.sap.tc.vcm.base.util.LicenseCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * This class is used to manage the Release Configurations.
 * 
 * 
 */
public class ReleaseConfigurationManager {

	/**
	 * Single shared instance. The constructor is private and the instance has no fields of its
	 * own, so instance methods work on the configuration store and the static map.
	 */
	private static final ReleaseConfigurationManager INSTANCE = new ReleaseConfigurationManager();

	/**
	 * Declared before the static block that fills it, because static initializers run in textual
	 * order.
	 */
	private static final Map<String, RepositoryTypes> mapReleaseConfigurationTypeToRepositoryType =
			new HashMap<String, IRepository.RepositoryTypes>();

	static {
		// register the base release configuration to repository type known by the VCAE
		registerRepositoryType("PROVISIONING_TYPE_RKS", RepositoryTypes.RKS);
		registerRepositoryType("PROVISIONING_TYPE_DA", RepositoryTypes.DA);
		registerRepositoryType("PROVISIONING_TYPE_SYSTEM_COPY", RepositoryTypes.SC);
		registerRepositoryType("PROVISIONING_TYPE_DIP", RepositoryTypes.DI);
	}
	private ReleaseConfigurationManager() {
	}

	public static ReleaseConfigurationManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Get all Release Configurations
	 * 
	 * @return all valid Release Configurations
	 * @throws EngineBaseException
	 */
	public ArrayList<ReleaseConfiguration> getAllReleaseConfigurations() throws EngineBaseException {
		// A null type disables the type filter, so this returns every configuration that passes
		// the ignore and license checks.
		return getAllReleaseConfigurations(null);
	}

	/**
	 * @param osType
	 * @throws EngineBaseException
	 */
	public boolean checkForValidDAReleaseConfig(String osType) throws EngineBaseException {
		// True when at least one DA configuration matches the OS type and has an installation
		// master path.
		boolean validRelConfFound = false;
		List<ReleaseConfiguration> releaseConfigurations = getAllSuitableReleaseConfigurationsForDAProv(osType);
		 if (!releaseConfigurations.isEmpty()) {
			 validRelConfFound=true;
		 }
		return validRelConfFound;
	}
	
	/**
	 * @param osType
	 * @param releaseVersion
	 * @throws EngineBaseException
	 */
	public boolean checkForValidASReleaseConfig(String releaseVersion,
			String osType) throws EngineBaseException {

		boolean validRelConfFound = false;
		// True when the application server filter in getAllSuitableReleaseConfigurationsForASProv
		// finds at least one match.
		List<ReleaseConfiguration> releaseConfigurations = getAllSuitableReleaseConfigurationsForASProv(
				releaseVersion, osType);
		if (!releaseConfigurations.isEmpty()) {
			validRelConfFound = true;
		}
		return validRelConfFound;
	}

	/**
	 * @param osType
	 * @param releaseVersion
	 * @throws EngineBaseException
	 */
	public boolean checkForValidSCReleaseConfig(String releaseVersion, String osType) throws EngineBaseException {
		boolean validRelConfFound = false;
		// True when the system-copy filter in getAllSuitableReleaseConfigurationsForSProv finds at
		// least one match.
		List<ReleaseConfiguration> releaseConfigurations = getAllSuitableReleaseConfigurationsForSProv(releaseVersion, osType);
		 if (!releaseConfigurations.isEmpty()) {
			 validRelConfFound=true;
		 }
		return validRelConfFound;
	}
	
	/**
	 * Get all Release Configurations of provisioningType
	 * 
	 * @return all valid Release Configurations
	 * @throws EngineBaseException
	 */
	public ArrayList<ReleaseConfiguration> getAllReleaseConfigurations(String provisioningType) throws EngineBaseException {
		ArrayList<ReleaseConfiguration> result = new ArrayList<ReleaseConfiguration>();
		// Each property sheet under this configuration path describes one release configuration.
		Collection<Properties> propertySheets = ConfigurationUtil.getAllProperties("DIP/ReleaseConfiguration");
		// A null or empty collection of sheets gives an empty list.
		if (MiscUtil.notNullAndEmpty(propertySheets)) {
			for (Properties props : propertySheets) {
				if (props == null)
					continue;

				ReleaseConfiguration relConf = null;
				// The subtype is chosen by the type property, but only when the sheet also has a
				// non-empty fRepositoryID. Otherwise, or for an unknown type, a plain
				// ReleaseConfiguration is built. For example, type PROVISIONING_TYPE_DA without a
				// repository ID becomes a plain ReleaseConfiguration.
				if (MiscUtil.equals("PROVISIONING_TYPE_RKS", props.getProperty("type"))
						&& MiscUtil.notNullAndEmpty(props.getProperty("fRepositoryID"))) {
					relConf = new RKSDiscoverableReleaseConfiguration(props);
				} else if (MiscUtil.equals("PROVISIONING_TYPE_DA", props.getProperty("type"))
						&& MiscUtil.notNullAndEmpty(props.getProperty("fRepositoryID"))) {
					relConf = new DADiscoverableReleaseConfiguration(props);
				} else if (MiscUtil.equals("PROVISIONING_TYPE_SYSTEM_COPY", props.getProperty("type"))
						&& MiscUtil.notNullAndEmpty(props.getProperty("fRepositoryID"))) {
							relConf = new SCDiscoverableReleaseConfiguration(props);
				} else if (MiscUtil.equals("PROVISIONING_TYPE_DIP", props.getProperty("type"))
						&& MiscUtil.notNullAndEmpty(props.getProperty("fRepositoryID"))) {
					relConf = new DIDiscoverableReleaseConfiguration(props);
				} else {
					relConf = new ReleaseConfiguration(props);
				}
				// Ignored configurations are always dropped; system-copy configurations are
				// dropped unless an enterprise license is present.
				if(relConf.isIgnored() || ( !LicenseCheck.hasEnterpriseLicense() && relConf.isTypeSystemCopy()) )
					continue;
				if(provisioningType != null && !relConf.isType(provisioningType))
					continue;
				
				result.add(relConf);
			}
		}
		// Sorting uses the natural ordering of ReleaseConfiguration, so every getAll method of
		// this class returns its list in that order.
		Collections.sort(result);
		return result;
	}
	
	/**
	 * Get Specified Release Configurations
	 * 
	 * @return all valid Release Configurations
	 * @throws EngineException
	 */
	public ArrayList<ReleaseConfiguration> getAllReleaseConfigurations(String provisioningType, String pName) throws EngineException {
		ArrayList<ReleaseConfiguration> result = new ArrayList<ReleaseConfiguration>();
		Collection<Properties> propertySheets;
		try {
			propertySheets = ConfigurationUtil.getAllProperties("DIP/ReleaseConfiguration");
		} catch (EngineBaseException e) {
			// Unlike the one-argument form, a failure reading the configuration store surfaces
			// here as EngineException.
			throw new EngineException(e);
		}
		if (MiscUtil.notNullAndEmpty(propertySheets)) {
			for (Properties props : propertySheets) {
				if (props == null)
					continue;

				ReleaseConfiguration relConf = null; 
				// Here any sheet with a repository ID becomes an
				// RKSDiscoverableReleaseConfiguration, whatever its type property says.
				if (MiscUtil.notNullAndEmpty(props.getProperty("fRepositoryID"))) {
					relConf = new RKSDiscoverableReleaseConfiguration(props);
				} else {
					relConf = new ReleaseConfiguration(props);
				}
				if(relConf.isIgnored() || ( !LicenseCheck.hasEnterpriseLicense() && relConf.isTypeSystemCopy()) )
					continue;
				// The name filter applies only together with a type. When provisioningType is
				// null, pName is not checked and every remaining configuration is kept. When a
				// type is given, both the type and the name must match.
				if(provisioningType != null && (!relConf.isType(provisioningType) || !MiscUtil.equals(relConf.getName(), pName)))
					continue;

				result.add(relConf);
			}
		}
		Collections.sort(result);
		return result;
	}

	/**
	 * @param pOsType
	 * @param pArch
	 * @param pAdressSpace
	 * @param pDBType
	 * @param isUNICODE
	 * @param pCurrentKernelRelease
	 * @throws EngineBaseException
	 */
	public List<ReleaseConfiguration> getAllSuitableReleaseConfigurationsForRKS(String pOsType, String pArch, String pAdressSpace,
			String pDBType, String isUNICODE, String pCurrentKernelRelease) throws EngineBaseException {

		// A null kernel release uses -1 as a marker that turns the downgrade check off. A
		// non-numeric value makes Integer.valueOf throw NumberFormatException.
		int currentRelease = pCurrentKernelRelease == null ? -1 : Integer.valueOf(pCurrentKernelRelease);
		List<ReleaseConfiguration> result = new ArrayList<ReleaseConfiguration>();
		List<ReleaseConfiguration> releaseConfigurations = getAllReleaseConfigurations("PROVISIONING_TYPE_RKS");
		int updateRelease = -1;

		for (ReleaseConfiguration relConf : releaseConfigurations) {
			if(currentRelease != -1){
				String kernelRelease = relConf.getKernelRelease();
				// Only the number before the first dash counts: "720-2" gives 720, and "721" stays
				// 721. The parse runs only when a current release was given.
				String updateReleaseAsString = kernelRelease.indexOf('-') < 0 ? kernelRelease : kernelRelease.substring(0, kernelRelease.indexOf('-')); //get the number before the dash.
				updateRelease = Integer.valueOf(updateReleaseAsString);
			}
			// A filter argument left null is skipped. Strings are compared ignoring case, while
			// database types are compared after both sides pass through DbTypeForSAP.getDbType. A
			// configuration is dropped if any given criterion differs.
			if ((pOsType != null && !MiscUtil.equalsIgnoreCase(relConf.getOsType(), pOsType)) ||
					(pDBType != null && !DbTypeForSAP.equals(DbTypeForSAP.getDbType(pDBType), DbTypeForSAP.getDbType(relConf.getDbType()))) ||
					(pArch != null && !MiscUtil.equalsIgnoreCase(relConf.getOSArch(), pArch)) ||
					(pAdressSpace != null && !MiscUtil.equalsIgnoreCase(relConf.getAdressSpace(), pAdressSpace)) ||
					(isUNICODE != null && !MiscUtil.equalsIgnoreCase(relConf.getIsUnicode(), isUNICODE)) ||
					(currentRelease != -1 && updateRelease != -1 && updateRelaseNotAllowed(currentRelease, updateRelease))) {
				
				// Example of the release check: current release 721 and configuration 720-2 give
				// 721 > 720, so the configuration is skipped, while a 722 configuration is kept.
				continue;
			}
			result.add(relConf);
		}
		Collections.sort(result);
		return result;
	}

  /**
   * True when the configuration's kernel release is lower than the current one; an equal release
   * is allowed.
   */
  private boolean updateRelaseNotAllowed(int currentRelease, int updateRelease) {
    return currentRelease > updateRelease;
  }

	/**
	 * Returns system-copy configurations for the OS type that have an installation master path and
	 * fit releaseVersion. A configuration fits if its type equals releaseVersion ignoring case. It
	 * also fits if its version is "7.0x" and VersionValidationUtil.is7XX(releaseVersion) is false,
	 * or if its version is "7.X" and that call is true.
	 */
	public List<ReleaseConfiguration> getAllSuitableReleaseConfigurationsForSProv(String releaseVersion, String osType)
			throws EngineBaseException {

		List<ReleaseConfiguration> result = new ArrayList<ReleaseConfiguration>();
		List<ReleaseConfiguration> releaseConfigurations = getAllReleaseConfigurations("PROVISIONING_TYPE_SYSTEM_COPY");

		for (ReleaseConfiguration relConf : releaseConfigurations) {
 
			if (MiscUtil.equalsIgnoreCase(relConf.getOsType(), osType)
					&& (!MiscUtil.nullOrEmpty(relConf.getInstMasterPath()))	&& 
					( MiscUtil.equalsIgnoreCase(relConf.getType(), releaseVersion) || 
					( "7.0x".equals(relConf.getVersion())&& !VersionValidationUtil.is7XX(releaseVersion) )  
					|| ( "7.X".equals(relConf.getVersion()) && VersionValidationUtil.is7XX(releaseVersion) ) ) ) {

				result.add(relConf);
			}
		}

		Collections.sort(result);
		return result;
	}

	/**
	 * @param releaseVersion
	 * @param osType
	 * @throws EngineBaseException
	 */
	public List<ReleaseConfiguration> getAllSuitableReleaseConfigurationsForASProv(String releaseVersion,
			String osType) throws EngineBaseException {
		List<ReleaseConfiguration> result = new ArrayList<ReleaseConfiguration>();
		List<ReleaseConfiguration> releaseConfigurations = getAllReleaseConfigurations("PROVISIONING_TYPE_DIP");
		
		for (ReleaseConfiguration relConf : releaseConfigurations) {
			
			if ( MiscUtil.equalsIgnoreCase(relConf.getOsType(), osType) ) {
			
				// Only an exact version match counts: compareVersions must return 0, so a newer or
				// older configuration is not offered.
				if (VersionValidationUtil.compareVersions(relConf.getVersion(), releaseVersion) == 0
					&& !MiscUtil.nullOrEmpty(relConf.getInstMasterPath())) {
					result.add(relConf);
				}
			}
		}

		Collections.sort(result);
		return result;
	}

	public List<ReleaseConfiguration> getAllSuitableReleaseConfigurationsForApplianceProv(String releaseVersion,
			String osType) throws EngineBaseException {
		List<ReleaseConfiguration> result = new ArrayList<ReleaseConfiguration>();
		List<ReleaseConfiguration> releaseConfigurations = getAllReleaseConfigurations("PROVISIONING_TYPE_SOFTWARE_APPLIANCE_PROVISIONING");
		for (ReleaseConfiguration relConf : releaseConfigurations) {
			// Same version rule as for system copy, but without the match on type: "7.0x"
			// configurations serve releases that are not 7XX, and "7.X" configurations serve 7XX
			// releases.
			if (!MiscUtil.nullOrEmpty(relConf.getInstMasterPath())
					&& MiscUtil.equalsIgnoreCase(relConf.getOsType(), osType) 
					&&  ( ( "7.0x".equals(relConf.getVersion())&& !VersionValidationUtil.is7XX(releaseVersion) )  
					|| ( "7.X".equals(relConf.getVersion()) && VersionValidationUtil.is7XX(releaseVersion) ) ) ) {
				result.add(relConf);
			}
		}
		Collections.sort(result);
		return result;
	}
	

	public List<ReleaseConfiguration> getAllSuitableReleaseConfigurationsForDAProv(String osType) throws EngineBaseException {
		List<ReleaseConfiguration> result = new ArrayList<ReleaseConfiguration>();
		List<ReleaseConfiguration> releaseConfigurations = getAllReleaseConfigurations("PROVISIONING_TYPE_DA");
		for (ReleaseConfiguration relConf : releaseConfigurations) {

			if ( MiscUtil.equalsIgnoreCase(relConf.getOsType(), osType) && !MiscUtil.nullOrEmpty(relConf.getInstMasterPath()) ) {
	
				// A missing version is set to 7.31 on the returned object only.
				// getAllReleaseConfigurations builds new objects on each call, so the stored sheet
				// is not changed.
				if(MiscUtil.nullOrEmpty(relConf.getVersion())){
					relConf.setVersion("7.31");
				}
				result.add(relConf);
			}
		}
		Collections.sort(result);
		return result;
	}

	public ReleaseConfiguration getReleaseConfigurationById(String releaseId) throws EngineBaseException {
		// Always builds a plain ReleaseConfiguration, never a repository-backed subtype, and
		// returns null when no sheet exists for this ID.
		Properties props = ConfigurationUtil.getProperties("DIP/ReleaseConfiguration", releaseId);
		if (props != null) {
			return new ReleaseConfiguration(props);
		}
		return null;
	}

	public ReleaseConfiguration createReleaseConfiguration() {
		// The new configuration is not stored until it is passed to addUpdateReleaseConfigurations
		// or storeReleaseConfigurations.
		return new ReleaseConfiguration();
	}

	public ReleaseConfiguration createReleaseConfigurationFromImport(Properties props) {
		return ReleaseConfiguration.createReleaseConfigurationFromImport(props);
	}

	public void storeReleaseConfigurations(List<ReleaseConfiguration> relConfs, String changeId) throws EngineBaseException {
		ArrayList<ReleaseConfiguration> addUpdateList = new ArrayList<ReleaseConfiguration>();
		// Starts from all currently visible configurations. Ignored ones, and system-copy ones
		// without an enterprise license, are not in this list, so they are never deleted here.
		ArrayList<ReleaseConfiguration> deleteList = getAllReleaseConfigurations();
		for (ReleaseConfiguration rc : relConfs) {
			// List.remove matches by equals, so a stored configuration that equals a given one is
			// kept. Example: stored A, B and C with given B and D deletes A and C, then writes B
			// and D.
			deleteList.remove(rc);
			addUpdateList.add(rc);
		}

		// Deletions run first, each batch under its own log header. An exception in the delete
		// batch stops before any write happens.
		if (MiscUtil.notNullAndEmpty(deleteList)) {
			deleteReleaseConfigurations(deleteList, changeId);
		}
		if (MiscUtil.notNullAndEmpty(addUpdateList)) {
			addUpdateReleaseConfigurations(addUpdateList, changeId);
		}
	}

	public void addUpdateReleaseConfigurations(List<ReleaseConfiguration> relConfs, String changeId) throws EngineBaseException {

		// One change-log header per call, created with status INITIAL.
		IMutableLogHeader logHeader = insertLogHeader(changeId);
		for (ReleaseConfiguration relConf : relConfs) {
			try {
				// Writing under the configuration's ID overwrites an existing entry, and the
				// detail is logged as INSERT for both new and updated entries.
				ConfigurationUtil.setProperties("DIP/ReleaseConfiguration", relConf.getId(), null, relConf.toProperties());
				insertLogDetail(logHeader, relConf, SituationName.INSERT);
			} catch (EngineBaseException e) {
				// The first failure marks the header FAILED and rethrows, and configurations
				// written earlier in the loop stay stored.
				updateLogHeader(logHeader, Status.FAILED);
				throw e;
			}
		}
		updateLogHeader(logHeader, Status.SUCCESSFUL);
	}

	public static synchronized void registerRepositoryType(String pReleaseConfigurationType, RepositoryTypes pRepoType) {
		// A later registration for the same provisioning type replaces the earlier repository
		// type.
		mapReleaseConfigurationTypeToRepositoryType.put(pReleaseConfigurationType, pRepoType);
	}

	public static synchronized RepositoryTypes getRegisterRepositoryType(String pReleaseConfigurationType) {
		// Returns null for a provisioning type that was never registered.
		return mapReleaseConfigurationTypeToRepositoryType.get(pReleaseConfigurationType);
	}

	public Collection<RepositoryTypes> getKnownRepositoryTypes() {
		// A read-only view of the map's values, not a copy, so later registrations show through
		// it. A repository type mapped from two provisioning types appears twice.
		return Collections.unmodifiableCollection(mapReleaseConfigurationTypeToRepositoryType.values());
	}

	public void deleteReleaseConfigurations(List<ReleaseConfiguration> relConfs, String changeId) throws EngineBaseException {

		IMutableLogHeader logHeader = insertLogHeader(changeId);
		for (ReleaseConfiguration relConf : relConfs) {
			try {
				// Removes every property stored under the configuration's ID. A failure marks the
				// header FAILED and stops the loop, and earlier deletions stay in place.
				ConfigurationUtil.removeAllProperties("DIP/ReleaseConfiguration", relConf.getId());
				insertLogDetail(logHeader, relConf, SituationName.DELETE);
			} catch (EngineBaseException e) {
				updateLogHeader(logHeader, Status.FAILED);
				throw e;
			}
		}
		updateLogHeader(logHeader, Status.SUCCESSFUL);
	}

	private void updateLogHeader(IMutableLogHeader logHeader, ILogHeader.Status status) throws EngineBaseException {
		IAceLogger logger = AceLogManager.getInstance().getLoggerInstance();
		// The status is set on the passed header object before it is persisted, so the object
		// changes even if the logger update fails.
		logHeader.setStatus(status);
		try {
			logger.updateLogHeader(logHeader);
		} catch (AceLogException e) {
			throw new EngineBaseException(e);
		}
	}

	private IMutableLogHeader insertLogHeader(String changeId) throws EngineBaseException {
		IAceLogger logger = AceLogManager.getInstance().getLoggerInstance();
		try {
			// The header gets a fresh key from the logger and the same timestamp for start and
			// end. The change ID links it to the details written by insertLogDetail.
			int headerKey = logger.getNextHeaderKey();
			long ts = System.currentTimeMillis();
			String user = AuthorizationUtility.getCurrentUsername();

			IMutableLogHeader logHeader =
					logger.getAceLogFactory().createMutableLogHeader(headerKey, ts, ts, user, Action.CHANGELOG,
							IComponentIdentification.ComponentType.PROVISIONING.toString(), "Settings", Status.INITIAL, "0",
							"N/A", changeId);
			logger.insertLogHeader(logHeader);
			return logHeader;
		} catch (AceLogException e) {
			throw new EngineBaseException(e);
		}
	}

	private void insertLogDetail(ILogHeader logHeader, ReleaseConfiguration config, SituationName situation)
			throws EngineBaseException {
		IAceLogger logger = AceLogManager.getInstance().getLoggerInstance();
		long ts = System.currentTimeMillis();
		try {
			// Each detail points to its header by key and change ID, and names the configuration
			// by its name, not its ID.
			IMutableChangeLogDetail logDetail =
					logger.getAceLogFactory().createMutableChangeLogDetail(logHeader.getHeaderKey(), ts, situation.toString(),
							ClogAffectedObjectType.SETUP.toString(), config.getName(), logHeader.getChangeId());
			logger.insertChangeLogDetail(logDetail);
		} catch (AceLogException e) {
			throw new EngineBaseException(e);
		}
	}
}
