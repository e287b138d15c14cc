/*
 * Holds plain in-memory landscape objects: services with mounts, virtual hosts, fixed requirements
 * and dependencies, and hosts with network cards and networks. It also holds two converters that
 * implement the store's generic converter interfaces over these types. Objects are created through
 * the converters' create methods, and each attribute is read or written through a matching getter
 * and setter, so a round trip through the store can be checked field by field. Several interface
 * methods are empty or return fixed values, so those attributes do not round-trip. Most collection
 * setters replace null with an empty list.
 */
package com.sap.nw.lm.aci.engine.dbpersistence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import com.sap.nw.lm.aci.engine.api.base.property.ICustomProperty;
import com.sap.nw.lm.aci.engine.api.data.converter.IResourceConverter;
import com.sap.nw.lm.aci.engine.api.data.converter.IServiceConverter;
import com.sap.nw.lm.aci.engine.base.api.util.SecureProperties;

/**
 * The landscape objects a caller of the store keeps, and the converters it hands to the store.
 */
final class TestLandscape {

	/**
	 * The class only groups nested types and cannot be instantiated.
	 */
	private TestLandscape() {
	}

	/**
	 * A mutable holder for one service. Defaults are serviceClass "Instance", memReq and sapsReq
	 * "0", and dirty true for objects made with new. Most collections start empty, but
	 * customDependency and children start null.
	 */
	static final class Service {
		String id, parentId, caption, description, serviceClass = "Instance", serviceType, dbType, dbName, dbInstanceName;
		String systemNumber, systemId, customServiceName, installationHost, release, profilePath;
		boolean acManaged, acOperational, adaptiveInstalled, autoDiped, autoMounted, dirty = true;
		String memReq = "0", sapsReq = "0";
		/**
		 * These hold the Integer values passed to setComputerSystemRequirements, apart from the
		 * String memReq and sapsReq that the getters return, so loaded values can be compared with
		 * written ones.
		 */
		Integer loadedMemReq, loadedSapsReq;
		Collection<Mount> mounts = new ArrayList<Mount>();
		Collection<VHost> vhosts = new ArrayList<VHost>();
		Collection<FixedReq> fixedReqs = new ArrayList<FixedReq>();
		Collection<Collection<String>> interSystemDependencies = new ArrayList<Collection<String>>();
		Map<String, Collection<String>> customDependency;
		Map<String, String> extended = new HashMap<String, String>();
		Map<String, String> profileParameters = new HashMap<String, String>();
		Map<String, String> systemCopy = new HashMap<String, String>();
		Map<String, String> constraints = new HashMap<String, String>();
		Collection<ICustomProperty> customProperties = new ArrayList<ICustomProperty>();
		/**
		 * Stays null until setAllChildServices or setChildServicesForEachParentSystem assigns it.
		 */
		Collection<Service> children;

		Service(String id) {
			this.id = id;
		}
	}

	/**
	 * order is fixed when createMountData builds the mount. usage holds the int given to
	 * setMountUsage and is returned as the stored value.
	 */
	static final class Mount {
		int order, usage;
		String local, remote, fsType, storageType, vendor, options, firstOptions;
	}

	static final class VHost {
		String id, address, networkId;
		boolean primary;
		int type;
	}

	static final class FixedReq {
		String cpu, os, release;
		int addressSpace;
	}

	/**
	 * createComputerSystem sets id and hostname to the same string, so a host's id is its host
	 * name.
	 */
	static final class Host {
		String id, hostname, domain, cpu, osAddressSpace, os, osVersion;
		boolean acManaged, active, acEnabled, defaultPassword;
		int saps;
		long ram;
		Collection<Nic> nics = new ArrayList<Nic>();
		Map<String, String> extended = new HashMap<String, String>();
		Map<String, String> storage = new HashMap<String, String>();
	}

	static final class Nic {
		String id, name, networkId;
	}

	static final class Network {
		String id, subnetMask, gateway, dnsZone, revDnsZone, ttl, ipRange, broadcast, caption;
	}

