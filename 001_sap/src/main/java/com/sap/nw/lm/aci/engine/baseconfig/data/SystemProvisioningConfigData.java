/*
 * Holds the system provisioning settings as one config data sheet. It keeps five arrays of
 * provider configs: DNS, NIS and LDAP hostname providers, and NIS and LDAP user managers. It also
 * keeps an array of infrastructure assignments, a timestamp and an initial flag. The createAndAdd
 * methods rebuild an array one slot longer. Setters replace an array wholesale from a collection,
 * and getters copy an array into a fresh ArrayList. The lookup and listing methods turn stored
 * configs into runtime managers through ProvisionHelper, and removeConfig picks a private filter
 * by interface class to drop entries by name.
 */
package com.sap.nw.lm.aci.engine.baseconfig.data;

import com.sap.nw.lm.aci.engine.api.base.provisioning.IDNSManager;
import com.sap.nw.lm.aci.engine.api.base.provisioning.IUserManager;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.ILDAPDNSEditConfig;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.ILDAPUserConfig;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.ILDAPUserEditConfig;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INISNameConfig;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INISNameEditConfig;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INISUserConfig;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INISUserEditConfig;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INameServiceConfig;
import com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig.INameServiceEditConfig;
import com.sap.nw.lm.aci.engine.api.baseconfig.ISystemProvisioningEditConfigData;
import com.sap.nw.lm.aci.engine.api.baseconfig.data.IInfraAssignmentEditData;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.ProvisionHelper;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataList;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataSheet;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;
import com.sap.nw.lm.aci.engine.base.api.util.provisioning.LocalUserManager;
import com.sap.nw.lm.aci.engine.base.api.util.provisioning.SAPInstUserManager;
import com.sap.nw.lm.aci.engine.baseconfig.provisioning.DNSConfigData;
import com.sap.nw.lm.aci.engine.baseconfig.provisioning.LDAPDNSConfig;
import com.sap.nw.lm.aci.engine.baseconfig.provisioning.LDAPUserConfig;
import com.sap.nw.lm.aci.engine.baseconfig.provisioning.NISNameConfigData;
import com.sap.nw.lm.aci.engine.baseconfig.provisioning.NISUserConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * The timestampField and initialField strings match the field names lastUpdateTimestamp and
 * isInital exactly, misspelling included. Renaming either field leaves its string naming no field
 * in this class.
 */
@ConfigDataSheet(path = "SystemProvisioningConfiguration", sheetName = "SystemProvisioningConfiguration", label = "System Provisioning Settings", timestampField = "lastUpdateTimestamp", initialField = "isInital")
public class SystemProvisioningConfigData extends ConfigData implements ISystemProvisioningEditConfigData {

	// keys of the config values of this class
	private static final Collection<String> CONFIG_VALUE_KEYS = initConfigValueKeys(SystemProvisioningConfigData.class);
	/**
	 * A single instance per config object, created once with a null argument. getUserManagerByName
	 * returns this same object each time, and getAllUserManagers adds it on every call.
	 */
	private IUserManager sapinstUsermanager = new SAPInstUserManager(null);

	// User managers
	private IUserManager localUsermanager = new LocalUserManager();
    
	// @formatter:off

	@ConfigDataList(sheetName = "NISHostnameManager", label = "NIS Providers for Hostnames", export = true, position = 1)
	public NISNameConfigData[] nisNameProvider;

	@ConfigDataList(sheetName = "DNSHostnameManager", label = "Dns Providers for Hostnames", export = true, position = 1)
	public DNSConfigData[] dnsNameProvider;

	@ConfigDataList(sheetName = "LDAPDNSManager", label = "LDAP Providers for Hostnames", export = true, position = 1)
	public LDAPDNSConfig[] ldapDNSProvider;
	
	@ConfigDataList(sheetName = "NISUserManager", label = "NIS User Managers", export = true, position = 1)
	public NISUserConfig[] nisUserProvider;

	@ConfigDataList(sheetName = "LDAPUserManager", label = "LDAP User Managers", export = true, position = 1)
	public LDAPUserConfig[] ldapUserProvider;

