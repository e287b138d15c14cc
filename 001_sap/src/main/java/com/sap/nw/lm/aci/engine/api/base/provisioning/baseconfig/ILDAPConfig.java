package com.sap.nw.lm.aci.engine.api.base.provisioning.baseconfig;

/**
 * This interface defines the read access for LDAP service configuration.
 */
public interface ILDAPConfig {

	/**
	 * @return Name of the LDAP entity
	 */
	public String getName();
  
	/**
	 * @return URL of LDAP interface
	 */
	public String getUrl();
  
	/**
	 * @return Administrator DN
	 */
	public String getAdminDN();

	/**
	 * @return Administrator Password
	 */
	public String getAdminPassword();

	/**
	 * @return TLS is configured
	 */
	public boolean isUseTLS();
  
	/**
	 * @return Base DN
	 */
	public String getBaseDN();
  
	/**
	 * @return Name of the LDAP type
	 */
	public String getLdapTypeName();
}
