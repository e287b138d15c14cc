/*
 * Generic contract for reading and writing system and instance data held in five caller-chosen
 * types: a service, its mount entries, its virtual network addresses, fixed resource requirements
 * and inter-system dependencies. As in IResourceConverter, sub-objects come from create... methods
 * and are filled through setters, and a service's collections are read and replaced whole.
 * Extending IExtendedServiceConstants gives implementations its key strings unqualified. Besides
 * plain fields, a service carries several maps and property sets, a dirty flag, and helpers that
 * build service ids from their parts.
 */
package com.sap.nw.lm.aci.engine.api.data.converter;

import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperty;
import com.sap.nw.lm.aci.engine.base.api.util.SecureProperties;

import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The type parameters are, in order: service, mount data, virtual address, fixed requirement and
 * inter-system dependency. Implementations must bind them in that same order.
 */
public interface IServiceConverter<SERVICE, MOUNTDATA, VIRTNETADDR, FXD_RESRC_REQ, INTERSYS_DEPENDENCY>
		extends IExtendedServiceConstants {

	static final String CUSTOM_PREFIX = "Z_";

	public abstract SERVICE createService(String sid);

	public abstract String getServiceId(SERVICE service);

	public abstract boolean isAcManaged(SERVICE service);

	public abstract void setAcManaged(SERVICE service, boolean acManaged);

	public abstract boolean isAcOperational(SERVICE service);

	public abstract void setAcOperational(SERVICE service, boolean acOperational);

	public abstract boolean isAdaptiveInstalled(SERVICE service);

	public abstract void setAdaptiveInstalled(SERVICE service,
			boolean adaptiveInstalled);

	public abstract boolean isAutoDIPed(SERVICE service);

	public abstract void setAutoDIPed(SERVICE service, boolean autoDIPed);

	public abstract boolean isAutoMounted(SERVICE service);

	public abstract void setAutoMounted(SERVICE service, boolean autoMounted);

	public abstract Collection<FXD_RESRC_REQ> getFixedResourceRequirement(
			SERVICE service);

	public abstract String getResourceSapsReq(SERVICE service);

	public abstract String getResourceMemoryReq(SERVICE service);

	/**
	 * memReq comes before sapsReq, and both are Integer, so swapping them still compiles. Integer
	 * rather than int also lets a caller pass null. The matching getters return both values as
	 * String.
	 */
	public abstract void setComputerSystemRequirements(SERVICE service,
			Collection<FXD_RESRC_REQ> resourceRequirements, Integer memReq,
			Integer sapsReq);

	/**
	 * The additional database properties are handled as a java.util.Properties object, rather than
	 * as a map like the extended attributes.
	 */
	public abstract Properties getDbAdditionalProperties(SERVICE service);

	public abstract void setDbAdditionalProperties(SERVICE service,
			Properties dbAdditionalProperties);

	public abstract String getDbName(SERVICE service);

	public abstract void setDbName(SERVICE service, String dbName);

	public abstract String getDbType(SERVICE service);

	public abstract void setDbType(SERVICE service, String dbType);

	public abstract String getDbInstanceName(SERVICE service);

	public abstract void setDbInstanceName(SERVICE service, String dbInstanceName);

	public abstract String getDescription(SERVICE service);

	public abstract void setDescription(SERVICE service, String description);

	public abstract String getDisplayName(SERVICE service);

	public abstract void setDisplayName(SERVICE service, String displayName);

	public abstract String getInstallationHostname(SERVICE service);

	public abstract void setInstallationHostname(SERVICE service,
			String installationHostname);

	public abstract String getServiceRelease(SERVICE service);

	public abstract void setServiceRelease(SERVICE service, String serviceRelease);

	public abstract String getProfilePath(SERVICE service);

	public abstract void setProfilePath(SERVICE service, String profilePath);

	public abstract boolean isSystem(SERVICE service);

	public abstract void setSystem(SERVICE service, boolean system);

	public abstract String getSystemId(SERVICE service);

	public abstract void setSystemId(SERVICE service, String systemId);

	public abstract String getSystemNumber(SERVICE service);

	public abstract void setSystemNumber(SERVICE service, String systemNumber);

	public abstract String getServiceClass(SERVICE service);

	public abstract String getServiceType(SERVICE service);

	/**
	 * The setter takes two strings, serviceType and addType, but getServiceType returns one.
	 * getServiceClass has no setter in this interface.
	 */
	public abstract void setServiceType(SERVICE service, String serviceType,
			String addType);

	public abstract String getCustomServiceName(SERVICE service);

	public abstract void setCustomServiceName(SERVICE service,
			String customServiceName);

	public abstract Collection<MOUNTDATA> getAllMountData(SERVICE service);

	public abstract void setAllMountData(SERVICE service,
			Collection<MOUNTDATA> mountData);

	public abstract Collection<VIRTNETADDR> getAllVirtualNetworkAddress(
			SERVICE service);

	public abstract void setAllVirtualNetworkAddress(SERVICE service,
			Collection<VIRTNETADDR> virtualNetworkAddresses);

	/**
	 * There are two parent getters, getParentSystemId and getParentId, but only one setter,
	 * setParentId.
	 */
	public abstract String getParentSystemId(SERVICE service);

	public abstract void setParentId(SERVICE service, String parentId);

	public abstract String getParentId(SERVICE service);

	public abstract Map<String, String> getCustomServiceConstraints(
			SERVICE service);

	public abstract void setCustomServiceConstraints(SERVICE service,
			Map<String, String> customServiceConstraints);

	/**
	 * The mount order number is fixed when the object is created, because there is no setter for
	 * it.
	 */
	public abstract MOUNTDATA createMountData(int mountOrderNumber);

	public abstract int getMountOrderNumber(MOUNTDATA mountData);

	public abstract void setFsType(MOUNTDATA mountData, String fsType);

	public abstract String getFsType(MOUNTDATA mountData);

	public abstract String getLocalPath(MOUNTDATA mountData);

	public abstract void setLocalPath(MOUNTDATA mountData, String localPath);

	public abstract String getMountOptions(MOUNTDATA mountData);

	public abstract void setMountOptions(MOUNTDATA mountData, String mountOptions);

	public abstract String getFirstMountOptions(MOUNTDATA mountData);

	public abstract void setFirstMountOptions(MOUNTDATA mountData,
			String firstMountOptions);

	public abstract String getRemotePath(MOUNTDATA mountData);

	public abstract void setRemotePath(MOUNTDATA mountData, String remotePath);

	public abstract void setStorageType(MOUNTDATA mountData, String storageType);

	
	public abstract String getStorageType(MOUNTDATA mountData);
	
	public abstract void setVendor(MOUNTDATA mountData, String vendor);

	public abstract String getVendor(MOUNTDATA mountData);

	public abstract int getMountUsageDbValue(MOUNTDATA mountData);

	/**
	 * Usage is exchanged as a plain int in both directions. getMountUsageDbValue returns the same
	 * kind of value that setMountUsage accepts.
	 */
	public abstract void setMountUsage(MOUNTDATA mountData, int usageValue);

	public abstract Collection<INTERSYS_DEPENDENCY> getInterSystemDependency(
			SERVICE service);

	public abstract void setInterSystemDependency(SERVICE service,
			Collection<INTERSYS_DEPENDENCY> dependencies);

	/**
	 * A dependency is built only from its collection of detail strings, and getDependencyDetails
	 * returns that collection again.
	 */
	public abstract Collection<String> getDependencyDetails(
			INTERSYS_DEPENDENCY dependency);

	public abstract INTERSYS_DEPENDENCY createISDObject(
			Collection<String> dependencyDetails);

	/**
	 * Only the id is fixed at creation. The address, primary flag, host type (an int) and network
	 * id are set afterwards.
	 */
	public abstract VIRTNETADDR createVirtualNetworkAddress(String id);

	public abstract String getVirtualNetworkAddressId(
			VIRTNETADDR virtualNetworkAddress);

	public abstract void setAddress(VIRTNETADDR virtualNetworkAddress,
			String address);

	public abstract String getAddress(VIRTNETADDR virtualNetworkAddress);

	public abstract void setPrimaryAddress(VIRTNETADDR virtualNetworkAddress,
			boolean primary);

	public abstract boolean isPrimary(VIRTNETADDR virtualNetworkAddress);

	public abstract int getVHostType(VIRTNETADDR virtualNetworkAddress);

	public abstract void setVHostType(VIRTNETADDR virtualNetworkAddress,
			int vHostType);
	
	public abstract void setNetworkId(VIRTNETADDR virtualNetworkAddress, String networkId);
	
	public abstract String getNetworkId(VIRTNETADDR virtualNetworkAddress);

	/**
	 * The address space is an int here, while IResourceConverter exchanges the host's OS address
	 * space as a String. Comparing the two therefore needs a conversion.
	 */
	public abstract FXD_RESRC_REQ createFixedRequirements(
			String cpuArchitecture, String operatingSystem,
			String operatingSystemRelease, int addressSpace);

	public abstract String getCPUArchitecture(FXD_RESRC_REQ requirement);

	public abstract String getOperatingSystem(FXD_RESRC_REQ requirement);

	public abstract int getOperatingSystemAddressSpace(
			FXD_RESRC_REQ requirement);

	public abstract String getOperatingSystemRelease(FXD_RESRC_REQ requirement);

	public abstract boolean isInstalledAsLocalhost(SERVICE service);

	public abstract void setInstalledAsLocalhost(SERVICE service,
			boolean localhostInstalled);

	/**
	 * All three diagnostics agent values are set together in one call and read back through the
	 * three separate getters below.
	 */
	public abstract void setDiagnosticsAgentConfig(SERVICE service, String sid,
			String sysNo, String instProfPath);

	public abstract String getDiagnosticsAgentSid(SERVICE service);

	public abstract String getDiagnosticsAgentSysNo(SERVICE service);

	public abstract String getDiagnosticsAgentInstProfPath(SERVICE service);
	
	/**
	 * The getters return SecureProperties, while the setters accept plain Properties. Internal and
	 * custom properties are kept as separate sets.
	 */
	public abstract SecureProperties getSecureInternalProperties(SERVICE service);
	
	public abstract SecureProperties getSecureCustomProperties(SERVICE service);
	
	public abstract void setSecureInternalProperties(SERVICE service, Properties internalProperties);

	public abstract void setSecureCustomProperties(SERVICE service, Properties customProperties);
	
	public abstract Map<String, Collection<String>> getCustomDependency(SERVICE service);
	
	/**
	 * This takes an existing SecureProperties together with new plain Properties and returns a
	 * SecureProperties result.
	 */
	public abstract SecureProperties updateAllSecureProperties(SERVICE service, SecureProperties secureProperties, Properties properties);
	
	public abstract void setCustomDependency(SERVICE service, Map<String, Collection<String> > customDependency);	
	
	/**
	 * Insecure custom properties are a collection of ICustomProperty objects, separate from the
	 * secure custom properties above.
	 */
	public abstract void setInsecureCustomProperties(SERVICE service, Collection<ICustomProperty> customProperties);
	
	public abstract Collection<ICustomProperty> getInsecureCustomProperties(SERVICE service);
	
	public abstract void setAllChildServices(SERVICE service, Collection<SERVICE> childServices);
	
	/**
	 * Unlike setAllChildServices, this works across many services at once, using a map from a
	 * String key to collections of services.
	 */
	public abstract void setChildServicesForEachParentSystem(Collection<SERVICE> services, Map<String, Collection<SERVICE>> childServicesByParentSystem);

	public abstract void setExtendedAttributes(SERVICE service, Map<String, String> extendedAttributes);

	public abstract void setProfileParameters(SERVICE service, Map<String, String> profileParameters);
	
	public abstract void setSystemCopy(SERVICE service, Map<String, String> systemCopyParameters);
	
	public abstract Map<String, String> getExtendedAttributes(SERVICE service);
	
	public abstract Map<String, String> getProfileParameters(SERVICE service);
	
	public abstract Map<String, String> getSystemCopyParameters(SERVICE service);

	/**
	 * Methods in an interface are implicitly abstract, even where the keyword is left out. Neither
	 * of these two takes a service, so the ignored-hostname setting belongs to the converter
	 * instance.
	 */
	public boolean isUsesIgnoredHostnames();

	public void setIgnoredHostnames(Set<String> hostnames);

	/**
	 * isDirty and resetDirtyFlag work as a pair on one service. resetDirtyFlag clears what isDirty
	 * reports.
	 */
	public abstract boolean isDirty(SERVICE service);

	public abstract void resetDirtyFlag(SERVICE service);

	
	/**
	 * These build ids only from the strings they are given: the SID and number for a system, plus
	 * a hostname for an instance, and the type, schema, instance and hostname for a database
	 * instance.
	 */
	public abstract String constructServiceIdForSAPSystem(String sid, String sysNo);

	public abstract String constructServiceIdForSAPInstance(String sid, String instNo, String hostname);

	public abstract String constructServiceIdForDatabaseInstance(String dbType, String dbSchema, String dbInstance, String hostname);
	
	public abstract String getServiceClassForSldClassName(String sldClassName);

	/**
	 * The caller supplies defaultSubType as the value to fall back on for the given SLD class
	 * name.
	 */
	public abstract String getServiceSubTypeForSldClassName(String sldClassName, String defaultSubType);

	/**
	 * This has the same signature as IResourceConverter.setAvailablePoolList, so a class
	 * implementing both interfaces provides one method that serves both.
	 */
	public abstract void setAvailablePoolList(Set<String> availablePools);
}
