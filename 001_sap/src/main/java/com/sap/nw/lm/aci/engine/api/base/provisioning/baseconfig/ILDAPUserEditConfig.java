/*
 * Write side of the LDAP user service configuration. It extends only the read interface and not
 * ILDAPEditConfig, so it declares the generic LDAP setters itself and adds setters for the UID and
 * GID number ranges.
 */
package com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig;

/**
 * This interface defines the write access for LDAP user service configuration.
 */
public interface ILDAPUserEditConfig extends ILDAPUserConfig {
	
	public static final String ATTR_DN = "dn";

	public void setName(String name);
	public void setUrl(String url);
	public void setAdminDN(String adminDN);
	public void setAdminPassword(String adminPassword);
	public void setUseTLS(boolean useTLS);
	public void setBaseDN(String baseDN);
	
	public void setUidNumberRange(String uidRange);

	public void setGidNumberRange(String gidRange);
	
	public void setLdapTypeName(String ldapType);
}