	@ConfigDataList(sheetName = "CompAssignments", label = "Assignment of Components for Network", position = 5, export = false)
	public InfraAssignmentData[] infraAssignment;
	
	/**
	 * Starts at 0 and is only read here, through getBaseConfigUpdateTimestamp. Nothing in this
	 * class writes it.
	 */
	@ConfigDataValue(position = 51, group = "General", label = "Time Stamp", readOnly = true, format = ConfigDataValue.RenderFormat.TIMESTAMP)
	public long lastUpdateTimestamp = 0;

	/**
	 * Starts as true and is returned by isInitial. No method in this class sets it to false.
	 */
	@ConfigDataValue(position = 50, group = "General", label = "Is Initial", readOnly = true)
	public boolean isInital = true;
	
	
	// @formatter:on
	public SystemProvisioningConfigData() {
		// Passes USE_SHEET to ConfigData, matching the ConfigDataSheet annotation on this class.
		super(USE_SHEET);
	}

	/**
	 * Creates a new DNS provider config and appends it to the DNS providers.
	 */
	@Override
	public INameServiceEditConfig createAndAddDNSProviderConfig() {
		// A null array counts as empty, so the first call leaves an array of length 1. With two
		// existing entries the list gets capacity 3, the loop copies both, and the new config ends
		// up last in a fresh array of 3.
		int len = 0;

		if (dnsNameProvider != null) {
			len = dnsNameProvider.length;
		}

		ArrayList<DNSConfigData> providers = new ArrayList<DNSConfigData>(len + 1);
		for (int index = 0; index < len; index++) {
			providers.add(dnsNameProvider[index]);
		}

		DNSConfigData dnsCfg = new DNSConfigData();

		providers.add(dnsCfg);
		// The field now points at a new array. A caller still holding the old array reference will
		// not see the appended entry.
		dnsNameProvider = providers.toArray(new DNSConfigData[providers.size()]);

		// The returned object is the same instance stored in the array, so a caller that fills it
		// in is editing the stored provider.
		return dnsCfg;
	}
	
	/**
	 * Creates a new LDAP DNS provider config and appends it to the LDAP DNS providers.
	 */
	@Override
	public ILDAPDNSEditConfig createAndAddLDAPDNSConfig() {
		int len = 0;

		if (ldapDNSProvider != null) {
			len = ldapDNSProvider.length;
		}

		// Works like the DNS variant: a null array becomes length 1, otherwise the array grows by
		// one with the new config appended last.
		ArrayList<LDAPDNSConfig> providers = new ArrayList<LDAPDNSConfig>(len + 1);
		for (int index = 0; index < len; index++) {
			providers.add(ldapDNSProvider[index]);
		}

		LDAPDNSConfig dnsCfg = new LDAPDNSConfig();

		providers.add(dnsCfg);
		ldapDNSProvider = providers.toArray(new LDAPDNSConfig[providers.size()]);

		return dnsCfg;
	}

	/**
	 * Creates a new LDAP user provider config and appends it to the LDAP user providers.
	 */
	@Override
	public ILDAPUserEditConfig createAndAddLdapProviderConfig() {
		int len = 0;
		
		if(ldapUserProvider != null) {
			len = ldapUserProvider.length;
		}
		
		// Works like the DNS variant: copy the existing entries, append the new config, and store
		// a fresh array.
		ArrayList<LDAPUserConfig> providers = new ArrayList<LDAPUserConfig>(len + 1);
		for (int index = 0; index < len; index++) {
			providers.add(ldapUserProvider[index]);
		}
		
		LDAPUserConfig ldapCfg = new LDAPUserConfig();
		
		providers.add(ldapCfg);
		ldapUserProvider = providers.toArray(new LDAPUserConfig[providers.size()]);
		
		return ldapCfg;
	}
	
