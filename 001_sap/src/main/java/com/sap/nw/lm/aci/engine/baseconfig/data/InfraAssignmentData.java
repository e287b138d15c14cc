/*
 * Holds an infrastructure assignment: a network ID, the names of DNS, NIS and LDAP configurations,
 * an HTTP proxy ID and a router string, plus one flag for each operating system listed. Every
 * field is public and annotated with ConfigDataValue, and the getters and setters read and write
 * the fields directly with no checks. Unlike the email settings class, it passes
 * ConfigData.NO_SHEET, carries no ConfigDataSheet annotation, and reports a fixed timestamp of 0
 * and a fixed non-initial state.
 */
package com.sap.nw.lm.aci.engine.baseconfig.data;

import com.sap.nw.lm.aci.engine.api.baseconfig.data.IInfraAssignmentEditData;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;

import java.util.Collection;

public class InfraAssignmentData extends ConfigData implements IInfraAssignmentEditData {

    /**
     * Every field here uses position 0; networkId is the only one not marked nullable, and each
     * string field declares length 20.
     */
    @ConfigDataValue(position = 0, label = "ID of Network", length = 20)
    public String networkId;

    /**
     * The string fields have no initializer, so on a new object they are null until set.
     */
    @ConfigDataValue(position = 0, label = "Name of DNS configuration", length = 20, nullable = true)
    public String dnsConfigName;

    @ConfigDataValue(position = 0, label = "Name of NIS name configuration", length = 20, nullable = true)
    public String nisNameConfigName;

    @ConfigDataValue(position = 0, label = "Name of LDAP DNS configuration", length = 20, nullable = true)
    public String ldapDNSConfigName;

    @ConfigDataValue(position = 0, label = "Name of LDAP user configuration", length = 20, nullable = true)
    public String ldapUserConfigName;

    @ConfigDataValue(position = 0, label = "Name of NIS user configuration", length = 20, nullable = true)
    public String nisUserConfigName;
    
    @ConfigDataValue(position = 0, label = "Http Proxy configuration", length = 20, nullable = true)
    public String httpProxyId;
    
    /**
     * The field is named sapRouter, but its accessors are setSapRouterString and
     * getSapRouterString.
     */
    @ConfigDataValue(position = 0, label = "SAP Router String", length = 20, nullable = true)
    public String sapRouter;

    /**
     * The operating-system flags are primitive booleans, so they start false and can never hold
     * null whatever the annotation says; a new object has all of them false.
     */
    @ConfigDataValue(position = 0, label = "Used for Windows", nullable = true)
    public boolean usedForWindows;

    @ConfigDataValue(position = 0, label = "Used for Linux", nullable = true)
    public boolean usedForLinux;

    @ConfigDataValue(position = 0, label = "Used for Aix", nullable = true)
    public boolean usedForAix;

    @ConfigDataValue(position = 0, label = "Used for Solaris", nullable = true)
    public boolean usedForSolaris;

    @ConfigDataValue(position = 0, label = "Used for HP UX", nullable = true)
    public boolean usedForHpUx;

    @ConfigDataValue(position = 0, label = "Used for Z/OS", nullable = true)
    public boolean usedForZOS;

    @ConfigDataValue(position = 0, label = "Used for AS400", nullable = true)
    public boolean usedForAS400;

    /**
     * Built once, when the class is initialized, from this class and shared by all instances;
     * getAllConfigValueKeys returns it directly.
     */
    private final static Collection<String> CONFIG_VALUE_KEYS = ConfigData.initConfigValueKeys(InfraAssignmentData.class);

    public InfraAssignmentData() {
        // Passes NO_SHEET, which fits the missing ConfigDataSheet annotation, unlike
        // EmailNotificationConfigData, which passes USE_SHEET.
        super(ConfigData.NO_SHEET);
    }

    @Override
    public String getNetworkId() {
        return networkId;
    }

    @Override
    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    @Override
    public String getDnsConfigName() {
        return dnsConfigName;
    }

    @Override
    public void setDnsConfigName(String dnsConfigName) {
        this.dnsConfigName = dnsConfigName;
    }

    @Override
    public String getNisNameConfigName() {
        return nisNameConfigName;
    }

    @Override
    public void setNisNameConfigName(String nisNameConfigName) {
        this.nisNameConfigName = nisNameConfigName;
    }

    @Override
    public String getLdapUserConfigName() {
        return ldapUserConfigName;
    }

    @Override
    public void setLdapUserConfigName(String ldapUserConfigName) {
        this.ldapUserConfigName = ldapUserConfigName;
    }

    @Override
    public String getNisUserConfigName() {
        return nisUserConfigName;
    }

    @Override
    public void setNisUserConfigName(String nisUserConfigName) {
        this.nisUserConfigName = nisUserConfigName;
    }

    @Override
    public boolean isUsedForWindows() {
        return usedForWindows;
    }

    @Override
    public void setUsedForWindows(boolean usedForWindows) {
        this.usedForWindows = usedForWindows;
    }

    @Override
    public boolean isUsedForAix() {
        return usedForAix;
    }
    @Override
    public boolean isUsedForLinux() {
        return usedForLinux;
    }

    @Override
    public void setUsedForLinux(boolean usedForLinux) {
        this.usedForLinux = usedForLinux;
    }

    @Override
    public void setUsedForAix(boolean usedForAix) {
        this.usedForAix = usedForAix;
    }

    @Override
    public Collection<String> getAllConfigValueKeys() {
        return CONFIG_VALUE_KEYS;
    }

    @Override
    public long getBaseConfigUpdateTimestamp() {
        // Always 0: this class has no timestamp field, so no update time is ever reported.
        return 0;
    }

    @Override
    public boolean isInitial() {
        // Always false, whatever the fields hold, because no initial flag is kept here.
        return false;
    }

    @Override
    public void setLdapDNSConfigName(String ldapDNSConfigName) {
        this.ldapDNSConfigName = ldapDNSConfigName;
    }

    @Override
    public String getLdapDNSConfigName() {
        return ldapDNSConfigName;
    }

    @Override
    public void setUsedForAS400(boolean used) {
        this.usedForAS400 = used;
    }

    @Override
    public void setUsedForHpUx(boolean used) {
        this.usedForHpUx = used;
    }

    @Override
    public void setUsedForZOS(boolean used) {
        this.usedForZOS = used;
    }

    @Override
    public void setUsedForSolaris(boolean used) {
        this.usedForSolaris = used;
    }

    @Override
    public boolean isUsedForAS400() {
        return usedForAS400;
    }

    @Override
    public boolean isUsedForHpUx() {
        return usedForHpUx;
    }

    @Override
    public boolean isUsedForZOS() {
        return usedForZOS;
    }

    @Override
    public boolean isUsedForSolaris() {
        return usedForSolaris;
    }

	@Override
	public void setHttpProxyId(String httpProxyId) {
		// Stored unchanged; null is accepted because the field is marked nullable.
		this.httpProxyId = httpProxyId;
		
	}

	@Override
	public void setSapRouterString(String saprouterString) {
		this.sapRouter = saprouterString;
	}

	@Override
	public String getHttpProxyId() {
		return this.httpProxyId;
	}

	@Override
	public String getSapRouterString() {
		return this.sapRouter;
	}
}