	/**
	 * Maps every service interface call onto Service fields, binding mounts, virtual hosts, fixed
	 * requirements and inter-system dependency entries to Mount, VHost, FixedReq and plain string
	 * collections.
	 */
	static class ServiceConverter implements IServiceConverter<Service, Mount, VHost, FixedReq, Collection<String>> {
		/**
		 * A service made here starts clean (dirty false), while one made with new Service starts
		 * dirty, so only objects built by a caller count as changed.
		 */
		public Service createService(String sid) { Service s = new Service(sid); s.dirty = false; return s; }
		public String getServiceId(Service s) { return s.id; }
		public boolean isAcManaged(Service s) { return s.acManaged; }
		public void setAcManaged(Service s, boolean v) { s.acManaged = v; }
		public boolean isAcOperational(Service s) { return s.acOperational; }
		public void setAcOperational(Service s, boolean v) { s.acOperational = v; }
		public boolean isAdaptiveInstalled(Service s) { return s.adaptiveInstalled; }
		public void setAdaptiveInstalled(Service s, boolean v) { s.adaptiveInstalled = v; }
		public boolean isAutoDIPed(Service s) { return s.autoDiped; }
		public void setAutoDIPed(Service s, boolean v) { s.autoDiped = v; }
		public boolean isAutoMounted(Service s) { return s.autoMounted; }
		public void setAutoMounted(Service s, boolean v) { s.autoMounted = v; }
		public Collection<FixedReq> getFixedResourceRequirement(Service s) { return s.fixedReqs; }
		public String getResourceSapsReq(Service s) { return s.sapsReq; }
		public String getResourceMemoryReq(Service s) { return s.memReq; }
		/**
		 * A null list becomes an empty one. The Integer requirements go to the loaded fields, not
		 * to memReq or sapsReq, so after a load getResourceMemoryReq still returns the service's
		 * own string, for example "0".
		 */
		public void setComputerSystemRequirements(Service s, Collection<FixedReq> reqs, Integer memReq, Integer sapsReq) {
			s.fixedReqs = reqs == null ? new ArrayList<FixedReq>() : reqs;
			s.loadedMemReq = memReq;
			s.loadedSapsReq = sapsReq;
		}
		/**
		 * Additional database properties are not kept: the getter returns null and the setter
		 * ignores its argument.
		 */
		public Properties getDbAdditionalProperties(Service s) { return null; }
		public void setDbAdditionalProperties(Service s, Properties p) { }
		public String getDbName(Service s) { return s.dbName; }
		public void setDbName(Service s, String v) { s.dbName = v; }
		public String getDbType(Service s) { return s.dbType; }
		public void setDbType(Service s, String v) { s.dbType = v; }
		public String getDbInstanceName(Service s) { return s.dbInstanceName; }
		public void setDbInstanceName(Service s, String v) { s.dbInstanceName = v; }
		public String getDescription(Service s) { return s.description; }
		public void setDescription(Service s, String v) { s.description = v; }
		public String getDisplayName(Service s) { return s.caption; }
		public void setDisplayName(Service s, String v) { s.caption = v; }
		public String getInstallationHostname(Service s) { return s.installationHost; }
		public void setInstallationHostname(Service s, String v) { s.installationHost = v; }
		public String getServiceRelease(Service s) { return s.release; }
		public void setServiceRelease(Service s, String v) { s.release = v; }
		public String getProfilePath(Service s) { return s.profilePath; }
		public void setProfilePath(Service s, String v) { s.profilePath = v; }
		/**
		 * A service counts as a system exactly when its parent id is null. setSystem ignores its
		 * flag, so only setParentId changes this.
		 */
		public boolean isSystem(Service s) { return s.parentId == null; }
		public void setSystem(Service s, boolean v) { }
		public String getSystemId(Service s) { return s.systemId; }
		public void setSystemId(Service s, String v) { s.systemId = v; }
		public String getSystemNumber(Service s) { return s.systemNumber; }
		public void setSystemNumber(Service s, String v) { s.systemNumber = v; }
		public String getServiceClass(Service s) { return s.serviceClass; }
		public String getServiceType(Service s) { return s.serviceType; }
		/**
		 * One call sets both class and type, so they cannot be set apart through the converter.
		 */
		public void setServiceType(Service s, String serviceClass, String type) { s.serviceClass = serviceClass; s.serviceType = type; }
		public String getCustomServiceName(Service s) { return s.customServiceName; }
		public void setCustomServiceName(Service s, String v) { s.customServiceName = v; }
		public Collection<Mount> getAllMountData(Service s) { return s.mounts; }
		public void setAllMountData(Service s, Collection<Mount> v) { s.mounts = v == null ? new ArrayList<Mount>() : v; }
		public Collection<VHost> getAllVirtualNetworkAddress(Service s) { return s.vhosts; }
		public void setAllVirtualNetworkAddress(Service s, Collection<VHost> v) { s.vhosts = v == null ? new ArrayList<VHost>() : v; }
		/**
		 * Both parent getters return the same field, so the parent system id and the parent id are
		 * always equal here.
		 */
		public String getParentSystemId(Service s) { return s.parentId; }
		public void setParentId(Service s, String v) { s.parentId = v; }
		public String getParentId(Service s) { return s.parentId; }
		public Map<String, String> getCustomServiceConstraints(Service s) { return s.constraints; }
		public void setCustomServiceConstraints(Service s, Map<String, String> v) { s.constraints = v; }
		/**
		 * Only the order is set. The other mount fields stay null and usage stays 0 until their
		 * setters run.
		 */
		public Mount createMountData(int order) { Mount m = new Mount(); m.order = order; return m; }
		public int getMountOrderNumber(Mount m) { return m.order; }
		public void setFsType(Mount m, String v) { m.fsType = v; }
		public String getFsType(Mount m) { return m.fsType; }
		public String getLocalPath(Mount m) { return m.local; }
		public void setLocalPath(Mount m, String v) { m.local = v; }
		public String getMountOptions(Mount m) { return m.options; }
		public void setMountOptions(Mount m, String v) { m.options = v; }
		public String getFirstMountOptions(Mount m) { return m.firstOptions; }
		public void setFirstMountOptions(Mount m, String v) { m.firstOptions = v; }
		public String getRemotePath(Mount m) { return m.remote; }
		public void setRemotePath(Mount m, String v) { m.remote = v; }
		public void setStorageType(Mount m, String v) { m.storageType = v; }
		public String getStorageType(Mount m) { return m.storageType; }
		public void setVendor(Mount m, String v) { m.vendor = v; }
		public String getVendor(Mount m) { return m.vendor; }
		public int getMountUsageDbValue(Mount m) { return m.usage; }
		public void setMountUsage(Mount m, int v) { m.usage = v; }
		public Collection<Collection<String>> getInterSystemDependency(Service s) { return s.interSystemDependencies; }
		public void setInterSystemDependency(Service s, Collection<Collection<String>> v) { s.interSystemDependencies = v == null ? new ArrayList<Collection<String>>() : v; }
		/**
		 * A dependency entry is its own detail collection. createISDObject copies the details into
		 * a new list, so later changes to the passed collection do not reach the entry.
		 */
		public Collection<String> getDependencyDetails(Collection<String> d) { return d; }
		public Collection<String> createISDObject(Collection<String> details) { return new ArrayList<String>(details); }
		public VHost createVirtualNetworkAddress(String id) { VHost v = new VHost(); v.id = id; return v; }
		public String getVirtualNetworkAddressId(VHost v) { return v.id; }
		public void setAddress(VHost v, String a) { v.address = a; }
		public String getAddress(VHost v) { return v.address; }
		public void setPrimaryAddress(VHost v, boolean p) { v.primary = p; }
		public boolean isPrimary(VHost v) { return v.primary; }
		public int getVHostType(VHost v) { return v.type; }
		public void setVHostType(VHost v, int t) { v.type = t; }
		public void setNetworkId(VHost v, String n) { v.networkId = n; }
		public String getNetworkId(VHost v) { return v.networkId; }
		public FixedReq createFixedRequirements(String cpu, String os, String release, int addressSpace) {
			FixedReq r = new FixedReq(); r.cpu = cpu; r.os = os; r.release = release; r.addressSpace = addressSpace; return r;
		}
		public String getCPUArchitecture(FixedReq r) { return r.cpu; }
		public String getOperatingSystem(FixedReq r) { return r.os; }
		public int getOperatingSystemAddressSpace(FixedReq r) { return r.addressSpace; }
		public String getOperatingSystemRelease(FixedReq r) { return r.release; }
		/**
		 * The localhost flag and the diagnostics agent configuration are not stored: getters
		 * return false or null, and setters do nothing.
		 */
		public boolean isInstalledAsLocalhost(Service s) { return false; }
		public void setInstalledAsLocalhost(Service s, boolean v) { }
		public void setDiagnosticsAgentConfig(Service s, String sid, String sysNo, String path) { }
		public String getDiagnosticsAgentSid(Service s) { return null; }
		public String getDiagnosticsAgentSysNo(Service s) { return null; }
		public String getDiagnosticsAgentInstProfPath(Service s) { return null; }
		/**
		 * Each call returns a new empty SecureProperties and both setters ignore their input, so
		 * secure properties never round-trip. updateAllSecureProperties hands back its secure
		 * argument unchanged.
		 */
		public SecureProperties getSecureInternalProperties(Service s) { return new SecureProperties(); }
		public SecureProperties getSecureCustomProperties(Service s) { return new SecureProperties(); }
		public void setSecureInternalProperties(Service s, Properties p) { }
		public void setSecureCustomProperties(Service s, Properties p) { }
		public Map<String, Collection<String>> getCustomDependency(Service s) { return s.customDependency; }
		public SecureProperties updateAllSecureProperties(Service s, SecureProperties secure, Properties plain) { return secure; }
		public void setCustomDependency(Service s, Map<String, Collection<String>> v) { s.customDependency = v; }
		public void setInsecureCustomProperties(Service s, Collection<ICustomProperty> v) { s.customProperties = v == null ? new ArrayList<ICustomProperty>() : v; }
		public Collection<ICustomProperty> getInsecureCustomProperties(Service s) { return s.customProperties; }
		public void setAllChildServices(Service s, Collection<Service> children) { s.children = children; }
		/**
		 * Each service's children are looked up by its own id in byParent. A service with no entry
		 * gets null children, not an empty list.
		 */
		public void setChildServicesForEachParentSystem(Collection<Service> services, Map<String, Collection<Service>> byParent) {
			for (Service s : services) {
				s.children = byParent.get(s.id);
			}
		}
		/**
		 * These map setters store the given map as is, without replacing null, unlike the
		 * collection setters above.
		 */
		public void setExtendedAttributes(Service s, Map<String, String> v) { s.extended = v; }
		public void setProfileParameters(Service s, Map<String, String> v) { s.profileParameters = v; }
		public void setSystemCopy(Service s, Map<String, String> v) { s.systemCopy = v; }
		public Map<String, String> getExtendedAttributes(Service s) { return s.extended; }
		public Map<String, String> getProfileParameters(Service s) { return s.profileParameters; }
		public Map<String, String> getSystemCopyParameters(Service s) { return s.systemCopy; }
		public boolean isUsesIgnoredHostnames() { return false; }
		public void setIgnoredHostnames(Set<String> hostnames) { }
		/**
		 * Together with createService, these let a test see whether the store clears the flag
		 * after writing a service.
		 */
		public boolean isDirty(Service s) { return s.dirty; }
		public void resetDirtyFlag(Service s) { s.dirty = false; }
		/**
		 * Ids join their parts with underscores: sid "ABC" and number "00" give "ABC_00", an
		 * instance on host h1 gives "ABC_00_h1", and a database id joins type, schema, instance
		 * and host the same way.
		 */
		public String constructServiceIdForSAPSystem(String sid, String sysNo) { return sid + "_" + sysNo; }
		public String constructServiceIdForSAPInstance(String sid, String instNo, String host) { return sid + "_" + instNo + "_" + host; }
		public String constructServiceIdForDatabaseInstance(String type, String schema, String inst, String host) { return type + "_" + schema + "_" + inst + "_" + host; }
		/**
		 * The class name passes through unchanged as the service class, and the subtype is always
		 * the supplied default.
		 */
		public String getServiceClassForSldClassName(String sldClassName) { return sldClassName; }
		public String getServiceSubTypeForSldClassName(String sldClassName, String defaultSubType) { return defaultSubType; }
		public void setAvailablePoolList(Set<String> pools) { }
	}