	/**
	 * Creates a new NIS hostname provider config and appends it to the NIS hostname providers.
	 */
	@Override
	public INISNameEditConfig createAndAddNisNameProviderConfig() {
		int len = 0;

		if (nisNameProvider != null) {
			len = nisNameProvider.length;
		}
		// The new config is created before the copy loop here. The resulting order is unchanged,
		// with the new entry still last.
		NISNameConfigData nisCfg = new NISNameConfigData();

		ArrayList<NISNameConfigData> providers = new ArrayList<NISNameConfigData>(len + 1);
		for (int index = 0; index < len; index++) {
			providers.add(nisNameProvider[index]);
		}
		providers.add(nisCfg);
		nisNameProvider = providers.toArray(new NISNameConfigData[providers.size()]);

		return nisCfg;
	}

	/**
	 * Creates a new NIS user provider config and appends it to the NIS user providers.
	 */
	@Override
	public INISUserEditConfig createAndAddNisUserProviderConfig() {
	    
		int len = 0;

		if (nisUserProvider != null) {
			len = nisUserProvider.length;
		}
		// Works like the NIS hostname variant, for the NIS user providers.
		NISUserConfig nisCfg = new NISUserConfig();

		ArrayList<NISUserConfig> providers = new ArrayList<NISUserConfig>(len + 1);
		for (int index = 0; index < len; index++) {
			providers.add(nisUserProvider[index]);
		}
		providers.add(nisCfg);
		nisUserProvider = providers.toArray(new NISUserConfig[providers.size()]);

		return nisCfg;
	}
	
	@Override
	public IInfraAssignmentEditData createNewInfraAssignmentData(){
	    // The new assignment is returned without being added to infraAssignment, so the array is
	    // unchanged by this call.
	    return new InfraAssignmentData();
	}
	
	@Override
	public Collection<String> getAllConfigValueKeys() {
		// Returns the static collection that initConfigValueKeys built once for this class, shared
		// by every instance.
		return CONFIG_VALUE_KEYS;
	}

	@Override
	public long getBaseConfigUpdateTimestamp() {
		return lastUpdateTimestamp;
	}

	@Override
	public boolean isInitial() {
		return isInital;
	}

	@Override
	public Collection<INameServiceEditConfig> getDNSManagerEditConfigs() {
		ArrayList<INameServiceEditConfig> dnsMgrs = new ArrayList<INameServiceEditConfig>();
		if (dnsNameProvider != null) {
			// Assigning the concrete array to an interface-typed array relies on Java array
			// covariance. The ArrayList is new on each call, so adding to or removing from it
			// leaves the field alone, but its elements are the stored configs themselves.
			INameServiceEditConfig[] nameMgrs = dnsNameProvider;
			dnsMgrs.addAll(Arrays.asList(nameMgrs));
		}
		return dnsMgrs;
	}

	@Override
	public void setDNSManagerConfigs(Collection<INameServiceEditConfig> mgrs) {
		if (mgrs != null) {
			// Every element must be a DNSConfigData; any other implementation of the interface
			// makes toArray throw ArrayStoreException. A null collection sets the field to null,
			// which the getter reports as an empty list.
			dnsNameProvider = mgrs.toArray(new DNSConfigData[mgrs.size()]);
		} else {
			dnsNameProvider = null;
		}

	}

	@Override
	public Collection<INISNameEditConfig> getNISNameManagerEditConfigs() {
		ArrayList<INISNameEditConfig> nisHostProviders = new ArrayList<INISNameEditConfig>();
		if (nisNameProvider != null) {
			INISNameEditConfig[] mgrs = nisNameProvider;
			nisHostProviders.addAll(Arrays.asList(mgrs));
		}
		return nisHostProviders;
	}

	@Override
	public void setNISNameManagerConfigs(Collection<INISNameEditConfig> mgrs) {
		if (mgrs != null) {
			// Every element must be a NISNameConfigData, or toArray throws ArrayStoreException. A
			// null collection clears the field.
			nisNameProvider = mgrs.toArray(new NISNameConfigData[mgrs.size()]);
		} else {
			nisNameProvider = null;
		}

	}

