/*
 * Generic contract for creating and reading host data held in three caller-chosen types: COMPSYS
 * for a computer system, NET_INTERF_CARD for a network card and NETWORK for a network. Each object
 * is built from identifiers by a create... method. Its fields are then read or changed through
 * getters and setters that take that object as their first argument. A card refers to its network
 * only by a string id, which a caller can compare with getNetworkId(NETWORK). setAvailablePoolList
 * is the one method that takes no such object, so what it records belongs to the converter
 * instance.
 */
package com.sap.nw.lm.aci.engine.api.data.converter;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.HostAgentBaseAdapter;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface IResourceConverter<COMPSYS, NET_INTERF_CARD, NETWORK> {

	/**
	 * The fields declared without public are still public, because interface fields are implicitly
	 * public static final.
	 */
	static final String EXT_PROP_DOMAIN = "domain";
	static final String EXT_PROP_DNS_SERVER = "dnsServer";
	static final String EXT_PROP_SEARCH_DOMAINS = "searchDomains";
	/**
	 * These four take their values from HostAgentBaseAdapter.WindowsInfo, so changing those fields
	 * changes these keys as well.
	 */
	static final String EXT_PROP_ORGANIZATION = HostAgentBaseAdapter.WindowsInfo.ORG;
	static final String EXT_PROP_OWNER = HostAgentBaseAdapter.WindowsInfo.OWNER;
	static final String EXT_PROP_PROD_ID = HostAgentBaseAdapter.WindowsInfo.PROD_ID;
	static final String EXT_PROP_TIME_ZONE = HostAgentBaseAdapter.WindowsInfo.TIME_ZONE;
	/**
	 * IExtendedServiceConstants declares these same two names with the same values. A class that
	 * implements both interfaces must qualify these names, because an unqualified use is ambiguous
	 * to the compiler.
	 */
	public static final String EXT_KEY_PROVISION_TIME_STAMP = "provTime";
	public static final String EXT_KEY_PROVISION_TYPE = "provType";
	public static final String EXT_PROP_IS_DHCP = "isDHCP";
	public static final String EXT_PROP_ALLOW_FENCING = "allowFencing";
	public static final String EXT_PROP_HA_VERSION = "haVersion";
	public static final String EXT_PROP_OS_KERNEL_VERSION = "osKernelVersion";
	public static final String EXT_PROP_IP_NAT_ACTIVE = "ipNatActive";
	public static final String EXT_PROP_USE_CIM = "useCIM";

	public abstract COMPSYS createComputerSystem(String id, String hostname);

	public abstract String getComputerSystemId(COMPSYS computerSystem);

	public abstract String getHostname(COMPSYS computerSystem);

	public abstract String getFQDN(COMPSYS computerSystem);

	public abstract String getDomain(COMPSYS computerSystem);

	public abstract boolean isAcManaged(COMPSYS computerSystem);

	public abstract void setAcManaged(COMPSYS computerSystem, boolean acManaged);

	public abstract boolean isActive(COMPSYS computerSystem);

	public abstract void setActive(COMPSYS computerSystem, boolean active);

	public abstract boolean isAcEnabled(COMPSYS computerSystem);

	public abstract void setAcEnabled(COMPSYS computerSystem, boolean acEnabled);

	public abstract boolean isDefaultHostAgentPasswordUsed(
			COMPSYS computerSystem);

	public abstract void setUseDefaultHostAgentPassword(
			COMPSYS computerSystem, boolean useDefaultPassword);

	public abstract String getCpuType(COMPSYS computerSystem);

	public abstract void setCpuType(COMPSYS computerSystem, String cpuType);

	public abstract String getOsAddressSpace(COMPSYS computerSystem);

	public abstract void setOsAddressSpace(COMPSYS computerSystem,
			String osAddressSpace);

	public abstract String getOsType(COMPSYS computerSystem);

	public abstract void setOsType(COMPSYS computerSystem, String osType);

	public abstract String getOsVersion(COMPSYS computerSystem);

	public abstract void setOsVersion(COMPSYS computerSystem, String osVersion);

	/**
	 * The getter returns an int while the setter takes a String, so any round trip goes through a
	 * text-to-number conversion inside the implementation.
	 */
	public abstract int getPerformanceSaps(COMPSYS computerSystem);

	public abstract void setPerformanceSaps(COMPSYS computerSystem,
			String performanceSaps);

	public abstract long getPhysicalRAMInMB(COMPSYS computerSystem);

	/**
	 * The amount is passed in megabytes as a long, for example 16384 for 16 GB.
	 */
	public abstract void setPhysicalRAMInMB(COMPSYS computerSystem,
			long physicalRamInMb);

	public abstract Collection<NET_INTERF_CARD> getAllNetworkInterfaceCards(
			COMPSYS computerSystem);

	/**
	 * The whole card collection is passed in one call, rather than cards being added one at a
	 * time.
	 */
	public abstract void setAllNetworkInterfaceCards(COMPSYS computerSystem,
			Collection<NET_INTERF_CARD> nics);

	public abstract NET_INTERF_CARD createNetworkInterfaceCard(String id,
			String name, String networkId);

	public abstract String getNetworkInterfaceCardId(NET_INTERF_CARD nic);

	public abstract String getNetworkInterfaceCardName(NET_INTERF_CARD nic);

	public abstract String getNetworkIdOfNic(NET_INTERF_CARD nic);

	/**
	 * All nine arguments are String and arrive in a fixed order, each matched by one getter below.
	 * The compiler therefore cannot catch two swapped arguments, such as subnetMask and
	 * gatewayServer.
	 */
	public abstract NETWORK createNetwork(String id, String subnetMask,
			String gatewayServer, String dnsZone, String revDnsZone,
			String ttl, String ipRange, String broadcastAddress, String caption);

	public abstract String getNetworkId(NETWORK network);

	public abstract String getSubnetMask(NETWORK network);

	public abstract String getGatewayServer(NETWORK network);

	public abstract String getDNSZone(NETWORK network);

	public abstract String getRevDNSZone(NETWORK network);

	public abstract String getTTL(NETWORK network);

	public abstract String getIPRange(NETWORK network);

	public abstract String getBroadcastAddress(NETWORK network);

	public abstract String getNetworkCaption(NETWORK network);

	/**
	 * Extended attributes and storage properties are two separate string maps, and each has its
	 * own getter below.
	 */
	public abstract void setExtendedAttributes(COMPSYS computerSystem,
			Map<String, String> extendedAttributes);

	public abstract void setStorageProperties(COMPSYS computerSystem,
			Map<String, String> storageProperties);
	
	public abstract Map<String, String> getExtendedAttributes(COMPSYS computerSystem);
	
	public abstract Map<String, String> getStorageProperties(COMPSYS computerSystem);

	public abstract void setAvailablePoolList(Set<String> availablePools);
}