	/**
	 * Maps the resource interface onto Host, Nic and Network fields. Network card ids and networks
	 * are plain strings kept on each object.
	 */
	static class ResourceConverter implements IResourceConverter<Host, Nic, Network> {
		// the store hands in host name and domain (null for none)
		public Host createComputerSystem(String hostname, String domain) { Host h = new Host(); h.id = hostname; h.hostname = hostname; h.domain = domain; return h; }
		public String getComputerSystemId(Host h) { return h.id; }
		public String getHostname(Host h) { return h.hostname; }
		/**
		 * Returns the host name alone when the domain is null, otherwise host name, dot, domain;
		 * for example h1 with domain corp gives h1.corp.
		 */
		public String getFQDN(Host h) { return h.domain == null ? h.hostname : h.hostname + "." + h.domain; }
		public String getDomain(Host h) { return h.domain; }
		public boolean isAcManaged(Host h) { return h.acManaged; }
		public void setAcManaged(Host h, boolean v) { h.acManaged = v; }
		public boolean isActive(Host h) { return h.active; }
		public void setActive(Host h, boolean v) { h.active = v; }
		public boolean isAcEnabled(Host h) { return h.acEnabled; }
		public void setAcEnabled(Host h, boolean v) { h.acEnabled = v; }
		public boolean isDefaultHostAgentPasswordUsed(Host h) { return h.defaultPassword; }
		public void setUseDefaultHostAgentPassword(Host h, boolean v) { h.defaultPassword = v; }
		public String getCpuType(Host h) { return h.cpu; }
		public void setCpuType(Host h, String v) { h.cpu = v; }
		public String getOsAddressSpace(Host h) { return h.osAddressSpace; }
		public void setOsAddressSpace(Host h, String v) { h.osAddressSpace = v; }
		public String getOsType(Host h) { return h.os; }
		public void setOsType(Host h, String v) { h.os = v; }
		public String getOsVersion(Host h) { return h.osVersion; }
		public void setOsVersion(Host h, String v) { h.osVersion = v; }
		public int getPerformanceSaps(Host h) { return h.saps; }
		/**
		 * The value arrives as a string and is parsed with Integer.parseInt, so null or
		 * non-numeric input throws NumberFormatException.
		 */
		public void setPerformanceSaps(Host h, String v) { h.saps = Integer.parseInt(v); }
		public long getPhysicalRAMInMB(Host h) { return h.ram; }
		public void setPhysicalRAMInMB(Host h, long v) { h.ram = v; }
		public Collection<Nic> getAllNetworkInterfaceCards(Host h) { return h.nics; }
		/**
		 * A null list becomes an empty one, so getAllNetworkInterfaceCards does not return null
		 * after this setter runs.
		 */
		public void setAllNetworkInterfaceCards(Host h, Collection<Nic> v) { h.nics = v == null ? new ArrayList<Nic>() : v; }
		public Nic createNetworkInterfaceCard(String id, String name, String networkId) { Nic n = new Nic(); n.id = id; n.name = name; n.networkId = networkId; return n; }
		public String getNetworkInterfaceCardId(Nic n) { return n.id; }
		public String getNetworkInterfaceCardName(Nic n) { return n.name; }
		public String getNetworkIdOfNic(Nic n) { return n.networkId; }
		/**
		 * Copies every argument into a new Network. No value is checked or derived.
		 */
		public Network createNetwork(String id, String subnetMask, String gateway, String dnsZone, String revDnsZone, String ttl,
				String ipRange, String broadcast, String caption) {
			Network n = new Network(); n.id = id; n.subnetMask = subnetMask; n.gateway = gateway; n.dnsZone = dnsZone;
			n.revDnsZone = revDnsZone; n.ttl = ttl; n.ipRange = ipRange; n.broadcast = broadcast; n.caption = caption;
			return n;
		}
		public String getNetworkId(Network n) { return n.id; }
		public String getSubnetMask(Network n) { return n.subnetMask; }
		public String getGatewayServer(Network n) { return n.gateway; }
		public String getDNSZone(Network n) { return n.dnsZone; }
		public String getRevDNSZone(Network n) { return n.revDnsZone; }
		public String getTTL(Network n) { return n.ttl; }
		public String getIPRange(Network n) { return n.ipRange; }
		public String getBroadcastAddress(Network n) { return n.broadcast; }
		public String getNetworkCaption(Network n) { return n.caption; }
		/**
		 * Extended and storage maps are stored as given, so a null here makes the matching getter
		 * return null.
		 */
		public void setExtendedAttributes(Host h, Map<String, String> v) { h.extended = v; }
		public void setStorageProperties(Host h, Map<String, String> v) { h.storage = v; }
		public Map<String, String> getExtendedAttributes(Host h) { return h.extended; }
		public Map<String, String> getStorageProperties(Host h) { return h.storage; }
		/**
		 * The pool list is ignored, as in the service converter.
		 */
		public void setAvailablePoolList(Set<String> pools) { }
	}
}