	@Override
	public Collection<ILDAPUserEditConfig> getLDAPUserManagerEditConfigs() {
		ArrayList<ILDAPUserEditConfig> ldapMgrAL = new ArrayList<ILDAPUserEditConfig>();
		if (ldapUserProvider != null) {
			ILDAPUserEditConfig[] ldapMgrList = ldapUserProvider;
			ldapMgrAL.addAll(Arrays.asList(ldapMgrList));
		}
		return ldapMgrAL;
	}

	@Override
	public Collection<ILDAPDNSEditConfig> getLDAPDNSManagerEditConfigs() {
		ArrayList<ILDAPDNSEditConfig> ldapMgrAL = new ArrayList<ILDAPDNSEditConfig>();
		if (ldapDNSProvider != null) {
			ILDAPDNSEditConfig[] ldapMgrList = ldapDNSProvider;
			ldapMgrAL.addAll(Arrays.asList(ldapMgrList));
		}
		return ldapMgrAL;
	}

	@Override
	public void setLDAPDNSManagerConfigs(Collection<ILDAPDNSEditConfig> mgrs) {
		if (mgrs != null) {
			// Every element must be an LDAPDNSConfig, or toArray throws ArrayStoreException. A
			// null collection clears the field.
			ldapDNSProvider = mgrs.toArray(new LDAPDNSConfig[mgrs.size()]);
		} else {
			ldapDNSProvider = null;
		}
	}

	@Override
	public void setLDAPUserManagerConfigs(Collection<ILDAPUserEditConfig> mgrs) {
		if (mgrs != null) {
			// Every element must be an LDAPUserConfig, or toArray throws ArrayStoreException. A
			// null collection clears the field.
			ldapUserProvider = mgrs.toArray(new LDAPUserConfig[mgrs.size()]);
		} else {
			ldapUserProvider = null;
		}

	}

	@Override
	public Collection<INISUserEditConfig> getNISUserManagerEditConfigs() {
		ArrayList<INISUserEditConfig> nisUserMgrs = new ArrayList<INISUserEditConfig>();
		if (nisUserProvider != null) {
			INISUserEditConfig[] mgrs = nisUserProvider;
			nisUserMgrs.addAll(Arrays.asList(mgrs));
		}
		return nisUserMgrs;
	}

	@Override
	public void setNISUserManagerConfigs(Collection<INISUserEditConfig> mgrs) {
		if (mgrs != null) {
			// Every element must be a NISUserConfig, or toArray throws ArrayStoreException. A null
			// collection clears the field.
			nisUserProvider = mgrs.toArray(new NISUserConfig[mgrs.size()]);
		} else {
			nisUserProvider = null;
		}

	}
	
	@Override
	public Collection<InfraAssignmentData> getInfrastructureAssignmentData(){
	    ArrayList<InfraAssignmentData> infraDataAL = new ArrayList<InfraAssignmentData>();
	    if (infraAssignment != null){
	        InfraAssignmentData[] infraDataList = infraAssignment;
	        infraDataAL.addAll(Arrays.asList(infraDataList));
	    }   
	    return infraDataAL;
	}
	
	@Override
	public void setInfrastructureAssignmentData(Collection<IInfraAssignmentEditData> infraData){

	}
	
	/**
	 * Searches the DNS providers, then the NIS hostname providers, then the LDAP DNS providers,
	 * and the first name match wins. If a DNS and a NIS provider share a name, the NIS one is
	 * never returned. It returns null when nothing matches.
	 */
	@Override
	public IDNSManager getDNSManagerByName(String name) {
		// Check DNS managers
		for (INameServiceConfig nameMgr : getDNSManagerEditConfigs()) {
			if (MiscUtil.equals(name, nameMgr.getName())) {
				return ProvisionHelper.getDNSManager(nameMgr);
			}
		}

		// Check NIS Hostname
		for (INISNameConfig nameMgr : getNISNameManagerEditConfigs()) {
			if (MiscUtil.equals(name, nameMgr.getName())) {
				return ProvisionHelper.getNISNameManager(nameMgr);
			}
		}

		// Check LDAP DNS
		for (ILDAPDNSEditConfig nameMgr : getLDAPDNSManagerEditConfigs()) {
			if (MiscUtil.equals(name, nameMgr.getName())) {
				return ProvisionHelper.getLDAPNameManager(nameMgr);
			}
		}

		return null;
	}

	@Override
	public IUserManager getUserManagerByName(String name) {
		// A null name throws NullPointerException here, before any configured manager is checked.
		// The two built-in managers match on their fully qualified class names and are checked
		// first, so a configured NIS or LDAP manager with one of those names is never returned.
		if (name.equals(SAPInstUserManager.class.getName())) {
			return sapinstUsermanager;
		}
		if (name.equals(LocalUserManager.class.getName())) {
			return localUsermanager;
		}

		// Check NIS Managers
		for (INISUserConfig userMgr : getNISUserManagerEditConfigs()) {
			// Checks NIS user managers before LDAP ones, and the first match wins. It falls
			// through to null when no name matches.
			if (MiscUtil.equals(name, userMgr.getName())) {
				return ProvisionHelper.getNISUserManager(userMgr);
			}
		}

		//Check LDAP User managers
		for (ILDAPUserConfig userMgr : getLDAPUserManagerEditConfigs()) {
			if (MiscUtil.equals(name, userMgr.getName())) {
				return ProvisionHelper.getLDAPUserManager(userMgr);
			}
		}
		return null;
	}

	@Override
	public Collection<IUserManager> getAllUserManagers() {
		// List of user managers to be returned.
		Collection<IUserManager> userMgrs = new ArrayList<IUserManager>();

		// Add all NIS managers
		for (INISUserConfig userMgr : getNISUserManagerEditConfigs()) {
			// The result lists NIS managers first, then LDAP managers, then the two built-in
			// managers last. The built-in pair is added even when no configs exist, so the result
			// has at least two entries.
			userMgrs.add(ProvisionHelper.getNISUserManager(userMgr));
		}

		// Add all LDAP managers
		for (ILDAPUserConfig userMgr : getLDAPUserManagerEditConfigs()) {
			userMgrs.add(ProvisionHelper.getLDAPUserManager(userMgr));
		}

		// Add the default managers
		userMgrs.add(sapinstUsermanager);
		userMgrs.add(localUsermanager);

		return userMgrs;
	}

	@Override
	public Collection<IDNSManager> getAllNameManagers() {
		// List of name managers to be returned.
		Collection<IDNSManager> nameMgrs = new ArrayList<IDNSManager>();

		// Add all DNS configs
		for (INameServiceConfig dnsNameCfg : getDNSManagerEditConfigs()) {
			// The result is ordered DNS, then NIS, then LDAP, matching getDNSManagerByName. Unlike
			// the user list there are no built-in entries, so with no configs the result is empty.
			nameMgrs.add(ProvisionHelper.getDNSManager(dnsNameCfg));
		}

		// Add all NIS configs
		for (INISNameConfig nisNameCfg : getNISNameManagerEditConfigs()) {
			nameMgrs.add(ProvisionHelper.getNISNameManager(nisNameCfg));
		}

		// Add all LDAP configs
		for (ILDAPDNSEditConfig ldapNameCfg : getLDAPDNSManagerEditConfigs()) {
			nameMgrs.add(ProvisionHelper.getLDAPNameManager(ldapNameCfg));
		}

		return nameMgrs;
	}

	@Override
	public void removeConfig(Class interfaceClass, String configName) {
		// Matching uses Class.equals, so only these exact edit interfaces are recognised. Passing
		// a concrete class such as DNSConfigData.class, or any other type, matches no branch and
		// removes nothing.
		if(interfaceClass.equals(INameServiceEditConfig.class)) {
			removeDnsConfig(configName);
		} else if (interfaceClass.equals(ILDAPUserEditConfig.class)) {
			removeLdapConfig(configName);
		} else if (interfaceClass.equals(INISNameEditConfig.class)) {
			removeNisNameConfig(configName);
		} else if (interfaceClass.equals(INISUserEditConfig.class)) {
			removeNisUserConfig(configName);
		} else if (interfaceClass.equals(ILDAPDNSEditConfig.class)) {
			removeLdapDnsConfig(configName);
		} else if (interfaceClass.equals(IInfraAssignmentEditData.class)) {
		}
	}
	
	private void removeDnsConfig(String configName) {
		// Every entry named configName is dropped; a name that matches none, or no providers at
		// all, leaves the providers unchanged. A null configName throws NullPointerException.
		if (dnsNameProvider == null) {
			return;
		}
		// The buffer has the full length, since at most every entry survives. Removing "a" from
		// [a, b, a] stores only b, leaves i at 1, and copyOf trims the result to [b]. An entry
		// whose name is null never equals configName and is kept.
		DNSConfigData[] updatedDnsNameProvider = new DNSConfigData[dnsNameProvider.length];
		int i = 0;
		for (DNSConfigData dnsCfg : dnsNameProvider) {
			if (!configName.equals(dnsCfg.getName())) {
				updatedDnsNameProvider[i] = dnsCfg;
				i++;
			}
		}
		// If every entry matched, the field becomes an empty array rather than null.
		dnsNameProvider = Arrays.copyOf(updatedDnsNameProvider, i);
	}

	private void removeLdapConfig(String configName) {
		// Same rule as removeDnsConfig, for the LDAP user entries.
		if (ldapUserProvider == null) {
			return;
		}
		// The same filter as removeDnsConfig, buffering the survivors and trimming to their count
		// i.
		LDAPUserConfig[] updatedLdapUserProvider = new LDAPUserConfig[ldapUserProvider.length];
		int i = 0;
		for (LDAPUserConfig ldapCfg : ldapUserProvider) {
			if (!configName.equals(ldapCfg.getName())) {
				updatedLdapUserProvider[i] = ldapCfg;
				i++;
			}
		}
		ldapUserProvider = Arrays.copyOf(updatedLdapUserProvider, i);
	}

	private void removeNisNameConfig(String configName) {
		// Same rule as removeDnsConfig, for the NIS hostname entries.
		if (nisNameProvider == null) {
			return;
		}
		// The same filter as removeDnsConfig, buffering the survivors and trimming to their count
		// i.
		NISNameConfigData[] updatedNisNameProvider = new NISNameConfigData[nisNameProvider.length];
		int i = 0;
		for (NISNameConfigData nisNameCfg : nisNameProvider) {
			if (!configName.equals(nisNameCfg.getName())) {
				updatedNisNameProvider[i] = nisNameCfg;
				i++;
			}
		}
		nisNameProvider = Arrays.copyOf(updatedNisNameProvider, i);
	}

	private void removeNisUserConfig(String configName) {
		// Same rule as removeDnsConfig, for the NIS user entries.
		if (nisUserProvider == null) {
			return;
		}
		// The same filter as removeDnsConfig, buffering the survivors and trimming to their count
		// i.
		NISUserConfig[] updatedNisUserProvider = new NISUserConfig[nisUserProvider.length];
		int i = 0;
		for (NISUserConfig nisUserCfg : nisUserProvider) {
			if (!configName.equals(nisUserCfg.getName())) {
				updatedNisUserProvider[i] = nisUserCfg;
				i++;
			}
		}
		nisUserProvider = Arrays.copyOf(updatedNisUserProvider, i);
	}

	private void removeLdapDnsConfig(String configName) {
		// Same rule as removeDnsConfig, for the LDAP DNS entries.
		if (ldapDNSProvider == null) {
			return;
		}
		// The same filter as removeDnsConfig, buffering the survivors and trimming to their count
		// i.
		LDAPDNSConfig[] updatedLdapDnsProvider = new LDAPDNSConfig[ldapDNSProvider.length];
		int i = 0;
		for (LDAPDNSConfig ldapDnsCfg : ldapDNSProvider) {
			if (!configName.equals(ldapDnsCfg.getName())) {
				updatedLdapDnsProvider[i] = ldapDnsCfg;
				i++;
			}
		}
		ldapDNSProvider = Arrays.copyOf(updatedLdapDnsProvider, i);
	}
}
